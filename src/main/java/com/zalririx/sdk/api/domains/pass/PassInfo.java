/*
 * Abstract view of a pass's type, class level and tariff id, each mapped by Gson to the JSON key
 * named in its annotation.
 */
package com.zalririx.sdk.api.domains.pass;

import com.zalririx.sdk.api.domains.user.ClassLevel;

import com.google.gson.annotations.SerializedName;

public abstract class PassInfo {
    @SerializedName("type")
    public abstract PassType type();

    @SerializedName("classLevel")
    public abstract ClassLevel classLevel();

    @SerializedName("tariffId")
    public abstract String tariffId();
}
