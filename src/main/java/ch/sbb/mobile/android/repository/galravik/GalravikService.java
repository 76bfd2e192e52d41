/*
 * Retrofit GET whose path is the query inserted without encoding; the response comes back as a
 * Gson JsonObject through an Observable.
 */
package ch.sbb.mobile.android.repository.galravik;

import com.google.gson.JsonObject;

import rx.Observable;

import retrofit.http.GET;
import retrofit.http.Path;

public interface GalravikService {

    @GET("/{query}")
    Observable<JsonObject> getGeoJSON(@Path(value="query", encode=false) String query);

}
