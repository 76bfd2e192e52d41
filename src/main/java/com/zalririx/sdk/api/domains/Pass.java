/*
 * Abstract base for every pass variant. It is Parcelable and maps the JSON keys id, type,
 * tariffId, classLevel, validFrom, validTo and createdAt. Subclasses add their own fields and fix
 * the type value.
 */
package com.zalririx.sdk.api.domains;

import android.os.Parcelable;

import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.annotations.SerializedName;

public abstract class Pass implements Parcelable {

    @SerializedName("id")
    public abstract String id();

    /**
     * Each shown factory hard-codes its own PassType, and the Unimplemented variant overrides this
     * to return UNKNOWN.
     */
    @SerializedName("type")
    public abstract PassType type();

    @SerializedName("tariffId")
    public abstract String tariffId();

    @SerializedName("classLevel")
    public abstract ClassLevel classLevel();

    @SerializedName("validFrom")
    public abstract Instant validFrom();

    @SerializedName("validTo")
    public abstract Instant validTo();

    @SerializedName("createdAt")
    public abstract Instant createdAt();
}
