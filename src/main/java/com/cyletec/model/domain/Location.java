package com.cyletec.model.domain;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * Describes a location and optionally a venue and a tag.
 */
public class Location {

    /**
     * Latitude and longitude are primitives, so a missing JSON value reads as 0.0 rather than
     * null.
     */
    @SerializedName("lat")
    private final double lat;

    @SerializedName("lon")
    private final double lon;

    @SerializedName("tag")
    @Nullable
    private final Tag tag;

    @SerializedName("venue")
    @Nullable
    private final Venue venue;

    /**
     * Tag and venue may be null; the legacy coordinate fallbacks in Journey always pass null for
     * both.
     */
    public Location(final double lat,
                    final double lon,
                    @Nullable final Tag tag,
                    @Nullable final Venue venue) {
        this.lat = lat;
        this.lon = lon;
        this.tag = tag;
        this.venue = venue;
    }

    /**
     * @return Latitude of the Location
     */
    public double getLat() {
        return lat;
    }

    /**
     * @return Longitude of the Location
     */
    public double getLon() {
        return lon;
    }

    /**
     * @return Existing Tag for this Location if it was derived from the user, otherwise null.
     */
    @Nullable
    public Tag getTag() {
        return tag;
    }

    /**
     * @return Existing Venue for this Location if it could be derived from available map data,
     * otherwise null.
     */
    @Nullable
    public Venue getVenue() {
        return venue;
    }
}
