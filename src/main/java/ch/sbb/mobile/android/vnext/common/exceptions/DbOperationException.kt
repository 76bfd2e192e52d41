package ch.sbb.mobile.android.vnext.common.exceptions

/**
 * An exception for a database operation that could not be completed.
 */
class DbOperationException(message: String? = null, cause: Throwable? = null) :
    IllegalStateException(message, cause)
