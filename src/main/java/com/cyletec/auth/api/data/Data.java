/*
 * Gson model for the "data" block that Config reads, holding only a Terms object under "terms".
 */
package com.cyletec.auth.api.data;

import com.google.gson.annotations.SerializedName;

public class Data {
    @SerializedName("terms")
    private final Terms terms;

    public Data(Terms terms) {
        this.terms = terms;
    }

    public Terms getTerms() {
        return terms;
    }
}
