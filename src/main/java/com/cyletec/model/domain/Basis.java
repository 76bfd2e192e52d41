package com.cyletec.model.domain;

import androidx.annotation.Nullable;

/**
 * Basis contains the label and validity object to explain how a certain fact has been computed.
 */
public class Basis {
    // label typically describes facts about Venues, such as
    //   "Financial Company, Principal e.a."
    //   "Rating 5.3 on 47 ratings"
    //   "47 Check-Ins"
    @Nullable
    private String label;

    // validity describes whether the vendor of the fact found it all good (or what was wrong?)
    @Nullable
    private Validity validity;

    /**
     * The no-argument constructor leaves label and validity null, which both getters report as is.
     */
    public Basis() {
    }

    /**
     * Basis has no setters, so this constructor and deserialization are the only ways to fill
     * label and validity.
     */
    public Basis(@SuppressWarnings("SameParameterValue") @Nullable String label,
                 @Nullable Validity validity) {
        this.label = label;
        this.validity = validity;
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    @Nullable
    public Validity getValidity() {
        return validity;
    }

}
