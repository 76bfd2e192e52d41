/*
 * Retrofit POST that sends a StatistikPayload as the body and reports the outcome to a Callback
 * with no response value.
 */
package ch.sbb.mobile.android.repository.spitchStatistik;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface SpitchStatistikService {
    @POST("/prod/fahrplanLogger")
    void sendStatistik(@Body StatistikPayload statistik, Callback<Void> callback);
}
