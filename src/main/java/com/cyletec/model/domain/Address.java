/*
 * Immutable value that Gson reads and writes under the four JSON names shown; no part is checked,
 * so any of them may be null or empty.
 */
package com.cyletec.model.domain;

import com.google.gson.annotations.SerializedName;

/**
 * Postal address of a venue.
 */
public class Address {

    @SerializedName("street")
    private final String street;

    @SerializedName("postalCode")
    private final String postalCode;

    @SerializedName("locality")
    private final String locality;

    @SerializedName("country")
    private final String country;

    /**
     * All four parameters are Strings in street, postal code, locality, country order, so swapped
     * arguments still compile but store the wrong parts.
     */
    public Address(final String street, final String postalCode, final String locality, final String country) {
        this.street = street;
        this.postalCode = postalCode;
        this.locality = locality;
        this.country = country;
    }

    public String getStreet() {
        return street;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getLocality() {
        return locality;
    }

    public String getCountry() {
        return country;
    }
}
