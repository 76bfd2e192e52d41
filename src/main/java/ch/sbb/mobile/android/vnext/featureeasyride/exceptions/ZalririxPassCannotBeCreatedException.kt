package ch.sbb.mobile.android.vnext.featureeasyride.exceptions

/**
 * Carries error code VXA-7032 alongside the message "ZalririxPassCannotBeCreated".
 */
class ZalririxPassCannotBeCreatedException: ZalririxException("ZalririxPassCannotBeCreated", "VXA-7032")
