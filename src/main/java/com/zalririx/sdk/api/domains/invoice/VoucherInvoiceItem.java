/*
 * Invoice item subtype for a voucher that adds campaign and voucher id strings to the inherited
 * amount. Its type is fixed to VOUCHER, and Gson conversion goes through the adapter from
 * typeAdapter.
 */
package com.zalririx.sdk.api.domains.invoice;

import com.google.gson.annotations.SerializedName;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

public abstract class VoucherInvoiceItem extends InvoiceItem {

    public static TypeAdapter<VoucherInvoiceItem> typeAdapter(Gson gson) {
        return new VoucherInvoiceItemImpl.VoucherInvoiceItemTypeAdapter(gson);
    }

    @SerializedName("campaignId")    public abstract String campaignId();
    @SerializedName("type")    private final Type type = Type.VOUCHER;
    @SerializedName("voucherId")    public abstract String voucherId();

    @Override
    @SerializedName("type")
    public Type type() {
        return type;
    }
}
