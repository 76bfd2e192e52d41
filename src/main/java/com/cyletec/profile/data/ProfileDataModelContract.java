package com.cyletec.profile.data;

import com.cyletec.model.domain.profile.Community;
import com.cyletec.model.domain.profile.ProfileHighlights;
import com.cyletec.model.domain.profile.SubscriptionStatus;
import com.cyletec.model.domain.profile.Timeline;
import com.cyletec.model.domain.profile.TimelineItem;

import io.reactivex.Single;

import java.util.List;

/** Contract which describes ProfileDataModel behavior; */
public interface ProfileDataModelContract {

    /** request Highlights for profile */
    Single<ProfileHighlights> requestHighlights();

    /** Perform request for list of journeys. */
    Single<Timeline> requestTimeline(Long filterFrom, int limit);

    /** Send feedback on a timeline item */
    Single<TimelineItem> sendTimelineItemFeedback(
            String id, TimelineItem.ItemType type, boolean correct, String details);

    /** Request deletion of an existing journey. */
    Single<Boolean> requestJourneyDeletion(String journeyID);

    /** Request the communities which the user is subscribed to. */
    Single<List<Community>> requestSubscriptions();

    /** Request to change the subscription for a community. */
    Single<Boolean> requestSubscriptionChange(String communityId, SubscriptionStatus status);
}
