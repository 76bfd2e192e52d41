/*
 * Gson model that extends the shared Response type and carries a Credentials object nested under
 * the JSON key "data".
 */
package com.cyletec.auth.api.data;

import com.cyletec.model.api.data.Response;
import com.google.gson.annotations.SerializedName;

public class CredentialsResponse extends Response {
    @SerializedName("data")
    private final Credentials data;

    public CredentialsResponse(Credentials data) {
        this.data = data;
    }

    public Credentials getData() {
        return data;
    }
}
