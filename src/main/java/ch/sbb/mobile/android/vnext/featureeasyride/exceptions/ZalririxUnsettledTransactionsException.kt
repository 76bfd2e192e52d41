package ch.sbb.mobile.android.vnext.featureeasyride.exceptions

/**
 * Carries error code VXA-7030 alongside the message "ZalririxUnsettledTransactions".
 */
class ZalririxUnsettledTransactionsException: ZalririxException("ZalririxUnsettledTransactions", "VXA-7030")
