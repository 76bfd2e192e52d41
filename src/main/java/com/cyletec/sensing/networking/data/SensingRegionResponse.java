/*
 * Gson model that reads the responsePayload of the sensing region request as a SensingRegion. The
 * getter returns null when the payload was absent.
 */
package com.cyletec.sensing.networking.data;

import com.cyletec.model.api.data.Response;
import com.cyletec.sensing.config.SensingRegion;
import com.google.gson.annotations.SerializedName;

public class SensingRegionResponse extends Response {

    @SerializedName("responsePayload")
    private SensingRegion sensingRegion;

    public SensingRegion getSensingRegion() {
        return sensingRegion;
    }
}
