/*
 * Declares the Retrofit endpoints for three bookmark collections: transit intents, visit intents
 * and journey bookmarks. Each method returns a Single of the raw Retrofit Response, so callers can
 * inspect the HTTP status as well as the parsed body. Transit and visit bookmarks both have
 * create, list, fetch, update, single delete and delete-all calls. Journey bookmarks have only
 * fetch, list, create and single delete. All paths are relative and are resolved against the
 * client's base URL.
 */
package com.cyletec.sidekick.api;

import com.cyletec.model.domain.sidekick.bookmark.TransitBookmark;
import com.cyletec.model.domain.sidekick.bookmark.VibeJourneyBookmark;
import com.cyletec.model.domain.sidekick.bookmark.VisitBookmark;
import com.cyletec.sidekick.api.data.bookmarks.JourneyBookmarkListResponse;
import com.cyletec.sidekick.api.data.bookmarks.JourneyBookmarkResponse;
import com.cyletec.sidekick.api.data.bookmarks.TransitBookmarkListResponse;
import com.cyletec.sidekick.api.data.bookmarks.TransitBookmarkResponse;
import com.cyletec.sidekick.api.data.bookmarks.VisitBookmarkListResponse;
import com.cyletec.sidekick.api.data.bookmarks.VisitBookmarkResponse;

import io.reactivex.Single;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface BookmarkApiInterface {

  /**
   * Every path starts with this version segment. The trailing slash on each collection path lets
   * an id be appended directly, as in TRANSIT_INTENTS + "{id}".
   */
  String VERSION_PREFIX = "v1";
  String TRANSIT_INTENTS = VERSION_PREFIX + "/transit-intents/";
  String VISIT_INTENTS = VERSION_PREFIX + "/visit-intents/";
  String JOURNEY_BOOKMARK = VERSION_PREFIX + "/journey-bookmarks/";

  // TRANSIT BOOKMARKS

  @POST(TRANSIT_INTENTS)
  Single<Response<TransitBookmarkResponse>> createTransitBookmark(@Body TransitBookmark body);

  @GET(TRANSIT_INTENTS)
  Single<Response<TransitBookmarkListResponse>> getAllTransitBookmarks();

  @GET(TRANSIT_INTENTS + "{id}")
  Single<Response<TransitBookmarkResponse>> getTransitBookmark(@Path("id") String transitIntentId);

  @PUT(TRANSIT_INTENTS + "{id}")
  Single<Response<TransitBookmarkResponse>> updateTransitBookmark(@Path("id") String transitIntentId,
                                                                         @Body TransitBookmark body);

  /**
   * Delete calls return the shared generic response model rather than a bookmark body.
   */
  @DELETE(TRANSIT_INTENTS + "{id}")
  Single<Response<com.cyletec.model.api.data.Response>> deleteTransitBookmark(@Path("id") String transitIntentId);

  /**
   * Targets the collection path with no id, unlike the single delete above, which appends one.
   */
  @DELETE(TRANSIT_INTENTS)
  Single<Response<com.cyletec.model.api.data.Response>> deleteAllTransitBookmarks();

  // VISIT BOOKMARKS

  @POST(VISIT_INTENTS)
  Single<Response<VisitBookmarkResponse>> createVisitBookmark(@Body VisitBookmark body);

  @GET(VISIT_INTENTS)
  Single<Response<VisitBookmarkListResponse>> getAllVisitBookmarks();

  @GET(VISIT_INTENTS + "{id}")
  Single<Response<VisitBookmarkResponse>> getVisitBookmark(@Path("id") String visitIntentId);

  @PUT(VISIT_INTENTS + "{id}")
  Single<Response<VisitBookmarkResponse>> updateVisitBookmark(@Path("id") String visitIntentId,
                                                                     @Body VisitBookmark body);

  @DELETE(VISIT_INTENTS + "{id}")
  Single<Response<com.cyletec.model.api.data.Response>> deleteVisitBookmark(@Path("id") String visitIntentId);

  /**
   * Targets the collection path with no id, as the transit delete-all does.
   */
  @DELETE(VISIT_INTENTS)
  Single<Response<com.cyletec.model.api.data.Response>> deleteAllVisitBookmarks();

  //Vibe Journey Bookmarks
  @GET(JOURNEY_BOOKMARK + "{bookmarkId}")
  Single<Response<JourneyBookmarkResponse>> getVibeJourneyBookmark(@Path("bookmarkId") String vibeJourneyId);

  /**
   * Lists all journey bookmarks. Unlike the transit and visit collections, there is no update or
   * delete-all call here.
   */
  @GET (JOURNEY_BOOKMARK)
  Single<Response<JourneyBookmarkListResponse>>
  getAllVibeJourneyBookmarks();

  @POST (JOURNEY_BOOKMARK)
  Single<Response<JourneyBookmarkResponse>> createVibeJourneyBookmark(@Body VibeJourneyBookmark vibeJourneyBookmark);

  /**
   * The path parameter is named bookmarkId, so the value must be a bookmark id, not a journey id.
   */
  @DELETE (JOURNEY_BOOKMARK + "{bookmarkId}")
  Single<Response<com.cyletec.model.api.data.Response>> deleteJourneyBookmark(@Path("bookmarkId") String bookmarkId);


}
