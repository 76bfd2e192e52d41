package com.cyletec.model.domain;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Venue structure
 */

@SuppressWarnings("WeakerAccess")
public class Venue {

    /**
     * source is the only field not marked Nullable, and getSource promises NonNull, but nothing
     * checks it on construction or deserialization.
     */
    @SerializedName("source")
    private final String source;
    /**
     * venueId is the id on the SDK side, and externalId is the id at the data source; either may
     * be null.
     */
    @SerializedName("venueId")
    @Nullable
    private final Long venueId;
    @SerializedName("externalId")
    @Nullable
    private final String externalId;
    @SerializedName("name")
    @Nullable
    private final String name;
    @SerializedName("category")
    @Nullable
    private final Category category;
    @SerializedName("tags")
    @Nullable
    private final List<Tag> tags;
    /**
     * Boxed Boolean, so null means unknown, distinct from false; unboxing it without a check
     * throws NullPointerException.
     */
    @SerializedName("bookmarked")
    @Nullable
    private final Boolean bookmarked;
    @SerializedName("address")
    @Nullable
    private final Address address;
    @SerializedName("phone")
    @Nullable
    private final String phone;
    @SerializedName("url")
    @Nullable
    private final String url;
    /**
     * Boxed coordinates, unlike Location, so a venue without a position has null rather than 0.0.
     */
    @SerializedName("lat")
    @Nullable
    private final Double lat;
    @SerializedName("lon")
    @Nullable
    private final Double lon;

    /**
     * Twelve positional parameters, several of the same type, such as the String fields and the
     * two Doubles; passing them in the wrong order still compiles.
     */
    public Venue(final String source,
                 @Nullable final Long venueId,
                 @Nullable final String externalId,
                 @Nullable final String name,
                 @Nullable final Category category,
                 @Nullable final List<Tag> tags,
                 @Nullable final Boolean bookmarked,
                 @Nullable final Address address,
                 @Nullable final String phone,
                 @Nullable final String url,
                 @Nullable final Double lat,
                 @Nullable final Double lon) {
        this.source = source;
        this.venueId = venueId;
        this.externalId = externalId;
        this.name = name;
        this.category = category;
        // The tags list is stored without copying, so it is shared with the caller.
        this.tags = tags;
        this.bookmarked = bookmarked;
        this.address = address;
        this.phone = phone;
        this.url = url;
        this.lat = lat;
        this.lon = lon;
    }

    /**
     * @return address of the venue
     */
    @Nullable
    public Address getAddress() {
        return address;
    }

    /**
     * @return if the venue is bookmarked by user or not.
     */
    @Nullable
    public Boolean getBookmarked() {
        return bookmarked;
    }

    /**
     * @return category of the venue
     */
    @Nullable
    public Category getCategory() {
        return category;
    }

    /**
     * @return ID of the venue at the source of the data
     */
    @Nullable
    public String getExternalId() {
        return externalId;
    }

    /**
     * @return lat of the venue
     */
    @Nullable
    public Double getLat() {
        return lat;
    }

    /**
     * @return lon of the venue
     */
    @Nullable
    public Double getLon() {
        return lon;
    }

    /**
     * @return name of the venue
     */
    @Nullable
    public String getName() {
        return name;
    }

    /**
     * @return phone number of the venue
     */
    @Nullable
    public String getPhone() {
        return phone;
    }

    /**
     * @return source of the venue
     */
    @NonNull
    public String getSource() {
        return source;
    }

    /**
     * @return tags of the venue
     */
    @Nullable
    public List<Tag> getTags() {
        return tags;
    }

    /**
     * @return URL of the venue
     */
    @Nullable
    public String getUrl() {
        return url;
    }

    /**
     * @return ID of the venue at the SDK side, if exists otherwise null.
     */
    @Nullable
    public Long getVenueId() {
        return venueId;
    }
}
