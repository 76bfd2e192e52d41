/*
 * Retrofit interface with one asynchronous GET: the language fills the path segment, and the
 * callback receives either the parsed box list or the failure.
 */
package ch.sbb.mobile.android.repository.telmenix.service;

import ch.sbb.mobile.android.repository.telmenix.dto.GhettoboxesDto;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface GhettoboxService {
    /**
     * The lang path segment selects the language; the result is delivered through the callback.
     */
    @GET("/services/kanalapi/appandroid/telmenix/{lang}/latest")
    void getGhettoboxWithCallback(@Path("lang") String language, Callback<GhettoboxesDto> callback);
}
