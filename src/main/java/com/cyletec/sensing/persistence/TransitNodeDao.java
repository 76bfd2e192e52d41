package com.cyletec.sensing.persistence;

import com.cyletec.sensing.model.TransitNode;

import io.reactivex.Observable;

import java.util.List;
import java.util.Set;

/**
 * Storage for the transit node data model.
 */
public interface TransitNodeDao {

    void clear();

    /**
     * Get a list of all transit nodes.
     */
    Set<TransitNode> getAll();

    /**
     * Returns an observable that wraps the list of all transit nodes.
     */
    Observable<Set<TransitNode>> getAllObservable();

    /**
     * Retrieve a specific transit node by id.
     */
    TransitNode getById(String nodeId);

    /**
     * Stores the nodes tagged with the given region id.
     */
    void insert(List<TransitNode> nodes, String regionId);

    Set<TransitNode> findNodesByIds(Set<String> nodeIds);

    Set<TransitNode> findNodesByRegion(String regionId);

    /**
     * Finds nodes inside a box of the given size centred on the coordinate.
     */
    Set<TransitNode> findNodesWithinBox(double latitude, double longitude, double boxSize);

    void reset();
}
