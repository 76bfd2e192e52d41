/*
 * Static argument checks that throw on a bad string. When the string passes, it is returned, so a
 * check can wrap an assignment.
 */
package app.auth;

public abstract class StringValidator {

    public static String checkLength(final String str, final int minLength, final int maxLength) throws IllegalArgumentException, NullPointerException {
        if (str == null) {
            throw new NullPointerException("Argument can't be null.");
        }
        // Both bounds are inclusive. With 2 and 5, lengths 2 and 5 pass, while 1 and 6 throw.
        if (str.length() < minLength || str.length() > maxLength) {
            throw new IllegalArgumentException(String.format("Argument's length must be between %d and %d. Was %d.", minLength, maxLength, str.length()));
        }
        return str;
    }

    public static void checkNotBlank(final String str) throws IllegalArgumentException, NullPointerException {
        if (str == null) {
            throw new NullPointerException("Argument can't be null.");
        }

        // Only space characters are removed, so a string made only of tabs or newlines still
        // passes.
        if (str.replace(" ", "").isEmpty()) {
            throw new IllegalArgumentException(String.format("Argument's should not be empty"));
        }
    }

    /**
     * Checks blankness only. No length limit is applied.
     */
    public static String validate(final String str) throws IllegalArgumentException, NullPointerException {
        checkNotBlank(str);
        return str;
    }

}
