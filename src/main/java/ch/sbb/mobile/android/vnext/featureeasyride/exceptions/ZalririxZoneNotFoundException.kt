package ch.sbb.mobile.android.vnext.featureeasyride.exceptions

/**
 * Carries error code VXA-7027 alongside the message "ZalririxZoneNotFound".
 */
class ZalririxZoneNotFoundException: ZalririxException("ZalririxZoneNotFound", "VXA-7027")
