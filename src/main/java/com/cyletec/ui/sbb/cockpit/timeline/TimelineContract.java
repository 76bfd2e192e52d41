/*
 * Defines the two sides of the timeline screen: a View that the fragment implements, and a
 * Presenter base that fetches and deletes timeline items and reports back through the View
 * callbacks. Those callbacks let the presenter drive the adapter's load-more state, section sizes
 * and section titles.
 */
package com.cyletec.ui.sbb.cockpit.timeline;

import com.cyletec.ui.sbb.cockpit.BasePresenter;
import com.cyletec.ui.sbb.cockpit.BaseView;
import com.cyletec.ui.sbb.data.model.Timeline;

import java.util.Date;
import java.util.List;

public interface TimelineContract {

    interface View extends BaseView {

        void onGetTimelinesSuccess(List<Timeline> body, boolean isLoadMore);

        void onGetTimelinesError();

        void notifyLoadingMore(boolean loadingMore);

        void notifyLoadMoreError();

        String getSectionTitle(Date date);

        void setLastSectionTimelinesCount(int count);

        void setHasMoreItems(boolean moreItems);

        void removeTimelineItem(Timeline itemTimeline);

        void onDeleteJourneyError();

        void setPuidouxAvailable(boolean isEnabled);
    }

    abstract class Presenter extends BasePresenter<View> {

        Presenter(View view) {
            super(view);
        }

        /**
         * A null date requests the first page; for the next page the fragment passes the last
         * journey's start time.
         */
        public abstract void fetchTimelineData(Long earliestStartDate);

        public abstract void onDeleteJourneyClick(Timeline timeline, boolean removeTimeline, String reason);
    }
}
