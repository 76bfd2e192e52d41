package ch.sbb.mobile.android.vnext.featureeasyride.exceptions

/**
 * Base of all Zalririx errors; the message is a fixed key, and code stays null unless a subclass
 * passes one.
 */
open class ZalririxException(message: String, val code: String? = null): Exception(message)
