/*
 * Immutable wrapper around one name, read and written by Gson under "name"; the name is not
 * checked.
 */
package com.cyletec.model.domain;

import com.google.gson.annotations.SerializedName;

/**
 * A label the user gave a place (e.g. home, work).
 */
public class Tag {

    @SerializedName("name")
    private final String name;

    public Tag(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
