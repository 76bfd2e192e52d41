/*
 * Checked ZalririxException subtype with no state; callers distinguish it by type alone.
 */
package ch.sbb.mobile.android.vnext.featureautomaticticketing.zalririx.exception;

public class NoPaymentMethodAvailableException extends ZalririxException {
}
