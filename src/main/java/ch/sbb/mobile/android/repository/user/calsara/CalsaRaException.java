/*
 * Carries a service error as an IOException: the message joins the caller's text with the SpcError
 * description, and the numeric code and description are kept for callers, which codeFrom reads
 * from any throwable.
 */
package ch.sbb.mobile.android.repository.user.calsara;

import ch.sbb.spc.SpcError;

import java.io.IOException;

public class CalsaRaException extends IOException {
    private final int code;
    private final String detail;

    public CalsaRaException(SpcError error, String message) {
        super(message + ": " + error.getDescription());
        this.code = error.getCode();
        this.detail = error.getDescription();
    }

    public int getCode() {
        return code;
    }

    public String getDetail() {
        return detail;
    }

    /**
     * Gives -1 for any throwable that is not a CalsaRaException, including null.
     */
    public static int codeFrom(Throwable t) {
        return (t instanceof CalsaRaException) ? ((CalsaRaException) t).getCode() : -1;
    }
}
