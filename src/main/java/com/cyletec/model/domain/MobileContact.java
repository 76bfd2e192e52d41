package com.cyletec.model.domain;

import androidx.annotation.Nullable;

/**
 * A mobile contact from the user's phonebook.
 */
public class MobileContact {
    /**
     * All fields are nullable and have no setters, so values are fixed once the contact is
     * constructed.
     */
    @Nullable
    private String imageURL;
    @Nullable
    private String mobileHash;
    @Nullable
    private String mobileNumber;
    @Nullable
    private String name;
    @Nullable
    private String vid;

    /**
     * The constructor takes the hash first and the image URL last, unlike the field order; every
     * argument may be null.
     */
    public MobileContact(@Nullable String mobileHash,
                         @Nullable String mobileNumber,
                         @Nullable String name,
                         @Nullable String vid,
                         @Nullable String imageURL) {
        this.mobileHash = mobileHash;
        this.mobileNumber = mobileNumber;
        this.name = name;
        this.vid = vid;
        this.imageURL = imageURL;
    }

    /**
     * Get the image URL of the contact.
     *
     * @return image URL
     */
    @Nullable
    public String getImageURL() {
        return imageURL;
    }

    /**
     * Get mobile hash of the contact from the user's phonebook.
     * @return mobile hash
     */
    @Nullable
    public String getMobileHash() {
        return mobileHash;
    }

    /**
     * Get mobile number of the contact from the user's phonebook.
     * @return mobile number
     */
    @Nullable
    public String getMobileNumber() {
        return mobileNumber;
    }

    /**
     * Get the name of the contact from the user's phonebook.
     * @return name
     */

    @Nullable
    public String getName() {
        return name;
    }

    /**
     * Get the VID of the contact from the user's phonebook.
     * @return VID
     */
    @Nullable
    public String getVid() {
        return vid;
    }
}
