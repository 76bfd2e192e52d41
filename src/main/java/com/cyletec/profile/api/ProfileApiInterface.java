/*
 * Declares the Retrofit endpoints for profile, timeline, contact matching and community
 * subscription requests, with paths relative to the client's base URL. Each method returns a
 * Single of the full retrofit2 Response. An HTTP error status therefore arrives as a value rather
 * than as a failed Single, and the status checks are left to the caller, where ProfileApi applies
 * ResponseEvaluator.
 */
package com.cyletec.profile.api;

import com.cyletec.profile.api.data.CommunityResponse;
import com.cyletec.profile.api.data.FindContactsBody;
import com.cyletec.profile.api.data.HighlightsResponse;
import com.cyletec.profile.api.data.MobileContactsResponse;
import com.cyletec.profile.api.data.ProfileResponse;
import com.cyletec.profile.api.data.ProfileUpdateResponse;
import com.cyletec.profile.api.data.SubscriptionChangeBody;
import com.cyletec.profile.api.data.SuccessResponse;
import com.cyletec.profile.api.data.TimelineItemFeedbackBody;
import com.cyletec.profile.api.data.TimelineItemResponse;
import com.cyletec.profile.api.data.TimelineResponse;

import io.reactivex.Single;

import okhttp3.RequestBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ProfileApiInterface {

    @GET("v1/profile/highlights")
    Single<Response<HighlightsResponse>> requestHighlights(@Query("vid") final String vid);

    @DELETE("v1/profile/timeline/journey/{journeyId}")
    Single<Response<SuccessResponse>> requestJourneyDeletion(@Path("journeyId") final String journeyId);

    @POST("v1/profile/find")
    Single<Response<MobileContactsResponse>> requestMatchedContacts(@Body final FindContactsBody findContactsBody);

    @GET("v1/profile")
    Single<Response<ProfileResponse>> requestProfile();

    @Headers("Content-Type: application/json")
    @PATCH("v1/communities/{communityId}/subscription")
    Single<Response<SuccessResponse>> requestSubscriptionChange(@Path("communityId") final String communityId,
                                                           @Body final SubscriptionChangeBody subscriptionChangeBody);

    /**
     * Retrofit leaves a null beforeTimestamp out of the query string, so the request then carries
     * only limit. limit is a primitive int and is therefore always sent.
     */
    @GET("v1/profile/timeline")
    Single<Response<TimelineResponse>> requestTimeline(
            @Query("beforeTimestamp") final Long beforeTimestamp,
            @Query("limit") final int limit
    );

    @POST("v1/profile/timeline/{timelineItemType}/{timelineItemId}/feedback")
    Single<Response<TimelineItemResponse>> sendTimelineItemFeedback(
            @Path("timelineItemType") final String timelineItemType,
            @Path("timelineItemId") final String timelineItemId,
            @Body final TimelineItemFeedbackBody timelineItemFeedbackBody
    );

    /**
     * The part name embeds a filename into the Content-Disposition header, so the image goes up as
     * a file named image.jpg under the field image. A null image part is omitted from the request.
     */
    @Multipart
    @POST("v1/profile")
    Single<Response<ProfileUpdateResponse>> updateProfileData(@Part("name") final RequestBody name,
                                                         @Part("image\"; filename=\"image.jpg") final RequestBody imageFile);

    /**
     * The path keeps its trailing slash. The JSON Content-Type header is set explicitly even
     * though this GET sends no body.
     */
    @GET("v1/communities/")
    @Headers("Content-Type: application/json")
    Single<Response<CommunityResponse>> getSubscriptions();

}
