/*
 * State of the device's positioning provider as reported in JSON: enabled, disabled, or a failure
 * such as missing permission or a required settings resolution.
 */
package com.zalririx.sdk.internal.domains;

import com.google.gson.annotations.SerializedName;

public enum PositionProviderStatus {
    @SerializedName("enabled")
    ENABLED,
    @SerializedName("disabled")
    DISABLED,
    @SerializedName("failed")
    FAILED,
    @SerializedName("no_permission")
    NO_PERMISSION,
    @SerializedName("resolution_required")
    RESOLUTION_REQUIRED,
    @SerializedName("settings_change_unavailable")
    SETTINGS_CHANGE_UNAVAILABLE,
}
