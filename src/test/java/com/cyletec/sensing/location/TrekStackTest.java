/*
 * Checks TrekStack, which follows a path through TransitNode records stored by
 * TransitRegionDaoImpl and keeps its progress through TrekDaoImpl. A trek starts when a node is
 * added together with the nodes to watch next, and validateForTrek then accepts a position only
 * near a watched node. Each test builds nodes from JSON with Gson, stores them under one region
 * key, and creates TrekStack on the same database helper, so a second instance reads back what the
 * first one wrote.
 */
package com.cyletec.sensing.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cyletec.sensing.model.TransitNode;
import com.cyletec.sensing.persistence.database.SensingDatabaseHelper;
import com.cyletec.sensing.persistence.database.TransitNodeDaoImpl;
import com.cyletec.sensing.persistence.database.TransitRegionDaoImpl;
import com.cyletec.sensing.persistence.database.TrekDaoImpl;
import com.google.gson.Gson;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A trek through transit nodes, kept in the sensing database: which positions continue it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrekStackTest {

    private static TransitNode node(String id, double lat, double lng, String connected) {
        // Gson fills TransitNode from JSON, giving every node radius 150, exactly one connected
        // node and no connected geohashes.
        return new Gson().fromJson("{\"id\":\"" + id + "\",\"latitude\":" + lat + ",\"longitude\":" + lng
                + ",\"radius\":150,\"connectedNodes\":[\"" + connected + "\"],\"connectedGeohashes\":[]}", TransitNode.class);
    }

    @Before
    public void synchronousComputation() {
        // Any work sent to the computation scheduler runs synchronously on the test thread, so it
        // has finished before the next assertion.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void resetSchedulers() {
        // Resetting the plugins removes the handler, so later tests get the normal schedulers
        // again.
        RxJavaPlugins.reset();
    }

    @Test
    public void positionsNearTheMonitoredNodesContinueTheTrekAndItSurvivesARestart() {
        SensingDatabaseHelper helper = new SensingDatabaseHelper(RuntimeEnvironment.getApplication());
        TransitNodeDaoImpl nodes = new TransitNodeDaoImpl(helper);
        TransitNode bern = node("bern", 46.9490, 7.4390, "wankdorf");
        TransitNode wankdorf = node("wankdorf", 46.9680, 7.4650, "bern");
        new TransitRegionDaoImpl(helper, nodes).storeRegion("u0m7", Arrays.asList(bern, wankdorf));

        TrekStack trek = new TrekStack(new TrekDaoImpl(helper), nodes);
        // Before any node has been added, even the exact coordinates of a stored node do not
        // continue a trek.
        assertFalse(trek.validateForTrek(46.9680, 7.4650));

        trek.addNodeToTrek(bern, Collections.singleton(wankdorf));
        assertTrue(trek.isTrekking());
        // A point near wankdorf, the watched node, continues the trek, while a point near the
        // zurich coordinates does not.
        assertTrue(trek.validateForTrek(46.9700, 7.4660));
        assertFalse(trek.validateForTrek(47.3780, 8.5400));

        // A new TrekStack on the same helper restores the last node and the watched ids from the
        // database.
        TrekStack restored = new TrekStack(new TrekDaoImpl(helper), nodes);
        assertEquals("bern", restored.getLastNodeId());
        assertEquals(Collections.singleton("wankdorf"), restored.getLastMonitoredNodeIds());
    }

    @Test
    public void aNextNodeMovesTheTrekToItsMonitoredNodes() {
        SensingDatabaseHelper helper = new SensingDatabaseHelper(RuntimeEnvironment.getApplication());
        TransitNodeDaoImpl nodes = new TransitNodeDaoImpl(helper);
        TransitNode bern = node("bern", 46.9490, 7.4390, "wankdorf");
        TransitNode wankdorf = node("wankdorf", 46.9680, 7.4650, "zurich");
        TransitNode zurich = node("zurich", 47.3780, 8.5400, "wankdorf");
        new TransitRegionDaoImpl(helper, nodes).storeRegion("u0m7", Arrays.asList(bern, wankdorf, zurich));

        TrekStack trek = new TrekStack(new TrekDaoImpl(helper), nodes);
        trek.addNodeToTrek(bern, Collections.singleton(wankdorf));
        assertTrue(trek.validateForTrek(46.9700, 7.4660));

        // Adding wankdorf with zurich watched replaces the watched set: a point near zurich now
        // passes, and the point near wankdorf that passed before is refused.
        trek.addNodeToTrek(wankdorf, Collections.singleton(zurich));
        assertTrue(trek.validateForTrek(47.3790, 8.5410));
        assertFalse(trek.validateForTrek(46.9700, 7.4660));
    }
}
