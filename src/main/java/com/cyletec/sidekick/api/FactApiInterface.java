/*
 * Declares the single Retrofit GET that fetches facts for one label, which is substituted into the
 * v1/facts path.
 */
package com.cyletec.sidekick.api;

import com.cyletec.sidekick.api.data.FactsResponse;

import io.reactivex.Single;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface FactApiInterface {

  String FACT_PATH = "v1/facts/{factLabel}";

  @GET(FACT_PATH)
  Single<Response<FactsResponse>> getFacts(@Path("factLabel") String factLabel);

}
