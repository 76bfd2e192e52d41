/*
 * Retrofit interface that asynchronously checks chat availability for the given id and passes a
 * ChatAvailabilityDto to the callback.
 */
package ch.sbb.mobile.android.repository.chat.service;

import ch.sbb.mobile.android.repository.chat.dto.ChatAvailabilityDto;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface ChatService {

    @GET("/v1.0/availability/{id}")
    void checkChatAvailability(@Path("id") String id, Callback<ChatAvailabilityDto> callback);
}
