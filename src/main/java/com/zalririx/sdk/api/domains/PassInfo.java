/*
 * Abstract, Parcelable base for pass info records. It maps the JSON keys id, type, tariffId and
 * classLevel, and each subclass pins its own type.
 */
package com.zalririx.sdk.api.domains;

import android.os.Parcelable;

import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.annotations.SerializedName;

public abstract class PassInfo implements Parcelable {

    @SerializedName("id")
    public abstract String id();

    @SerializedName("type")
    public abstract PassType type();

    @SerializedName("tariffId")
    public abstract String tariffId();

    @SerializedName("classLevel")
    public abstract ClassLevel classLevel();
}
