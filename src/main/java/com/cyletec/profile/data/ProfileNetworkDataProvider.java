package com.cyletec.profile.data;

import com.cyletec.model.domain.profile.Community;
import com.cyletec.model.domain.profile.ProfileHighlights;
import com.cyletec.model.domain.profile.SubscriptionStatus;
import com.cyletec.model.domain.profile.Timeline;
import com.cyletec.model.domain.profile.TimelineItem;
import com.cyletec.profile.api.data.CommunityResponse;
import com.cyletec.profile.api.data.HighlightsResponse;
import com.cyletec.profile.api.data.SuccessResponse;
import com.cyletec.profile.api.data.TimelineItemResponse;
import com.cyletec.profile.api.data.TimelineResponse;

import f.a.z;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls the network contract and converts responses into domain objects through flatMap-style
 * chaining.
 */
public class ProfileNetworkDataProvider implements ProfileDataModelContract {

    private final ProfileDataNetworkContract networkContract;
    private final ProfileDataModelConverter dataModelConverter;

    public ProfileNetworkDataProvider(
            ProfileDataNetworkContract networkContract,
            ProfileDataModelConverter dataModelConverter) {
        this.networkContract = networkContract;
        this.dataModelConverter = dataModelConverter;
    }

    @Override
    public z<ProfileHighlights> requestHighlights() {

        // A null interval leaves the highlights range to the server.
        return networkContract
                .requestHighlights(null)
                .a(
                        highlightsResponse ->
                                z.a(dataModelConverter.transform(highlightsResponse.data)));
    }

    @Override
    public z<Boolean> requestJourneyDeletion(String journeyID) {
        // Any response that arrives counts as success; failures come only through the error path.
        return networkContract
                .requestJourneyDeletion(journeyID)
                .a(successResponse -> z.a(true));
    }

    @Override
    public z<Boolean> requestSubscriptionChange(
            String communityId, SubscriptionStatus subscriptionStatus) {
        // Unlike deletion, this reports the response's own success flag.
        return networkContract
                .requestSubscriptionChange(communityId, subscriptionStatus)
                .a(successResponse -> z.a(successResponse.isSuccess()));
    }

    @Override
    public z<List<Community>> requestSubscriptions() {
        return networkContract
                .requestSubscriptions()
                .a(
                        communitiesResponse -> {
                            List<Community> communities = new ArrayList<>();
                            // A null data list throws, and the error reaches the subscriber.
                            for (com.cyletec.profile.api.data.Community community :
                                    communitiesResponse.data) {
                                communities.add(dataModelConverter.transform(community));
                            }
                            return z.a(communities);
                        });
    }

    @Override
    public z<Timeline> requestTimeline(Long filterFrom, int limit) {
        return networkContract
                .requestTimeline(filterFrom, limit)
                .a(timelineResponse -> z.a(dataModelConverter.transform(timelineResponse.data)));
    }

    @Override
    public z<TimelineItem> sendTimelineItemFeedback(
            String id, TimelineItem.ItemType type, boolean correct, String details) {
        return networkContract
                .sendTimelineItemFeedback(id, type, correct, details)
                .a(
                        timelineItemResponse ->
                                z.a(dataModelConverter.transform(timelineItemResponse.data)));
    }
}
