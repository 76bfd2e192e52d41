package ch.sbb.mobile.android.vnext.featureeasyride.exceptions

/**
 * Carries error code VXA-7026 alongside the fixed message "ZalririxConnectivity".
 */
class ZalririxConnectivityException: ZalririxException("ZalririxConnectivity", "VXA-7026")
