/*
 * Holds a node id, the ids monitored from that node and a creation time, all fixed at
 * construction.
 */
package com.cyletec.sensing.model;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * A transit node passed on the trek, with the ids of the nodes monitored from it.
 */
public class TrekEntry {
    private final String nodeId;
    private final Set<String> monitoredIds;
    private final long creationTimestamp;

    public TrekEntry(String nodeId, String[] monitoredIds, long creationTimestamp) {
        this.nodeId = nodeId;
        // Copying into a HashSet drops duplicates and order, so {"a","b","a"} becomes {a, b};
        // later changes to the array don't reach the set, and a null array throws
        // NullPointerException.
        this.monitoredIds = new HashSet<>(Arrays.asList(monitoredIds));
        this.creationTimestamp = creationTimestamp;
    }

    public String getNodeId() {
        return nodeId;
    }

    public Set<String> getMonitoredIds() {
        return monitoredIds;
    }

    public long getCreationTimestamp() {
        return creationTimestamp;
    }
}
