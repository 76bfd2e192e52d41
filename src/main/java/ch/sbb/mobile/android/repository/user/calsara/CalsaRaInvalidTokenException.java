package ch.sbb.mobile.android.repository.user.calsara;

import ch.sbb.spc.SpcError;

/**
 * Subclass of CalsaRaException, so codeFrom still reads its code.
 */
public class CalsaRaInvalidTokenException extends CalsaRaException {
    public CalsaRaInvalidTokenException(SpcError error, String message) {
        super(error, message);
    }
}
