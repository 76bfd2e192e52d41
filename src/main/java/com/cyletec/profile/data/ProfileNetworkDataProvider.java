/*
 * Calls the network contract and converts each raw response into domain objects with
 * ProfileDataModelConverter. Every method chains flatMap into Single.just, which acts as a map:
 * the raw response is unwrapped, converted and re-emitted. Network errors, and exceptions thrown
 * during conversion, reach the subscriber as errors.
 */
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

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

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
    public Single<ProfileHighlights> requestHighlights() {

        // Always passes a null interval. The converter then needs highlightsResponse.data, its
        // stats map and its lists to be non-null.
        return networkContract
                .requestHighlights(null)
                .flatMap(
                        highlightsResponse ->
                                Single.just(dataModelConverter.transform(highlightsResponse.data)));
    }

    @Override
    public Single<Boolean> requestJourneyDeletion(String journeyID) {
        // Any successful response maps to true, whatever its contents; failure arrives only as an
        // error.
        return networkContract
                .requestJourneyDeletion(journeyID)
                .flatMap(successResponse -> Single.just(true));
    }

    @Override
    public Single<Boolean> requestSubscriptionChange(
            String communityId, SubscriptionStatus subscriptionStatus) {
        // Unlike deletion, this forwards the response's isSuccess() value, so the Single can emit
        // false without an error.
        return networkContract
                .requestSubscriptionChange(communityId, subscriptionStatus)
                .flatMap(successResponse -> Single.just(successResponse.isSuccess()));
    }

    @Override
    public Single<List<Community>> requestSubscriptions() {
        return networkContract
                .requestSubscriptions()
                .flatMap(
                        communitiesResponse -> {
                            // Converts each community in response order; a null data list throws
                            // inside flatMap and becomes an error.
                            List<Community> communities = new ArrayList<>();
                            for (com.cyletec.profile.api.data.Community community :
                                    communitiesResponse.data) {
                                communities.add(dataModelConverter.transform(community));
                            }
                            return Single.just(communities);
                        });
    }

    @Override
    public Single<Timeline> requestTimeline(Long filterFrom, int limit) {
        // A null data field yields an error here, because the timeline converter dereferences its
        // item list.
        return networkContract
                .requestTimeline(filterFrom, limit)
                .flatMap(timelineResponse -> Single.just(dataModelConverter.transform(timelineResponse.data)));
    }

    @Override
    public Single<TimelineItem> sendTimelineItemFeedback(
            String id, TimelineItem.ItemType type, boolean correct, String details) {
        // A null data field converts to null, and Single.just(null) throws NullPointerException,
        // so the subscriber gets an error.
        return networkContract
                .sendTimelineItemFeedback(id, type, correct, details)
                .flatMap(
                        timelineItemResponse ->
                                Single.just(dataModelConverter.transform(timelineItemResponse.data)));
    }
}
