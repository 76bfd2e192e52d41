/*
 * Parcelable base for payment providers, carrying only the JSON "type" field.
 */
package com.zalririx.sdk.api.domains;

import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public abstract class PaymentProvider implements Parcelable {

    @SerializedName("type")
    public abstract PaymentProviderType type();

}
