/*
 * Keeps the trek as a stack of entries, each holding a triggered node, the node ids monitored
 * after it and a creation time, and mirrors every change into TrekDao. Pushes, clears and the
 * restore started by the constructor run on the computation scheduler under the instance lock, so
 * their effect shows up later than the call. validateForTrek lets the trek continue only while the
 * newest entry is at most an hour old and the position lies in a padded box around that entry's
 * monitored nodes, a box built lazily and reset on each push or clear.
 */
package com.cyletec.sensing.location;

import com.cyletec.sensing.helpers.LatLng;
import com.cyletec.sensing.helpers.LocationHelper;
import com.cyletec.sensing.model.TransitNode;
import com.cyletec.sensing.model.TrekEntry;
import com.cyletec.sensing.persistence.TransitNodeDao;
import com.cyletec.sensing.persistence.TrekDao;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Set;

public class TrekStack {

    private static final String TAG = TrekStack.class.getSimpleName();

    /**
     * Padding passed to LocationHelper.boundingBox around the monitored nodes' coordinates.
     */
    private static final double BOUNDING_BOX_PADDING = 1000d;
    /**
     * 60 * 60 * 1000 = 3,600,000 ms, one hour between the newest entry and a validation.
     */
    private static final long MAX_TIME_BETWEEN_NODES = 60 * 60 * 1000;

    /**
     * The newest entry is at the head: push adds there and peek reads it.
     */
    private final Deque<TrekEntry> trekNodes = new ArrayDeque<>();

    private final TrekDao trekDao;
    private final TransitNodeDao transitNodeDao;

    /**
     * Box of the newest entry's monitored nodes; null until first needed and again after each push
     * or clear.
     */
    private LatLng[] boundingBox;

    public TrekStack(TrekDao trekDao, TransitNodeDao transitNodeDao) {
        this.trekDao = trekDao;
        this.transitNodeDao = transitNodeDao;

        // Restores stored entries under the instance lock. Restored entries go below any entries
        // added meanwhile, with the last entry returned highest among them. Errors from the
        // restore are ignored.
        io.reactivex.Completable.fromAction(() -> {
            synchronized (TrekStack.this) {
                final Deque<TrekEntry> restored = new ArrayDeque<>();
                for (TrekEntry trekEntry : trekDao.getTrekEntries()) {
                    restored.push(trekEntry);
                }
                for (TrekEntry trekEntry : restored) {
                    trekNodes.addLast(trekEntry);
                }
            }
        }).subscribeOn(Schedulers.computation()).doOnError((Consumer<Throwable>) t -> {}).subscribe(() -> {}, t -> {});
    }

    /**
     * Collects the nodes' coordinates and returns the padded box that LocationHelper.boundingBox
     * builds around them.
     */
    private static LatLng[] createBoundingBoxForNodes(Set<TransitNode> nodes) {
        List<LatLng> coordinates = new ArrayList<>();
        for (TransitNode transitNode: nodes) {
            coordinates.add(new LatLng(transitNode.getLatitude(), transitNode.getLongitude()));
        }
        return LocationHelper.boundingBox(BOUNDING_BOX_PADDING, coordinates);
    }

    /**
     * Returns null when not trekking or when none of the monitored nodes are stored, which makes
     * validateForTrek fail.
     */
    private LatLng[] getBoundingBox() {
        // Create the bounding box based on the set of last monitored nodes
        if (isTrekking()) {
            if (boundingBox == null) {
                setBoundingBox(getLastMonitoredNodeIds());
            }
            return boundingBox;
        } else {
            return null;
        }
    }

    /**
     * Requires a non-empty stack, since peek would otherwise return null.
     */
    private long getLastNodeAgeMillis() {
        return System.currentTimeMillis() - trekNodes.peek().getCreationTimestamp();
    }

    /**
     * If none of the ids resolve to stored nodes, the trek is cleared and the box stays null.
     */
    private void setBoundingBox(Set<String> nodeIds) {
        final Set<TransitNode> nodes = transitNodeDao.findNodesByIds(nodeIds);
        if (nodes.isEmpty()) {
            // no stored nodes to build the bounding box with, reset the trek
            clear();
            return;
        }
        boundingBox = createBoundingBoxForNodes(nodes);
    }

    /**
     * Records node and the ids of connectedNodes as the newest entry and persists them,
     * asynchronously on the computation scheduler.
     */
    void addNodeToTrek(TransitNode node, Set<TransitNode> connectedNodes) {

        // Ids are copied on the calling thread, so later changes to the caller's set do not alter
        // the entry.
        final List<String> monitoredNodeIds = new ArrayList<>();
        for (TransitNode connectedNode: connectedNodes) {
            monitoredNodeIds.add(connectedNode.getId());
        }

        io.reactivex.Completable.fromAction(() -> {
            synchronized (TrekStack.this) {
                trekNodes.push(
                        new TrekEntry(
                                node.getId(),
                                monitoredNodeIds.toArray(new String[monitoredNodeIds.size()]),
                                System.currentTimeMillis()
                        )
                );
                // The box belongs to the previous entry, so it is reset for lazy rebuilding from
                // the new one.
                boundingBox = null;
                trekDao.insert(
                        node.getId(),
                        monitoredNodeIds
                );
            }
        }).subscribeOn(Schedulers.computation()).subscribe();

    }

    /**
     * The box is reset at once, while the stack and stored entries are emptied later on the
     * computation scheduler.
     */
    void clear() {
        boundingBox = null;

        io.reactivex.Completable.fromAction(() -> {
            synchronized (TrekStack.this) {
                trekNodes.clear();
                trekDao.clear();
            }
        }).subscribeOn(Schedulers.computation()).subscribe();
    }

    /**
     * Returns an empty set when no entry exists.
     */
    public synchronized Set<String> getLastMonitoredNodeIds() {
        if (isTrekking()) {
            return trekNodes.peek().getMonitoredIds();
        } else {
            return Collections.emptySet();
        }
    }

    public synchronized String getLastNodeId() {
        if (trekNodes.size() > 0) {
            return trekNodes.peek().getNodeId();
        } else {
            return null;
        }
    }

    /**
     * True while the stack holds an entry.
     */
    public boolean isTrekking() {
        return getLastNodeId() != null;
    }

    /**
     * Example: with box[0] at (52.6, 13.5) and box[2] at (52.4, 13.2), a fresh trek validates at
     * (52.5, 13.3) but not at (52.7, 13.3); box[0] is treated as the maximum corner and box[2] as
     * the minimum.
     */
    synchronized boolean validateForTrek(double latitude, double longitude) {
        boolean valid = false;

        if (isTrekking()) {
            if (getLastNodeAgeMillis() > MAX_TIME_BETWEEN_NODES) {
                // the last node is too old for the trek to continue
                valid = false;
            } else {
                final LatLng[] box = getBoundingBox();
                if (box != null) {
                    boolean inLatBounds = latitude <= box[0].getLat() && latitude >= box[2].getLat();
                    boolean inLngBounds = longitude <= box[0].getLng() && longitude >= box[2].getLng();
                    valid = inLatBounds && inLngBounds;
                }
            }
        }

        return valid;
    }
}
