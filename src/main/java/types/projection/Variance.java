package types.projection;

/**
 * Variance of a type argument; {@link #toString()} gives its keyword.
 */
public enum Variance {
    IN("in"),
    OUT("out"),
    /**
     * Invariance has no keyword, so it prints as an empty string.
     */
    INV("");

    private final String presentation;

    Variance(String presentation) {
        this.presentation = presentation;
    }

    @Override
    public String toString() {
        return presentation;
    }
}
