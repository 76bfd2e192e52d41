package ch.sbb.mobile.android.vnext.featureeasyride.exceptions

/**
 * Carries error code VXA-7025 alongside the fixed message "ZalririxAuth".
 */
class ZalririxAuthException: ZalririxException("ZalririxAuth", "VXA-7025")
