/*
 * Abstract checked base that every exception type in this package extends, adding nothing of its
 * own.
 */
package ch.sbb.mobile.android.vnext.featureautomaticticketing.zalririx.exception;

public abstract class ZalririxException extends Exception {
}
