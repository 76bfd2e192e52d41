package com.cyletec.model.data;

import com.google.gson.annotations.SerializedName;

/**
 * Result of the user check whether a user exists and of whether the device changed for different
 * installation ids.
 */
public class UserCheckResult {

    /**
     * The JSON key is "deviceChange", not the field name, so renaming the field is safe but
     * changing this string breaks parsing.
     */
    @SerializedName("deviceChange")
    private final boolean deviceChanged;

    @SerializedName("userExists")
    private final boolean exists;

    /**
     * @param exists        whether the user exists
     * @param deviceChanged whether the device has changed for a different installation
     */
    public UserCheckResult(final boolean exists,
                           final boolean deviceChanged) {
        // The constructor takes exists first and deviceChanged second, the reverse of the field
        // order.
        this.exists = exists;
        this.deviceChanged = deviceChanged;
    }

    /**
     * @return whether the device has changed
     */
    public boolean deviceChanged() {
        return deviceChanged;
    }

    /**
     * @return whether the user exists
     */
    public boolean userExists() {
        return exists;
    }

}
