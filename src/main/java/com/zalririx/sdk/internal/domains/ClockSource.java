/*
 * Which clock a time value came from, the client, the server or the two combined, under lowercase
 * camel JSON names.
 */
package com.zalririx.sdk.internal.domains;

import com.google.gson.annotations.SerializedName;

public enum ClockSource {
    @SerializedName("client")
    CLIENT,
    @SerializedName("server")
    SERVER,
    @SerializedName("clientServer")
    CLIENT_SERVER,
    @SerializedName("clientServerFixedOffset")
    CLIENT_SERVER_FIXED_OFFSET,
    UNKNOWN
}
