/*
 * Gson model that holds the transit nodes returned for a geohash query.
 */
package com.cyletec.sensing.networking.data;

import com.cyletec.model.api.data.Response;
import com.cyletec.sensing.model.TransitNode;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class TransitNodeResponse extends Response {

    @SerializedName("responsePayload")
    private List<TransitNode> transitNodes;

    /**
     * Never returns null. A missing or empty payload gives the shared empty list; otherwise the
     * caller gets a read-only view over the parsed list.
     */
    public List<TransitNode> getTransitNodes() {
        if (transitNodes == null || transitNodes.isEmpty()) {
            return Collections.emptyList();
        }
        return Collections.unmodifiableList(transitNodes);
    }
}
