/*
 * Parcelable base for pass metadata, keyed only by the JSON "type" field.
 */
package com.zalririx.sdk.api.domains;

import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public abstract class PassMeta implements Parcelable {

    @SerializedName("type")
    public abstract PassType type();

}
