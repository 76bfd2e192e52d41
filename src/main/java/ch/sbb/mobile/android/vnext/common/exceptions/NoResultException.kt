package ch.sbb.mobile.android.vnext.common.exceptions

/**
 * An exception for a query not giving any results.
 */
class NoResultException(message: String? = null, cause: Throwable? = null) :
    IllegalStateException(message, cause)
