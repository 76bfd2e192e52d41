package com.zalririx.sdk.api.domains.pass.calsara;

/**
 * A CkmNumber is the CalsaRaNumber of a CalsaRa
 * <p>
 * It follows the format (WWW-XXX-YYY-Z) and passes a modulo 97 check.
 */
public abstract class CkmNumber {

    /**
     * Returns the inner value string
     * <p>
     * Will be in the format (WWW-XXX-YYY-Z)
     *
     * @see #create(String) #create(String)
     */
    public abstract String value();

    /**
     * Returns a new instance of {@link CkmNumber} by validating its format and the modulo 97 check
     *
     * @param cardNumber a CkmNumber
     * @return a new instance of CkmNumber
     * @throws IllegalArgumentException - if ckmNumber is not in the format xxx-xxx-xxx-x or it fails
     * the modulo 97 check
     */
    public static CkmNumber create(String cardNumber) throws IllegalArgumentException {
        // Check pattern: www-xxx-yyy-z
        if (!cardNumber.matches("\\d{3}-\\d{3}-\\d{3}-\\d")) {
            // Also thrown for inputs with extra characters, because matches() must cover the whole
            // string; a null input fails with NullPointerException instead.
            throw new IllegalArgumentException(
                    "'" + cardNumber + "' does not match the CalsaRaNumber format (xxx-xxx-xxx-x)");
        }

        // Check CalsaRaNumber (ckm) modulo 97
        checkModulo97(cardNumber);

        return new CkmNumberImpl(cardNumber);
    }

    /**
     * The first eight digits mod 97 must equal the final two digits. Example: 12345678 % 97 = 82,
     * so "123-456-788-2" passes.
     */
    private static void checkModulo97(String ckmNumber) throws IllegalArgumentException {
        String ckm = ckmNumber.replace("-", "");
        // Eight digits never exceed 99999999, so the value always fits in an int.
        int ckmBlock = Integer.valueOf(ckm.substring(0, 8));
        // The pattern leaves exactly ten digits, so this takes the last two, including a leading
        // zero such as "05".
        int modulo = Integer.valueOf(ckm.substring(8, ckm.length()));
        if (ckmBlock % 97 != modulo) {
            throw new IllegalArgumentException(
                    "Modulo 97 validation of CalsaRaNumber '" + ckmNumber + "' failed. ");
        }
    }

    @Override
    public String toString() {
        return value();
    }
}
