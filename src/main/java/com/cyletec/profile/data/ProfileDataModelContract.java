package com.cyletec.profile.data;

import com.cyletec.model.domain.profile.Community;
import com.cyletec.model.domain.profile.ProfileHighlights;
import com.cyletec.model.domain.profile.SubscriptionStatus;
import com.cyletec.model.domain.profile.Timeline;
import com.cyletec.model.domain.profile.TimelineItem;

import f.a.z;

import java.util.List;

/** Contract which describes ProfileDataModel behavior; */
public interface ProfileDataModelContract {

    /** request Highlights for profile */
    z<ProfileHighlights> requestHighlights();

    /** Perform request for list of journeys. */
    z<Timeline> requestTimeline(Long filterFrom, int limit);

    /** Send feedback on a timeline item */
    z<TimelineItem> sendTimelineItemFeedback(
            String id, TimelineItem.ItemType type, boolean correct, String details);

    /** Request deletion of an existing journey. */
    z<Boolean> requestJourneyDeletion(String journeyID);

    /** Request the communities which the user is subscribed to. */
    z<List<Community>> requestSubscriptions();

    /** Request to change the subscription for a community. */
    z<Boolean> requestSubscriptionChange(String communityId, SubscriptionStatus status);
}
