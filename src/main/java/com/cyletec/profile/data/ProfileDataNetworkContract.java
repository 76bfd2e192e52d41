package com.cyletec.profile.data;

import com.cyletec.model.domain.profile.SubscriptionStatus;
import com.cyletec.model.domain.profile.TimelineItem;
import com.cyletec.profile.api.data.CommunityResponse;
import com.cyletec.profile.api.data.HighlightsResponse;
import com.cyletec.profile.api.data.MobileContactsResponse;
import com.cyletec.profile.api.data.ProfileResponse;
import com.cyletec.profile.api.data.ProfileUpdateResponse;
import com.cyletec.profile.api.data.SuccessResponse;
import com.cyletec.profile.api.data.TimelineItemResponse;
import com.cyletec.profile.api.data.TimelineResponse;

import io.reactivex.Single;

import java.io.File;
import java.util.List;

/**
 * Contract which describes ProfileDataSource behavior.
 */
public interface ProfileDataNetworkContract {

    /** Request the profile data of the current user */
    Single<ProfileResponse> requestProfileData();

    /**
     * Update the profile data of the current user
     * @param name name of the user to set
     * @param profileImageData image of the user to set
     */
    Single<ProfileUpdateResponse> updateProfileData(String name, File profileImageData);

    /** request Highlights for profile */
    Single<HighlightsResponse> requestHighlights(String interval);

    /** Perform request for list of journeys. */
    Single<TimelineResponse> requestTimeline(Long filterFrom, int limit);

    /** Send feedback on a timeline item */
    Single<TimelineItemResponse> sendTimelineItemFeedback(
            String id, TimelineItem.ItemType type, boolean correct, String details);

    /** Request matched contacts from servers based on a list of mobile number hashes */
    Single<MobileContactsResponse> requestMatchedContacts(List<String> msisdnHashes);

    /** Request deletion of an existing journey. */
    Single<SuccessResponse> requestJourneyDeletion(String journeyID);

    /** Request the communities which the user is subscribed to. */
    Single<CommunityResponse> requestSubscriptions();

    /** Request to change the subscription for a community. */
    Single<SuccessResponse> requestSubscriptionChange(
            String communityId, SubscriptionStatus subscriptionStatus);
}
