/*
 * Immutable Gson model with the same "jwt" and "vid" fields as Credentials, read at the top level
 * of the JSON instead of nested under "data".
 */
package com.cyletec.auth.api.data;

import com.google.gson.annotations.SerializedName;

public class RegisterResponse {
    @SerializedName("jwt")
    private final String jwt;
    @SerializedName("vid")
    private final String vid;

    public RegisterResponse(String jwt, String vid) {
        this.jwt = jwt;
        this.vid = vid;
    }

    public String getJwt() {
        return jwt;
    }

    public String getVid() {
        return vid;
    }
}
