/*
 * Checks the timeline adapter's row count and view types as pages of journeys are given to it with
 * updateTimelines. The journeys helper builds empty timelines that share one section title.
 * NotifiedCount follows the adapter's change notifications the way a RecyclerView would. The first
 * test checks that appending a page that overlaps the last section keeps the notified count equal
 * to the real one. The second checks that replacing the first page with itself does not double its
 * rows.
 */
package com.cyletec.ui.sbb.cockpit.timeline;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v7.widget.RecyclerView;

import com.cyletec.ui.sbb.data.model.Timeline;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The travel cockpit's timeline rows: a header, the journeys by day, the load-more row and the footer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimelineAdapterTest {

    /**
     * No listener is passed.
     */
    private final TimelineAdapter adapter = new TimelineAdapter(null);

    /**
     * Returns count empty timelines, each with the given day as its section title.
     */
    private static List<Timeline> journeys(String day, int count) {
        List<Timeline> journeys = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Timeline journey = Timeline.getEmptyTimeline();
            journey.setSectionTitle(day);
            journeys.add(journey);
        }
        return journeys;
    }

    /** The row count a list learns from the adapter's notifications, as a RecyclerView keeps it. */
    private static class NotifiedCount extends RecyclerView.AdapterDataObserver {
        /**
         * Starts at the adapter's count when registered, then only changes by what the
         * notifications say, so it drifts from getItemCount if the adapter announces a change
         * wrongly or not at all.
         */
        int count;
        private final RecyclerView.Adapter<?> adapter;

        NotifiedCount(RecyclerView.Adapter<?> adapter) {
            this.adapter = adapter;
            count = adapter.getItemCount();
            adapter.registerAdapterDataObserver(this);
        }

        @Override
        public void onChanged() {
            // A full change gives no sizes, so the count is taken again from the adapter.
            count = adapter.getItemCount();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            count += itemCount;
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            count -= itemCount;
        }
    }

    @Test
    public void anotherPageTellsTheListOfItsNewRows() {
        adapter.setHasMoreItems(true);
        List<Timeline> firstPage = journeys("Monday", 2);
        firstPage.addAll(journeys("Sunday", 2));
        // The first page has 4 journeys, 2 Monday and 2 Sunday, and more pages are expected; the
        // observer is registered only after this page, so it starts from the adapter's count here.
        adapter.updateTimelines(firstPage, false);
        NotifiedCount list = new NotifiedCount(adapter);

        // the next page repeats Sunday's last journey and brings Saturday's; no page after it
        adapter.setLastSectionTimelinesCount(2);
        adapter.setHasMoreItems(false);
        List<Timeline> nextPage = journeys("Sunday", 1);
        nextPage.addAll(journeys("Saturday", 4));
        adapter.updateTimelines(nextPage, true);

        // The adapter is expected to hold 1 + 2 + 5 + 1 = 9 rows, and the observer, adding and
        // removing only what was announced, must reach the same 9.
        assertEquals(1 + 2 + 5 + 1, adapter.getItemCount());
        assertEquals(adapter.getItemCount(), list.count);
    }

    @Test
    public void firstPageFetchedAgainShowsItsRowsOnce() {
        adapter.updateTimelines(journeys("Monday", 2), false);

        // Passing false replaces the timelines rather than appending, so fetching the same page
        // again keeps 4 rows.
        adapter.updateTimelines(journeys("Monday", 2), false);

        assertEquals(1 + 2 + 1, adapter.getItemCount());
        // The first and last rows have their own types, and the two journey rows in between share
        // one type.
        assertEquals(Arrays.asList(1, 4, 4, 3), Arrays.asList(adapter.getItemViewType(0),
                adapter.getItemViewType(1), adapter.getItemViewType(2), adapter.getItemViewType(3)));
    }
}
