package com.cyletec.sensing.networking;

import com.cyletec.auth.api.ResponseEvaluator;
import com.cyletec.sensing.networking.data.SensingRegionResponse;
import com.cyletec.sensing.networking.data.SensingSyncResponse;
import com.cyletec.sensing.networking.data.SensingUploadBody;
import com.cyletec.sensing.networking.data.TransitNodeResponse;

import f.a.z;

/**
 * Thin wrapper over SensingApi that turns each raw Response into its body through the default
 * ResponseEvaluator checks.
 */
public class SensingServiceClient {

    /**
     * Sent as the Content-Type header on the transit node request only.
     */
    private static final String APPLICATION_JSON_HEADER = "application/json";

    private final SensingApi sensingApi;

    public SensingServiceClient(SensingApi sensingApi) {
        this.sensingApi = sensingApi;
    }

    /**
     * A fresh evaluator is built per call, so checks added here never leak into other requests.
     */
    public z<TransitNodeResponse> getNodesByRegion(String geohash) {
        return sensingApi.getByRegion(APPLICATION_JSON_HEADER, geohash)
                .a(ResponseEvaluator.newInstance().addDefaultChecks());
    }

    public z<SensingRegionResponse> getSensingRegion() {
        return sensingApi.getSensingRegion()
                .a(ResponseEvaluator.newInstance().addDefaultChecks());
    }

    public z<SensingSyncResponse> retrieveSensingConfiguration() {
        return sensingApi.retrieveConfiguration()
                .a(ResponseEvaluator.newInstance().addDefaultChecks());
    }

    /**
     * Uploads collected sensor data; the reply carries the same payload as
     * retrieveSensingConfiguration.
     */
    public z<SensingSyncResponse> syncSensorData(SensingUploadBody uploadBody) {
        return sensingApi.syncSensorData(uploadBody)
                .a(ResponseEvaluator.newInstance().addDefaultChecks());
    }
}
