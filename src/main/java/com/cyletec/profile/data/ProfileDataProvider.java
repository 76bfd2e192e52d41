/*
 * Front for profile data that currently routes every call to the network provider. Journey
 * deletion and subscription changes check connectivity first and, when offline, fail at once with
 * an error Single. Highlights, timeline, subscriptions and feedback go straight through without a
 * connectivity check.
 */
package com.cyletec.profile.data;

import com.cyletec.auth.util.Connectivity;
import com.cyletec.model.domain.profile.Community;
import com.cyletec.model.domain.profile.ProfileHighlights;
import com.cyletec.model.domain.profile.SubscriptionStatus;
import com.cyletec.model.domain.profile.Timeline;
import com.cyletec.model.domain.profile.TimelineItem;

import io.reactivex.Single;

import java.util.List;

public class ProfileDataProvider implements ProfileDataModelContract {

    private final Connectivity connectivity;
    private ProfileNetworkDataProvider networkDataProvider;

    public ProfileDataProvider(
            Connectivity connectivity, ProfileNetworkDataProvider networkDataProvider) {
        this.connectivity = connectivity;
        this.networkDataProvider = networkDataProvider;
    }

    /**
     * Single switch point for choosing a data source. Only highlights and timeline go through it;
     * the other methods call networkDataProvider directly.
     */
    private ProfileDataModelContract getProvider() {
        return networkDataProvider;
    }

    @Override
    public Single<ProfileHighlights> requestHighlights() {
        return getProvider().requestHighlights();
    }

    @Override
    public Single<Timeline> requestTimeline(Long filterFrom, int limit) {
        return getProvider().requestTimeline(filterFrom, limit);
    }

    @Override
    public Single<Boolean> requestJourneyDeletion(String journeyID) {
        // The connectivity check runs when this method is called, not when the Single is
        // subscribed. A Single created while online therefore still attempts the request later.
        if (connectivity.isConnected()) {
            return networkDataProvider.requestJourneyDeletion(journeyID);
        } else {
            // The error is a plain Throwable with a fixed message, not a typed exception.
            return Single.error(new Throwable("Network not available"));
        }
    }

    @Override
    public Single<List<Community>> requestSubscriptions() {
        return networkDataProvider.requestSubscriptions();
    }

    @Override
    public Single<Boolean> requestSubscriptionChange(
            String communityId, SubscriptionStatus subscriptionStatus) {
        if (connectivity.isConnected()) {
            return networkDataProvider.requestSubscriptionChange(communityId, subscriptionStatus);
        } else {
            return Single.error(new Throwable("Network not available"));
        }
    }

    @Override
    public Single<TimelineItem> sendTimelineItemFeedback(
            String id, TimelineItem.ItemType type, boolean correct, String details) {
        return networkDataProvider.sendTimelineItemFeedback(id, type, correct, details);
    }
}
