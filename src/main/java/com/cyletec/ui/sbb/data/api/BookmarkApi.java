/*
 * Retrofit endpoint for deleting a transit bookmark. It uses @HTTP with hasBody because Retrofit's
 * @DELETE takes no body, and the Response wrapper exposes status codes.
 */
package com.cyletec.ui.sbb.data.api;

import com.cyletec.ui.sbb.data.api.request.DeleteTransitBookmarkRequest;

import io.reactivex.Single;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.HTTP;

public interface BookmarkApi {
    /**
     * Delete transit bookmark
     *
     * @param transitIntentRequest request deletion bookmark
     * @return deletion response
     */
    @HTTP(method = "DELETE", path = "v1/transit-intents/", hasBody = true)
    Single<Response<com.cyletec.model.api.data.Response>> deleteTransitBookmark(@Body DeleteTransitBookmarkRequest transitIntentRequest);
}
