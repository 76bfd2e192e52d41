/*
 * Models an error built either from a response status and code or from a caught Throwable, and
 * sorts it into an ErrorResponseInternal.Kind. The throwable constructor stores -1 as the status,
 * so getKind reaches the else branch. There it picks NETWORK_ERROR for an IOException and
 * UNKNOWN_ERROR otherwise.
 */
package com.zalririx.sdk.internal.adapters.https.model

import java.io.IOException

/**
 * Error response built from a status or from a [Throwable].
 */
class ErrorResponseImpl : ErrorResponseInternal {

    // Not part of the server's JSON, so Gson leaves it out.
    @Transient
    private var throwable: Throwable? = null

    constructor(status: Int, code: Int, message: String?) : super(status, code, message)

    constructor(throwable: Throwable) : this(-1, -1, throwable.message) {
        this.throwable = throwable
    }

    private fun isIoException(): Boolean {
        return throwable?.let {
            it is IOException
        } ?: false
    }

    override fun isMadeFromThrowable(): Boolean {
        return throwable != null
    }

    override fun getThrowable(): Throwable? {
        // Returns the stored throwable's cause, not the throwable itself, so this is null when the
        // throwable has no cause or when the error was built from a status.
        return throwable?.cause
    }

    override fun getKind(): ErrorResponseInternal.Kind {
        // Example: status 503 lies in 500..511 and gives SERVER_ERROR, while status 418 matches no
        // branch and, having no throwable, gives UNKNOWN_ERROR.
        return when (status) {
            401,
            403 -> {
                ErrorResponseInternal.Kind.AUTH_ERROR
            }

            in 500..511 -> {
                ErrorResponseInternal.Kind.SERVER_ERROR
            }

            404 -> {
                ErrorResponseInternal.Kind.NOT_FOUND_ERROR
            }

            400 -> {
                ErrorResponseInternal.Kind.BAD_REQUEST_ERROR
            }

            409 -> {
                ErrorResponseInternal.Kind.CONFLICT_ERROR
            }

            422 -> {
                ErrorResponseInternal.Kind.WORKFLOW_ERROR
            }

            else -> {
                if (isIoException()) {
                    ErrorResponseInternal.Kind.NETWORK_ERROR
                } else {
                    ErrorResponseInternal.Kind.UNKNOWN_ERROR
                }
            }
        }
    }
}
