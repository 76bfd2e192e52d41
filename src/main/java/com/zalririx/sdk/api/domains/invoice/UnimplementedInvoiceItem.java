/*
 * Invoice item whose type() is fixed to UNKNOWN; typeAdapter builds a new Gson adapter for it,
 * bound to the given Gson, on every call.
 */
package com.zalririx.sdk.api.domains.invoice;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

public abstract class UnimplementedInvoiceItem extends InvoiceItem {

    public static TypeAdapter<UnimplementedInvoiceItem> typeAdapter(Gson gson) {
        return new AutoValue_UnimplementedInvoiceItem.GsonTypeAdapter(gson);
    }

    @SerializedName("type")
    @Override
    public Type type() {
        return Type.UNKNOWN;
    }
}
