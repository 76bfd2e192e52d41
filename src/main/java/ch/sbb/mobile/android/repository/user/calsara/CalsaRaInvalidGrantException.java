/*
 * Narrower invalid-token exception; catching CalsaRaInvalidTokenException or CalsaRaException also
 * catches it.
 */
package ch.sbb.mobile.android.repository.user.calsara;

import ch.sbb.spc.SpcError;

public class CalsaRaInvalidGrantException extends CalsaRaInvalidTokenException {
    public CalsaRaInvalidGrantException(SpcError error, String message) {
        super(error, message);
    }
}
