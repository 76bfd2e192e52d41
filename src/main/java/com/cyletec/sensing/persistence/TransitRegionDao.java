package com.cyletec.sensing.persistence;

import com.cyletec.sensing.model.TransitNode;

import io.reactivex.Observable;

import java.util.List;
import java.util.Set;

/**
 * Storage for the cached transit regions.
 */
public interface TransitRegionDao {

    void clear();

    /**
     * Returns a list of all identifiers of cached transit regions.
     */
    Set<String> getAll();

    /**
     * Returns an observable that wraps the list all identifiers of cached transit regions.
     */
    Observable<Set<String>> getAllObservable();

    /**
     * Returns the number of cached transit regions.
     */
    int getRegionCount();

    /**
     * Returns true if nodes for this region id have been stored.
     */
    boolean isRegionCached(String regionId);

    void reset();

    /**
     * Caches the nodes under the given region id.
     */
    void storeRegion(String regionId, List<TransitNode> transitNodes);
}
