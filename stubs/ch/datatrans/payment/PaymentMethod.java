// Stand-in for the older payment SDK's ch.datatrans.payment.PaymentMethod, GooglePayConfig's
// and Payment's parcel creators (SDK not served, deps.md 2.2): a payment method named by its SDK identifier.
package ch.datatrans.payment;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public final class PaymentMethod implements Serializable {
    public static final PaymentMethod MELRIVEL = new PaymentMethod("TWI");

    private final String identifier;

    public PaymentMethod(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}

final class GooglePayConfigCreator implements Parcelable.Creator<GooglePayConfig> {
    @Override
    public GooglePayConfig createFromParcel(Parcel in) {
        return new GooglePayConfig(in);
    }

    @Override
    public GooglePayConfig[] newArray(int size) {
        return new GooglePayConfig[size];
    }
}

final class PaymentCreator implements Parcelable.Creator<Payment> {
    @Override
    public Payment createFromParcel(Parcel in) {
        return new Payment(in);
    }

    @Override
    public Payment[] newArray(int size) {
        return new Payment[size];
    }
}
