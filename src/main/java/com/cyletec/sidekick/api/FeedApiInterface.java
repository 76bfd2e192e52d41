/*
 * Declares the Retrofit feed endpoints. One fetches the feed, sending three X-Vibe-Accept headers
 * and a language query parameter. The other deletes one feed item by id. Retrofit omits a header
 * or query whose value is null.
 */
package com.cyletec.sidekick.api;

import com.cyletec.sidekick.api.data.feed.FeedResponse;

import io.reactivex.Single;

import retrofit2.Response;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface FeedApiInterface {

  @GET(value = "v1/feed")
  Single<Response<FeedResponse>> feed(
      @Header("X-Vibe-Accept-Content-Templates") String accepteContentTemplates,
      @Header("X-Vibe-Accept-App-Events") String acceptAppEvents,
      @Header("X-Vibe-Accept-Domain-Types") String acceptDomainTypes,
      @Query(value = "language") String userLanguage);

  /**
   * The leading slash makes Retrofit resolve this path from the host root. By contrast, the
   * relative v1/feed path above is appended to the base URL's path.
   */
  @DELETE(value = "/v1/feed/items/{feedItemId}")
  Single<Response<com.cyletec.model.api.data.Response>> deleteFeedItem(@Path("feedItemId") String feedItemId);
}
