/*
 * Parcelable holder for a payment-method list and a gateway id; its only constructor rebuilds both
 * from a Parcel.
 */
package ch.datatrans.payment;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class GooglePayConfig implements Parcelable {
    private List<PaymentMethod> methods = new ArrayList<>();
    private String gatewayId;

    protected GooglePayConfig(Parcel in) {
        // Reads in the same order writeToParcel writes: the method list first, then the gateway
        // id.
        in.readList(methods, null);
        gatewayId = in.readString();
    }

    public String getGatewayId() {
        return gatewayId;
    }

    public List<PaymentMethod> getMethods() {
        return methods;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(methods);
        dest.writeString(gatewayId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GooglePayConfig> CREATOR = new GooglePayConfigCreator();
}
