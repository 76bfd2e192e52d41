/*
 * Immutable JSON body with "clientUserHash" and "signature" properties. Both values are kept
 * exactly as given, with no null or empty check.
 */
package com.cyletec.auth.api.data;

import com.google.gson.annotations.SerializedName;

public class LoginBody {
    @SerializedName("clientUserHash")
    private final String clientUserHash;
    @SerializedName("signature")
    private final String signature;

    public LoginBody(String clientUserHash, String signature) {
        this.clientUserHash = clientUserHash;
        this.signature = signature;
    }

    public String getClientUserHash() {
        return clientUserHash;
    }

    public String getSignature() {
        return signature;
    }
}
