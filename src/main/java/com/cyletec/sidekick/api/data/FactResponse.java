/*
 * Mutable holder for one fact as Gson reads it, with public fields for confidence, expiry and
 * last-modified times, optional Constraints, a type string, a label and an untyped value.
 */
package com.cyletec.sidekick.api.data;

import com.cyletec.model.domain.Confidence;
import com.cyletec.sidekick.api.data.constraints.Constraints;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

public class FactResponse {

    @SerializedName("confidence")
    public Confidence confidence;

    @SerializedName("expires")
    public long expires;

    @SerializedName("constraints")
    public Constraints constraints;

    @SerializedName("type")
    public String type;

    @SerializedName("label")
    public String label;

    @SerializedName("lastModified")
    public long lastModified;

    /**
     * The value stays a raw JsonElement, so callers must convert it into a concrete shape
     * themselves.
     */
    @SerializedName("value")
    public JsonElement value;
}
