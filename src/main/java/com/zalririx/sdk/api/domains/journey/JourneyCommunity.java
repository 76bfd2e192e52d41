/*
 * Parcelable community reference pairing a CommunityId with a name. create builds instances
 * directly, while typeAdapter supplies the Gson adapter for the keys annotated on the accessors.
 */
package com.zalririx.sdk.api.domains.journey;

import android.os.Parcelable;

import com.zalririx.sdk.api.services.tracking.domain.CommunityId;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

public abstract class JourneyCommunity implements Parcelable {

    public static JourneyCommunity create(CommunityId id, String name) {
        return new AutoValue_JourneyCommunity(id, name);
    }

    public static TypeAdapter<JourneyCommunity> typeAdapter(Gson gson) {
        return new $AutoValue_JourneyCommunity.GsonTypeAdapter(gson);
    }

    @SerializedName("id")
    public abstract CommunityId id();

    @SerializedName("name")
    public abstract String name();
}
