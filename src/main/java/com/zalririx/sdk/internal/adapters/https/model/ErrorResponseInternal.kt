/*
 * Extends the public ErrorResponse with an error category and access to a source throwable, and
 * leaves all three to subclasses such as ErrorResponseImpl.
 */
package com.zalririx.sdk.internal.adapters.https.model

import com.zalririx.sdk.api.services.http.ErrorResponse

abstract class ErrorResponseInternal(status: Int, code: Int, message: String?) :
    ErrorResponse(status, code, message) {

    enum class Kind {
        BAD_REQUEST_ERROR,
        CONFLICT_ERROR,
        AUTH_ERROR,
        NETWORK_ERROR,
        SERVER_ERROR,
        NOT_FOUND_ERROR,
        WORKFLOW_ERROR,
        UNKNOWN_ERROR
    }

    abstract fun isMadeFromThrowable(): Boolean

    abstract fun getThrowable(): Throwable?

    abstract fun getKind(): Kind
}
