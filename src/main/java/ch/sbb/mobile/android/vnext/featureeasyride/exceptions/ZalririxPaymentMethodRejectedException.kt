package ch.sbb.mobile.android.vnext.featureeasyride.exceptions

/**
 * Carries error code VXA-7031 alongside the message "ZalririxPaymentMethodRejected".
 */
class ZalririxPaymentMethodRejectedException: ZalririxException("ZalririxPaymentMethodRejected", "VXA-7031")
