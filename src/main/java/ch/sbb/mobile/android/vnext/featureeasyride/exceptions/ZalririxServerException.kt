/*
 * Zalririx error with the fixed message "ZalririxServer" and no error code.
 */
package ch.sbb.mobile.android.vnext.featureeasyride.exceptions

class ZalririxServerException: ZalririxException("ZalririxServer")
