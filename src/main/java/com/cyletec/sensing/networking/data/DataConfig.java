/*
 * Gson model of the server's data block, giving the last-modified times of the transit nodes and
 * of the sensing region. DataController compares these with stored values to decide what to
 * refresh.
 */
package com.cyletec.sensing.networking.data;

import com.cyletec.sensing.helpers.TimestampJsonAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

public class DataConfig {

    /**
     * TimestampJsonAdapter converts the JSON value into this long. A key that is absent from the
     * JSON leaves the value at 0.
     */
    @JsonAdapter(TimestampJsonAdapter.class)
    @SerializedName("transitNodesModified")
    private long transitNodesModifiedTimestamp;

    @JsonAdapter(TimestampJsonAdapter.class)
    @SerializedName("sensingRegionModified")
    private long sensingRegionModifiedTimestamp;

    public long getSensingRegionModifiedTimestamp() {
        return sensingRegionModifiedTimestamp;
    }

    public long getTransitNodeModifiedTimestamp() {
        return transitNodesModifiedTimestamp;
    }
}
