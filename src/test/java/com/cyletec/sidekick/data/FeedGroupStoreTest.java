/*
 * Writes feed groups and items straight into the SidekickDatabase Room tables and reads one group
 * back through SidekickDataProvider. The provider gets only the feed-group/feed-item DAO, with
 * nulls for its other dependencies. Every write and read is subscribed on Schedulers.io and then
 * blocked on, so each test runs in a fixed order while Room work stays off the test thread. A
 * missing group ends the provider's Single with an AxonError instead of an empty value.
 */
package com.cyletec.sidekick.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cyletec.auth.AxonError;
import com.cyletec.model.domain.sidekick.feed.FeedGroup;
import com.cyletec.model.domain.sidekick.feed.FeedItem;
import com.cyletec.model.domain.sidekick.feed.content.ContentTemplate;
import com.cyletec.sidekick.api.data.constraints.Constraints;
import com.cyletec.sidekick.api.data.constraints.TimeRangeConstraint;
import com.cyletec.model.domain.sidekick.feed.content.FeedItemBasicContent;
import com.cyletec.sidekick.db.SidekickDatabase;
import com.cyletec.sidekick.db.entity.FeedGroupEntity;
import com.cyletec.sidekick.db.entity.FeedItemEntity;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Feed groups kept in the sidekick's Room tables are read back with their own items only. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedGroupStoreTest {

    private final SidekickDatabase db = SidekickDatabase.Companion.getInstance(RuntimeEnvironment.getApplication());
    /**
     * The four leading nulls leave the provider's other dependencies unset; these tests only call
     * getFeedGroup.
     */
    private final SidekickDataProvider provider =
            new SidekickDataProvider(null, null, null, null, db.feedGroupFeedItemDao());

    /**
     * Builds an item whose time range spans 0 to Long.MAX_VALUE. The id also forms the title
     * "Train to <id>", and current decides whether the item belongs among the group's current
     * items.
     */
    private static FeedItemEntity item(String id, String group, boolean current) {
        return new FeedItemEntity(id, group, new Constraints(new TimeRangeConstraint(0L, Long.MAX_VALUE), null), 1.0,
                5L, current, "journey", null, 0, null, null, false,
                new ContentTemplate(new FeedItemBasicContent("Train to " + id, null, null, null, null), null, null, null,
                        null, null));
    }

    @Test
    public void groupComesBackWithItsItemsAndIndex() {
        // Room refuses the main thread, as the SDK's own writers run on io
        Completable.fromAction(() -> {
            // The test reads the fourth argument back as isSdkGenerated and the last as the index.
            // g2 differs from g1 in both, so reading the wrong row would show.
            db.feedGroupDao().insert(new FeedGroupEntity("g1", 0.5, 1000L, true, 3));
            db.feedGroupDao().insert(new FeedGroupEntity("g2", 0.1, 2000L, false, 100));
            // Item c belongs to g2, and the assertions expect it to stay out of g1's items.
            db.feedItemDao().insertAll(Arrays.asList(item("a", "g1", true), item("b", "g1", false), item("c", "g2", true)));
        }).subscribeOn(Schedulers.io()).blockingAwait();

        FeedGroup group = provider.getFeedGroup("g1").subscribeOn(Schedulers.io()).blockingGet();

        assertEquals("g1", group.getId());
        assertEquals(3, group.getIndex());
        assertTrue(group.isSdkGenerated());
        HashSet<String> ids = new HashSet<>();
        for (FeedItem item : group.getItems()) {
            ids.add(item.getId());
        }
        // Comparing sets ignores the order in which the items come back.
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), ids);
        // Only a, inserted with current true, is expected among the current items; b belongs to
        // the group but is not current.
        assertEquals(1, group.getCurrentItems().size());
        assertEquals("a", group.getCurrentItems().get(0).getId());
    }

    @Test
    public void aGroupThatIsNotStoredEndsWithAnError() {
        // test() subscribes a TestObserver. awaitDone waits up to five seconds for the stream to
        // end, and assertError requires that it ended with an AxonError.
        provider.getFeedGroup("missing").subscribeOn(Schedulers.io()).test()
                .awaitDone(5, TimeUnit.SECONDS)
                .assertError(AxonError.class);
    }
}
