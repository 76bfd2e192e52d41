/*
 * Declares the Retrofit endpoints for context cards: a GET that lists cards and a POST that
 * records an action on one card. Both return a Single of retrofit's Response, so callers can read
 * the status code as well as the body.
 */
package com.cyletec.sidekick.api;

import com.cyletec.sidekick.api.data.ContextCardActionRequest;
import com.cyletec.sidekick.api.data.ContextCardsResponse;

import io.reactivex.Single;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit service interface for agents endpoint.
 */
public interface SidekickApiInterface {
    String VERSION_PREFIX = "v1";
    String CONTEXT = VERSION_PREFIX + "/agents/context";
    String CONTEXT_CARDS = CONTEXT + "/cards";
    String CONTEXT_CARD_ACTION = CONTEXT_CARDS + "/{cardId}/actions";

    @GET(CONTEXT_CARDS)
    Single<Response<ContextCardsResponse>> contextCards(
            @Query("limit") int limit,
            @Query("language") String language,
            @Query("timezoneId") String timezoneId
    );

    @POST(CONTEXT_CARD_ACTION)
    Single<Response<com.cyletec.model.api.data.Response>> contextCardAction(
            @Path("cardId") String cardId,
            @Body ContextCardActionRequest request);
}
