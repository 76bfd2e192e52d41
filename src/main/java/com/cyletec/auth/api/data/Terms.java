/*
 * Gson model for a terms block with a "url" string and a "versions" list of strings.
 */
package com.cyletec.auth.api.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Terms {
    @SerializedName("versions")
    private final List<String> versions = new ArrayList<>();
    @SerializedName("url")
    private final String url;

    public Terms(String url, List<String> versions) {
        this.url = url;
        // The versions are copied into this object's own list, so a null argument makes addAll
        // throw NullPointerException. getVersions returns this same list, so changes made through
        // it alter this object.
        this.versions.addAll(versions);
    }

    public String getUrl() {
        return url;
    }

    public List<String> getVersions() {
        return versions;
    }
}
