/*
 * Checked ZalririxException subtype without fields; only its type carries meaning.
 */
package ch.sbb.mobile.android.vnext.featureautomaticticketing.zalririx.exception;

public class SetPassesZoneNotFoundException extends ZalririxException {
}
