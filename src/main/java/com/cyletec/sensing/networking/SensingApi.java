/*
 * Declares the Retrofit endpoints of the sensing backend. Each one returns a cold Single of the
 * raw Retrofit Response, so callers can inspect the HTTP result before they use the body;
 * SensingServiceClient wraps all four.
 */
package com.cyletec.sensing.networking;

import com.cyletec.sensing.networking.data.SensingRegionResponse;
import com.cyletec.sensing.networking.data.SensingSyncResponse;
import com.cyletec.sensing.networking.data.SensingUploadBody;
import com.cyletec.sensing.networking.data.TransitNodeResponse;

import io.reactivex.Single;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SensingApi {

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path in
     * the base URL. The caller supplies the Content-Type header value.
     */
    @GET("/v1/transit-nodes")
    Single<Response<TransitNodeResponse>> getByRegion(
            @Header("Content-Type") String contentType,
            @Query("geohash") String geohash
    );

    @GET("/v1/sensing-region")
    Single<Response<SensingRegionResponse>> getSensingRegion();

    /**
     * With no leading slash, this path and sensor-data are resolved relative to the base URL's
     * path.
     */
    @GET("still-sailing")
    Single<Response<SensingSyncResponse>> retrieveConfiguration();

    @POST("sensor-data")
    Single<Response<SensingSyncResponse>> syncSensorData(
            @Body SensingUploadBody uploadBody);
}
