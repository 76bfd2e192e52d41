/*
 * Turns the raw SensingApi calls into Singles of response bodies by passing each Response through
 * a new ResponseEvaluator with its default checks. Nothing runs here until a caller subscribes,
 * and the caller chooses the scheduler, as DataController does with the io scheduler.
 */
package com.cyletec.sensing.networking;

import com.cyletec.auth.api.ResponseEvaluator;
import com.cyletec.sensing.networking.data.SensingRegionResponse;
import com.cyletec.sensing.networking.data.SensingSyncResponse;
import com.cyletec.sensing.networking.data.SensingUploadBody;
import com.cyletec.sensing.networking.data.TransitNodeResponse;

import io.reactivex.Single;

public class SensingServiceClient {

    /**
     * Sent as the Content-Type header on the transit node query, which is the only call here that
     * takes a header.
     */
    private static final String APPLICATION_JSON_HEADER = "application/json";

    private final SensingApi sensingApi;

    public SensingServiceClient(SensingApi sensingApi) {
        this.sensingApi = sensingApi;
    }

    public Single<TransitNodeResponse> getNodesByRegion(String geohash) {
        return sensingApi.getByRegion(APPLICATION_JSON_HEADER, geohash)
                .flatMap(ResponseEvaluator.newInstance().addDefaultChecks());
    }

    public Single<SensingRegionResponse> getSensingRegion() {
        return sensingApi.getSensingRegion()
                .flatMap(ResponseEvaluator.newInstance().addDefaultChecks());
    }

    public Single<SensingSyncResponse> retrieveSensingConfiguration() {
        return sensingApi.retrieveConfiguration()
                .flatMap(ResponseEvaluator.newInstance().addDefaultChecks());
    }

    public Single<SensingSyncResponse> syncSensorData(SensingUploadBody uploadBody) {
        return sensingApi.syncSensorData(uploadBody)
                .flatMap(ResponseEvaluator.newInstance().addDefaultChecks());
    }
}
