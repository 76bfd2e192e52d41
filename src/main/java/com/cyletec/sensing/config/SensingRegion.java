/*
 * Wraps a set of geohash strings as a region. Gson serializes it under the "geohashes" key, and it
 * is passed through a Parcel as a string list.
 */
package com.cyletec.sensing.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class SensingRegion implements Parcelable {
    public static final Creator<SensingRegion> CREATOR = new Creator<SensingRegion>() {
        @Override
        public final SensingRegion createFromParcel(Parcel parcel) {
            // The constructor copies the list into a set, so duplicate entries collapse into one.
            return new SensingRegion((Collection) parcel.createStringArrayList());
        }

        @Override
        public final SensingRegion[] newArray(int size) {
            return new SensingRegion[size];
        }
    };
    @SerializedName("geohashes")
    private Set<String> geohashes;

    public SensingRegion() {
        // Creates an empty region; having a no-argument constructor also lets Gson create
        // instances before it fills the field.
        this(Collections.emptySet());
    }

    public SensingRegion(Collection<String> geohashes) {
        this.geohashes = new HashSet<>(geohashes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Set<String> getGeohashes() {
        return Collections.unmodifiableSet(this.geohashes);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(new ArrayList(this.geohashes));
    }
}
