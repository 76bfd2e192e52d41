package ch.sbb.mobile.android.vnext.featureeasyride.exceptions

/**
 * Carries error code VXA-7028 alongside the message "ZalririxHasActiveTracker".
 */
class ZalririxHasActiveTrackerException: ZalririxException("ZalririxHasActiveTracker", "VXA-7028")
