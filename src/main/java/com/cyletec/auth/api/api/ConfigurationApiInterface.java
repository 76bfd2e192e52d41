/*
 * Retrofit declaration that fetches a Config for an API key; the key fills the path segment in
 * URL-encoded form.
 */
package com.cyletec.auth.api.api;

import com.cyletec.auth.api.data.Config;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ConfigurationApiInterface {


    @GET("config/{apiKey}")
    Observable<Config> getConfig(@Path("apiKey") String key);
}
