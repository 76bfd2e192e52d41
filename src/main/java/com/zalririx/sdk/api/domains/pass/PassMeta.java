/*
 * Abstract pass metadata exposing only the type, under JSON key type.
 */
package com.zalririx.sdk.api.domains.pass;

import com.google.gson.annotations.SerializedName;

public abstract class PassMeta {
    @SerializedName("type")
    public abstract PassType type();
}
