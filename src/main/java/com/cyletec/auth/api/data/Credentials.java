/*
 * Immutable Gson model pairing a JWT with a vid, read from and written as the "jwt" and "vid" JSON
 * properties.
 */
package com.cyletec.auth.api.data;

import com.google.gson.annotations.SerializedName;

public class Credentials {
    @SerializedName("jwt")
    private final String jwt;
    @SerializedName("vid")
    private final String vid;

    public Credentials(String jwt, String vid) {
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
