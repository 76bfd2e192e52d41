/*
 * Request body carrying mobile-number hashes, which Gson writes under the JSON key "hashes".
 */
package com.cyletec.profile.api.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FindContactsBody {

    @SerializedName("hashes")
    List<String> hashes;

    public FindContactsBody(List<String> hashes) {
        this.hashes = hashes;
    }
}
