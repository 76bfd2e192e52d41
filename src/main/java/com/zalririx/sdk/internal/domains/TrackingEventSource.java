/*
 * Origin of a tracking event; UNKNOWN has no serialized name, while the others use lowercase JSON
 * names.
 */
package com.zalririx.sdk.internal.domains;

import com.google.gson.annotations.SerializedName;

public enum TrackingEventSource {
    @SerializedName("app")
    APP,
    @SerializedName("user")
    USER,
    @SerializedName("jm")
    JM,
    @SerializedName("system")
    SYSTEM,
    UNKNOWN
}
