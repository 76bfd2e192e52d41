/*
 * Immutable: code and description are set once in the constructor; description may be null, as
 * nothing checks it.
 */
package ch.sbb.spc;

/**
 * An error the travel-card sign-in server reports: its numeric code and description.
 */
public class SpcError {
    private final int code;
    private final String description;

    public SpcError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
