/*
 * Pairs an optional key with an optional image string; both are set only by the constructor, since
 * the class has no setters.
 */
package com.cyletec.model.domain;

import androidx.annotation.Nullable;

/**
 * A map of keys and images.
 */
public class ImageMap {
    @Nullable
    private String imageBase64;

    @Nullable
    private String key;

    /**
     * Neither argument is checked, so either may stay null.
     */
    public ImageMap(@Nullable String key, @Nullable String imageBase64) {
        this.key = key;
        this.imageBase64 = imageBase64;
    }

    @Nullable
    public String getImageBase64() {
        return imageBase64;
    }

    @Nullable
    public String getKey() {
        return key;
    }
}
