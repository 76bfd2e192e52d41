package com.cyletec.ui.sbb.cockpit.timeline;

import com.cyletec.ui.sbb.data.model.Timeline;

/**
 * The timeline recycler view listener interface
 */
public interface TimelineListener {

    /**
     * Called when Journey is clicked
     *
     * @param itemTimeline             item timeline being clicked
     * @param indexJourneyMapTrackInfo index for map tracking
     */
    void onJourneyClick(Timeline itemTimeline, int indexJourneyMapTrackInfo);

    /**
     * Called when load more clicked
     */
    void onLoadMoreClick();

    /**
     * Called when information clicked
     */
    void onInformationClick();

    /**
     * Called when a journey's delete action is tapped.
     */
    void onDeleteJourneyClick(Timeline itemTimeline);
}
