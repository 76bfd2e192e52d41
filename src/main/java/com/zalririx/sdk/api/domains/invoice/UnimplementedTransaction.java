/*
 * Transaction base whose type() is always UNKNOWN, with typeAdapter building a Gson adapter bound
 * to the given Gson instance.
 */
package com.zalririx.sdk.api.domains.invoice;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

public abstract class UnimplementedTransaction implements Transaction {

    public static TypeAdapter<UnimplementedTransaction> typeAdapter(Gson gson) {
        return new AutoValue_UnimplementedTransaction.GsonTypeAdapter(gson);
    }

    @Override
    public Type type() {
        return Type.UNKNOWN;
    }
}
