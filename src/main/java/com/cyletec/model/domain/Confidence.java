package com.cyletec.model.domain;

import com.google.gson.annotations.SerializedName;

/**
 * Describes the certainty within legs and transitions of a multimodal match journey.
 */
public enum Confidence {
    /**
     * In absence of any additional indicators, this represents the default value.
     */
    @SerializedName("unknown")
    UNKNOWN,

    /**
     * Suggests that a particular Leg is uncommon in comparison to the user's patterns of travel.
     */
    @SerializedName("unlikely")
    UNLIKELY,

    /**
     * Suggests that a particular Leg of a journey matches the user's usual patterns of travel.
     */
    @SerializedName("likely")
    LIKELY,

    /**
     * Indicates certainty about the contents of a Leg.
     */
    @SerializedName("certain")
    CERTAIN
}
