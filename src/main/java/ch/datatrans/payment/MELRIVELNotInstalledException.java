/*
 * Business exception for the MELRIVEL payment method, always built with code -1 and a message
 * string that is computed once when the class loads.
 */
package ch.datatrans.payment;

/**
 * BusinessException for MELRIVEL when the app is not installed
 */
public class MELRIVELNotInstalledException extends BusinessException {
    private static final String message;

    // Decodes the obfuscated message text
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int pos = 0;
        if (length <= 1 || length > pos) {
            do {
                int next = pos;
                while (true) {
                    // Each character is XORed with a key chosen by its index modulo 5: 102, 67, 2,
                    // 45, then 100 for remainder 4. For example, index 7 gives remainder 2 and so
                    // key 2.
                    char c = chars[pos];
                    int mod = next % 5;
                    int key = 2;
                    if (mod != 0) {
                        if (mod != 1) {
                            if (mod != 2) {
                                key = mod != 3 ? 100 : 45;
                            }
                        } else {
                            key = 67;
                        }
                    } else {
                        key = 102;
                    }
                    chars[pos] = (char) (c ^ key);
                    next++;
                    if (length != 0) {
                        break;
                    }
                    pos = length;
                }
                pos = next;
            } while (length > pos);
        }
        // Interned at class load, so every instance of this exception shares one message string.
        message = new String(chars).intern();
    }

    public MELRIVELNotInstalledException() {
        super(message, -1, PaymentMethod.MELRIVEL);
    }
}
