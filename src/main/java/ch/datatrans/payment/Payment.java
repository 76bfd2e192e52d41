/*
 * Payment value holding a merchant id, currency, reference, integer amount, optional description
 * and a string-to-string extras map. The public constructor rejects a null merchant id, currency
 * or reference with messages from a static table, and both constructors leave extras non-null.
 * clone copies the extras map, and the Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them.
 */
package ch.datatrans.payment;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public final class Payment implements Cloneable, Parcelable {
    /**
     * Three messages used by the constructor checks: index 2 for merchant id, 1 for currency, 0
     * for reference.
     */
    private static final String[] messages;
    private String merchantId;
    private String currency;
    private String reference;
    private int amount;
    private String description;
    private Map<String, String> extras;

    // Decodes the obfuscated error messages
    static {
        // Runs three passes, one per slot. State -1 stores its result in index 0, state 0 in index
        // 1, and state 1 in index 2, which then leaves the outer loop.
        String[] decoded = new String[3];
        String encoded = "";
        int state = -1;
        int index = 0;
        outer: while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos;
            int decoding;
            if (length <= 1) {
                pos = 0;
                decoding = 1;
            } else {
                pos = 0;
                decoding = 0;
            }
            // Alternates between XORing one character and checking whether pos has reached the
            // length; only at the end is the result stored.
            while (true) {
                if (decoding != 0) {
                    int next = pos;
                    while (true) {
                        char c = chars[pos];
                        int mod = next % 5;
                        // XOR key by index modulo 5: 28, 119, 50, 88 and 36 for remainders 0 to 4.
                        chars[pos] = (char) (c ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 36 : 88 : 50 : 119 : 28));
                        next++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = next;
                    decoding = 0;
                    continue;
                }
                if (length <= pos) {
                    String value = new String(chars).intern();
                    if (state != 0) {
                        if (state != 1) {
                            decoded[index] = value;
                            encoded = "";
                            state = 0;
                            index = 1;
                            break;
                        }
                        decoded[index] = value;
                        break outer;
                    }
                    decoded[index] = value;
                    encoded = "";
                    state = 1;
                    index = 2;
                    break;
                }
                decoding = 1;
            }
        }
        messages = decoded;
    }

    /**
     * Creates the payment object with merchant, transaction, currency and extra data.
     *
     * @param merchantId  ID of the Merchant
     * @param currency    Payment currency
     * @param reference   id of the payment transaction
     * @param amount      amount of the payment
     * @param description description of the payment
     * @param extras      map with the optional extra data
     */
    public Payment(String merchantId, String currency, String reference, int amount, String description, Map<String, String> extras)
            throws IllegalArgumentException {
        // Checks run in this order, so if several arguments are null, the merchant id message is
        // the one thrown.
        if (merchantId == null)
            throw new IllegalArgumentException(messages[2]);

        if (currency == null)
            throw new IllegalArgumentException(messages[1]);

        if (reference == null)
            throw new IllegalArgumentException(messages[0]);

        this.merchantId = merchantId;
        this.currency = currency;
        this.reference = reference;
        this.amount = amount;
        this.description = description;
        // A null map becomes a fresh empty HashMap, so getExtras, clone and writeToParcel never
        // see null.
        this.extras = extras != null ? extras : new HashMap<String, String>();
    }

    /**
     * Returns the amount of this payment.
     */
    public int getAmount() {
        return amount;
    }

    /**
     * The Merchant ID for this payment.
     */
    public String getMerchantId() {
        return merchantId;
    }

    @Override
    public Payment clone() {
        try {
            // super.clone copies fields shallowly. The extras map is then copied, so putting
            // entries into a clone's extras leaves the original's map unchanged.
            Payment payment = (Payment) super.clone();
            payment.extras = new HashMap<>(extras);

            return payment;
        } catch (CloneNotSupportedException e) {
            // Cannot be reached in practice because the class implements Cloneable; it is rethrown
            // as Error instead of being declared.
            throw new Error(e);
        }
    }

    /**
     * Returns the live map, not a copy, so changes made by callers alter this payment's extras.
     */
    Map<String, String> getExtras() {
        return this.extras;
    }

    /**
     * Returns the currency of this payment
     */
    public String getCurrency() {
        return currency;
    }

    String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: amount, reference, merchant id, currency,
        // description, extras.
        dest.writeInt(amount);
        dest.writeString(reference);
        dest.writeString(merchantId);
        dest.writeString(currency);
        dest.writeString(description);
        dest.writeMap(extras);
    }

    /**
     * Unlike the public constructor, this one performs no null checks on the fields it reads.
     */
    protected Payment(Parcel in) {
        this.amount = in.readInt();
        this.reference = in.readString();
        this.merchantId = in.readString();
        this.currency = in.readString();
        this.description = in.readString();
        this.extras = new HashMap<>();
        // Entries are read into a fresh HashMap using String's class loader.
        in.readMap(this.extras, String.class.getClassLoader());
    }

    /**
     * Returns the reference of this payment
     */
    public String getReference() {
        return reference;
    }

    public static final Creator<Payment> CREATOR = new PaymentCreator();
}
