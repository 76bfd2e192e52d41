/*
 * Base type for support back offices, tagged by a Type enum whose only constant is serialized as
 * the string zendesk.
 */
package com.zalririx.sdk.api.domains.lab;

import com.google.gson.annotations.SerializedName;

public abstract class SupportBackOffice {

    @SerializedName("type")
    public abstract Type type();

    public enum Type {
        @SerializedName("zendesk") ZENDESK
    }
}
