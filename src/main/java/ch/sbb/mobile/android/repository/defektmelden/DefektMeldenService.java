/*
 * Retrofit interface for the defect-reporting backend. fetchInfo and sendDefect deliver their
 * results asynchronously through a Callback. getStandorte returns its result directly, so it
 * blocks the calling thread until the response arrives.
 */
package ch.sbb.mobile.android.repository.defektmelden;

import ch.sbb.mobile.android.repository.defektmelden.models.DefectDto;
import ch.sbb.mobile.android.repository.defektmelden.models.StationSuggestions;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

public interface DefektMeldenService {
    String PATH_DEFECT = "/v1/defect";

    @GET("/v1/info")
    void fetchInfo(Callback<ArrayList<LinkedHashMap<String, String>>> callback);

    /**
     * Retrofit leaves a null query value out of the URL, so null coordinates or a null filter are
     * omitted, but the primitive maxResults is always sent.
     */
    @GET("/v1/station")
    StationSuggestions getStandorte(@Query("latitude") Double latitude, @Query("longitude") Double longitude,
                                    @Query("maxResults") int maxResults, @Query("filter") String filter);

    /**
     * Sent as a multipart body with three parts: the DefectDto, the photo file and sendTo.
     */
    @Multipart
    @POST(DefektMeldenService.PATH_DEFECT)
    void sendDefect(@Part("defect") DefectDto defect, @Part("photo") TypedFile image,
                    @Part("sendTo") String sendTo, Callback<String> callback);
}
