package com.cyletec.ui.sbb.data;

import com.cyletec.auth.api.api.ApiCallback;
import com.cyletec.model.domain.Journey;
import com.cyletec.model.domain.profile.Community;
import com.cyletec.model.domain.profile.TimelineItem;
import com.cyletec.model.domain.sidekick.TimelineInitiative;
import com.cyletec.ui.sbb.DeleteBookmarkResponseListener;
import com.cyletec.ui.sbb.data.model.Voucher;

import rx.Observable;

import java.util.List;

/**
 * Network calls return deferred u values, except vouchers and bookmark deletion, which report
 * through callbacks.
 */
public interface JourneyRepository {

    /**
     * Request journey delete with id {@link Journey} journeyId
     *
     * @param journeyId journey id
     */
    Observable<Object> requestJourneyDeletion(String journeyId);

    /**
     * Request timeline: journeys and other cards
     */
    Observable<List<TimelineItem>> requestTimeline(Long timestamp, int limit);

    /**
     * Request users subscriptions
     */
    Observable<List<Community>> requestSubscriptions();

    /**
     * Get Timeline initiative
     *
     * @return timeline initiatives
     */
    Observable<List<TimelineInitiative>> getTimelineInitiative();

    /**
     * Send feedback up-thumb or down-thumb for a journey
     *
     * @param type journey the feedback is for
     * @param isUpThumb whether the feedback is up-thumb
     * @param feedbackValue feedback value
     * @return updated timeline item
     */
    Observable<TimelineItem> sendFeedback(Journey type, boolean isUpThumb, String feedbackValue);

    /**
     * Get voucher with callback
     *
     * @param voucherCallback callback
     */
    void getVouchers(ApiCallback<List<Voucher>> voucherCallback);

    /**
     * The outcome is reported only through the listener; nothing is returned to the caller.
     */
    void deleteTransitBookmark(String sourceId, DeleteBookmarkResponseListener listener);
}
