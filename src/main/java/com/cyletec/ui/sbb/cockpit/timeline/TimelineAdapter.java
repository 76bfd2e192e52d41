/*
 * Backs the timeline list with one flat list of Timeline rows: row 0 is a header placeholder, the
 * loaded journeys follow, then an optional load-more placeholder, and a footer placeholder comes
 * last. getItemViewType works out each row's kind from its position alone, so the placeholders'
 * contents are never read for those rows. Callers set hasMoreItems and mLastSectionTimelinesCount
 * before updateTimelines, because the footer rows and the load-more splice read them. The
 * sticky-header decoration groups rows by a hash of each row's section title.
 */
package com.cyletec.ui.sbb.cockpit.timeline;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyletec.ui.R;
import com.cyletec.ui.sbb.cockpit.timeline.viewholder.FooterHolder;
import com.cyletec.ui.sbb.cockpit.timeline.viewholder.HeaderHolder;
import com.cyletec.ui.sbb.cockpit.timeline.viewholder.JourneyHolder;
import com.cyletec.ui.sbb.cockpit.timeline.viewholder.LoadMoreHolder;
import com.cyletec.ui.sbb.cockpit.timeline.viewholder.SectionHolder;
import com.cyletec.ui.sbb.data.model.Timeline;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

public class TimelineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<SectionHolder> {

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder; any other
     * value makes onCreateViewHolder return null.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_LOAD_MORE = 2;
    private static final int TYPE_FOOTER = 3;
    private static final int TYPE_JOURNEY = 4;

    /**
     * Offsets from the list's end: two trailing placeholder rows while the load-more row exists
     * (load-more plus footer), one when only the footer is there.
     */
    private static final int TOTAL_FOOTER_ADDING_ITEM_COUNT = 2;
    private static final int TOTAL_FOOTER_ADDING_ITEM_NO_LOAD_MORE_COUNT = 1;

    private List<Timeline> mTimelines = new ArrayList<>();

    private TimelineListener mTimelineListener;

    /**
     * These flags are read only when the load-more or header row is bound; setting one does not
     * redraw any row by itself.
     */
    private boolean isLoadMoreError;
    /**
     * Number of rows in the last loaded section; a load-more update drops this many rows from the
     * end, along with the two placeholders, before appending the new page.
     */
    private int mLastSectionTimelinesCount;
    /**
     * Read by addFooterItems and getItemViewType, so it must be set before updateTimelines for the
     * appended load-more row to be typed as one.
     */
    private boolean hasMoreItems;
    private boolean isLoadingMore;
    private boolean isPuidouxAvailable;

    /**
     * Constructor for TimelineAdapter
     *
     * @param timelineListener for timeline listener
     */
    TimelineAdapter(TimelineListener timelineListener) {
        this.mTimelineListener = timelineListener;
    }

    /**
     * Rows with the same non-empty section title share one id and so one sticky header; an empty
     * or null title returns NO_ID, which gives the row no header.
     */
    @Override
    public long getHeaderId(int position) {
        Timeline timeline = mTimelines.get(position);
        String sectionTitle = timeline.getSectionTitle();
        if (TextUtils.isEmpty(sectionTitle)) {
            return RecyclerView.NO_ID;
        }

        return Math.abs(sectionTitle.hashCode());
    }

    @Override
    public SectionHolder onCreateHeaderViewHolder(ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_item_section, parent, false);
        return new SectionHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(SectionHolder sectionHolder, int position) {
        // Binds the header to the row at this position, the row whose header id was requested.
        sectionHolder.bindData(mTimelines.get(position));
    }

    @Override
    public int getItemCount() {
        return mTimelines.size();
    }

    /**
     * The checks run in this order. With 8 rows and hasMoreItems true, row 0 is the header, row 6
     * is load-more, row 7 is the footer and rows 1 to 5 are journeys. With hasMoreItems false, row
     * 6 is a journey.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        } else if (position == mTimelines.size() - TOTAL_FOOTER_ADDING_ITEM_COUNT
                && hasMoreItems) {
            return TYPE_LOAD_MORE;
        } else if (position == mTimelines.size() - 1) {
            return TYPE_FOOTER;
        } else {
            return TYPE_JOURNEY;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case TYPE_HEADER:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recycler_item_header, parent, false);
                return new HeaderHolder(view, mTimelineListener);
            case TYPE_LOAD_MORE:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recycler_item_more_items, parent, false);
                return new LoadMoreHolder(view, mTimelineListener);
            case TYPE_FOOTER:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recycler_item_footer, parent, false);
                return new FooterHolder(view);
            case TYPE_JOURNEY:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recycler_item_journey_matched, parent, false);
                return new JourneyHolder(view, mTimelineListener);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof JourneyHolder) {
            // Position minus one numbers journeys from zero, skipping the header row; FooterHolder
            // gets no data here.
            Timeline timeline = mTimelines.get(position);
            ((JourneyHolder) holder).bindData(timeline, position - 1);
        } else if (holder instanceof LoadMoreHolder) {
            ((LoadMoreHolder) holder).bindData(isLoadingMore, isLoadMoreError);
        } else if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).bindData(isPuidouxAvailable);
        }
    }

    public void setHasMoreItems(boolean hasMoreItems) {
        this.hasMoreItems = hasMoreItems;
    }

    /**
     * A load-more result replaces the tail from the start of the last section onward; a first load
     * rebuilds the whole list. For example, 8 rows (header, 5 journeys, load-more, footer) with a
     * last section of 3 give removedStart 8 - (3 + 2) = 3, so rows 3 to 7 are removed and the new
     * page plus fresh footer rows follow row 2. This assumes the load-more row is still present.
     */
    public void updateTimelines(List<Timeline> timelineList, boolean isLoadMore) {
        if (isLoadMore) {
            int itemCount = getItemCount();
            int removedStart = itemCount - (mLastSectionTimelinesCount + TOTAL_FOOTER_ADDING_ITEM_COUNT);
            // Remove the last section, the LoadMoreItem view and the FooterView
            mTimelines.subList(removedStart, itemCount).clear();
            mTimelines.addAll(timelineList);

            // Appended after the new page, so the load-more row follows the hasMoreItems value the
            // caller set for this page.
            addFooterItems();

            // The removed rows and the rows put in their place, both from the removed range's start.
            notifyItemRangeRemoved(removedStart, itemCount - removedStart);
            notifyItemRangeInserted(removedStart, getItemCount() - removedStart);
        } else {
            // First load: header, items and footer, in place of any rows of an earlier load
            mTimelines.clear();
            addHeaderItem();
            mTimelines.addAll(timelineList);
            addFooterItems();
            notifyDataSetChanged();
        }
    }

    public void setLoadMoreError(boolean loadMoreError) {
        isLoadMoreError = loadMoreError;
    }

    public boolean isLoadMoreError() {
        return isLoadMoreError;
    }

    /**
     * Row count minus 2 is the load-more row; it is rebound with the error flag set.
     */
    public void notifyLoadMoreError() {
        isLoadMoreError = true;
        notifyItemChanged(getItemCount() - TOTAL_FOOTER_ADDING_ITEM_COUNT);
    }

    public void notifyLoadingMore(boolean loadingMore) {
        isLoadingMore = loadingMore;
        notifyItemChanged(getItemCount() - TOTAL_FOOTER_ADDING_ITEM_COUNT);
    }

    /**
     * The load-more placeholder goes before the footer, so getItemViewType finds it at size minus
     * 2 and the footer at size minus 1.
     */
    private void addFooterItems() {
        if (hasMoreItems) { // Add LoadMoreItem
            mTimelines.add(Timeline.getEmptyTimeline());
        }

        // Add FooterView
        mTimelines.add(Timeline.getEmptyTimeline());
    }

    private void addHeaderItem() {
        mTimelines.add(Timeline.getEmptyTimeline());
    }

    public Timeline getLastItem() {
        return mTimelines.get(getLastItemIndex());
    }

    /**
     * Size minus 3 skips the footer and load-more rows to reach the last journey; for example, 8
     * rows give index 5. This holds only while the load-more row exists, as it does when that
     * row's click leads here.
     */
    private int getLastItemIndex() {
        return getItemCount() - (TOTAL_FOOTER_ADDING_ITEM_NO_LOAD_MORE_COUNT + TOTAL_FOOTER_ADDING_ITEM_COUNT);
    }

    public void setLastSectionTimelinesCount(int lastSectionItemCount) {
        this.mLastSectionTimelinesCount = lastSectionItemCount;
    }

    /**
     * indexOf matches with Timeline.equals; the item must be in the list, because a result of -1
     * makes remove throw.
     */
    public void removeTimelineItem(Timeline itemTimeline) {
        final int index = mTimelines.indexOf(itemTimeline);
        mTimelines.remove(index);
        notifyItemRemoved(index);
    }

    /**
     * Read only when the header row binds; calling this alone does not refresh that row.
     */
    public void setPuidouxAvailable(boolean isPuidouxAvailable) {
        this.isPuidouxAvailable = isPuidouxAvailable;
    }
}
