package ch.sbb.mobile.android.vnext.featureeasyride.exceptions

/**
 * Carries error code VXA-7029 alongside the message "ZalririxIncompleteProfile".
 */
class ZalririxIncompleteProfileException: ZalririxException("ZalririxIncompleteProfile", "VXA-7029")
