/*
 * Picks which transit nodes are monitored as geofences, reacting to location updates, geofence
 * triggers and transit-region cache updates that setup() subscribes to on the io scheduler.
 * Location updates first fetch uncached geohash regions around the user, then rebuild the
 * monitored set from the trek's last monitored nodes plus nearby stored nodes. A triggered
 * transit-node geofence pushes that node and its nearest connected nodes onto the TrekStack and
 * monitors them, padded with nearby nodes. updateMonitoredNodes turns each chosen set into
 * geofence removals and additions, and isEnabled() reports false until setup() has added
 * subscriptions.
 */
package com.cyletec.sensing.location;

import android.content.Context;
import android.location.Location;

import com.cyletec.sensing.Controller;
import com.cyletec.sensing.helpers.LatLng;
import com.cyletec.sensing.helpers.LocationHelper;
import com.cyletec.sensing.helpers.TransitNodeDistanceComparator;
import com.cyletec.sensing.model.GeofenceInfo;
import com.cyletec.sensing.model.TransitNode;
import com.cyletec.sensing.networking.SensingServiceClient;
import com.cyletec.sensing.networking.data.TransitNodeResponse;
import com.cyletec.sensing.persistence.SensingPreferences;
import com.cyletec.sensing.persistence.TransitNodeDao;
import com.cyletec.sensing.persistence.TransitRegionDao;

import ch.hsr.geohash.GeoHash;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class TransitNodeController implements Controller {

    private static final String TAG = TransitNodeController.class.getSimpleName();

    public static final String TRANSIT_NODE_GEOFENCE_TYPE = "transitNode";

    private final SensingServiceClient sensingServiceClient;
    private final LocationController locationController;
    private final GeofenceController geofenceController;
    private final TransitNodeDao transitNodeDao;
    private final TransitRegionDao transitRegionDao;
    private final TrekStack trekStack;
    private final SensingPreferences sensingPreferences;

    /**
     * Geohash prefixes whose fetch is in flight; entries are added under the refreshRegionCache
     * lock but removed from network callbacks on another thread, so the set itself is
     * synchronized.
     */
    private final Set<String> refreshRegions = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Holds the subscriptions added in setup(); a non-zero size is how isEnabled() tells that
     * setup() has run, and teardown() replaces it because a disposed composite would dispose
     * anything added later.
     */
    private CompositeDisposable compositeSubscriptions = new CompositeDisposable();

    /**
     * Passed both to the stored-node box search in fillUpWithProximityNodes and to the bounding
     * box whose covering geohash cells are fetched on each location update.
     */
    private static final double BOUNDING_BOX_DISTANCE = 2000.0d;
    /**
     * Region cache keys are geohashes of this length: longer regions are cut to it, and
     * onTransitRegionsUpdated hashes the current location at the same length so the keys compare.
     */
    private static final int GEOHASH_CHARACTER_PRECISION = 4;

    public TransitNodeController(SensingServiceClient sensingServiceClient,
                                 LocationController locationController,
                                 GeofenceController geofenceController,
                                 TransitNodeDao transitNodeDao,
                                 TransitRegionDao transitRegionDao,
                                 TrekStack trekStack,
                                 SensingPreferences sensingPreferences) {

        this.sensingServiceClient = sensingServiceClient;
        this.locationController = locationController;
        this.geofenceController = geofenceController;
        this.transitNodeDao = transitNodeDao;
        this.transitRegionDao = transitRegionDao;
        this.trekStack = trekStack;
        this.sensingPreferences = sensingPreferences;
    }

    @Override
    public boolean isEnabled() {
        // True only after setup() and before teardown(), and only while location, the sensing
        // region check and geofencing all allow it.
        return compositeSubscriptions.size() > 0
                && locationController.isEnabled()
                && locationController.isCurrentLocationWithinSensingRegion()
                && geofenceController.isEnabled();
    }

    @Override
    public void setup(Context context) {
        // The three streams are subscribed on the io scheduler, so their callbacks can run at the
        // same time; the shared geofence and cache work below is therefore locked.
        compositeSubscriptions.add(locationController.getCurrentLocationObservable()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(this::onLocationChanged));

        compositeSubscriptions.add(geofenceController.getGeofenceEventObservable()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(this::onGeofenceEvent));

        compositeSubscriptions.add(transitRegionDao.getAllObservable()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(this::onTransitRegionsUpdated));
    }

    @Override
    public void teardown() {
        compositeSubscriptions.dispose();
        compositeSubscriptions.clear();
        compositeSubscriptions = new CompositeDisposable();

        // Dropping the trek means a later setup() does not resume from the nodes of an earlier
        // session.
        trekStack.clear();
    }

    /**
     * Returns a copy of nodes topped up with stored nodes from the box around location, taken in
     * comparator order until the total-monitored-regions limit is reached; the given nodes are
     * always kept, even when they alone reach the limit.
     */
    private Set<TransitNode> fillUpWithProximityNodes(LatLng location, Set<TransitNode> nodes) {
        final Set<TransitNode> result = new HashSet<>(nodes);
        final int maxMonitoredRegions = sensingPreferences.getSensingConfiguration().getTotalMonitoredRegions();
        // For example, with a limit of 20 and 5 given nodes, up to 15 box nodes are added; with 20
        // or more given nodes the box search is skipped.
        if (maxMonitoredRegions - result.size() > 0) {
            final List<TransitNode> boxResults = orderResultsByDistance(
                    transitNodeDao.findNodesWithinBox(location.getLat(), location.getLng(), BOUNDING_BOX_DISTANCE),
                    location,
                    true
            );
            final Iterator<TransitNode> transitNodeIterator = boxResults.iterator();
            // Adding a node that is already in the set leaves the size unchanged, so the loop
            // moves on to the next candidate instead of counting it.
            while (transitNodeIterator.hasNext() && result.size() < maxMonitoredRegions) {
                result.add(transitNodeIterator.next());
            }
        }
        return result;
    }

    /**
     * Keeps only geofences of the transit-node type and reacts to the first of them; any further
     * transit nodes in the same event are ignored.
     */
    private void onGeofenceEvent(GeofenceTriggerEvent geofenceTriggerEvent) {
        final List<String> geofenceIds = new ArrayList<>();
        for (GeofenceInfo geofenceInfo : geofenceTriggerEvent.getTriggeredGeofences()) {
            if (TRANSIT_NODE_GEOFENCE_TYPE.equals(geofenceInfo.getType())) {
                geofenceIds.add(geofenceInfo.getId());
            }
        }

        TransitNode triggeredNode = null;
        if (geofenceIds.size() > 0) {
            // A node id missing from the store yields null, and the event is then dropped.
            triggeredNode = transitNodeDao.getById(geofenceIds.get(0));
        }

        if (triggeredNode != null) {
            onGraphNodeTriggered(triggeredNode, geofenceTriggerEvent.getTriggeringLocation());
        }
    }

    /**
     * Advances the trek to triggeredNode: prefetches its connected regions, limits its connected
     * nodes to the configured maximum, records the step on the trek stack and monitors those nodes
     * plus nearby ones.
     */
    private void onGraphNodeTriggered(TransitNode triggeredNode, Location triggeringLocation) {
        final Set<String> connectedRegions = triggeredNode.getConnectedRegions();
        if (!connectedRegions.isEmpty()) {
            for (String region : connectedRegions) {
                // Only strings that pass the geohash check are fetched, so malformed region
                // entries are skipped.
                if (LocationHelper.isValidGeohashString(region)) {
                    refreshRegionCache(region);
                }
            }
        }

        // Without connected nodes the trek is cleared and the monitored geofences stay as they
        // were.
        if (triggeredNode.getConnectedNodeIds().isEmpty()) {
            // no connected nodes, the trek ends here
            trekStack.clear();
            return;
        }

        Set<TransitNode> connectedNodes = new HashSet<>(transitNodeDao.findNodesByIds(triggeredNode.getConnectedNodeIds()));
        final int maxConnectedRegions = sensingPreferences.getSensingConfiguration().getMaxConnectedRegions();
        // With a limit of 3 and 5 connected nodes, they are sorted by distance from the triggered
        // node, the triggered node is put first and the first 3 entries (the triggered node and
        // two connected nodes) are kept; with 2 connected nodes all stay and the triggered node is
        // simply added.
        if (connectedNodes.size() >= maxConnectedRegions) {
            List<TransitNode> orderedConnectedNodes = orderResultsByDistance(
                    new ArrayList<>(connectedNodes),
                    new LatLng(triggeredNode.getLatitude(), triggeredNode.getLongitude()),
                    false
            );

            // the triggered node goes first so it is always kept in the limited selection
            orderedConnectedNodes.add(0, triggeredNode);
            orderedConnectedNodes = orderedConnectedNodes.subList(0, maxConnectedRegions);
            connectedNodes = new HashSet<>(orderedConnectedNodes);
        } else {
            connectedNodes.add(triggeredNode);
        }

        // push trekking info/entry into stack (last node, future monitors, timestamp)
        trekStack.addNodeToTrek(triggeredNode, connectedNodes);

        final Set<TransitNode> finalConnectedNodes = connectedNodes;
        // The fill-up centres on where the geofence fired, not on the node's own coordinates.
        final Set<TransitNode> nodes = fillUpWithProximityNodes(new LatLng(triggeringLocation.getLatitude(), triggeringLocation.getLongitude()), finalConnectedNodes);

        updateMonitoredNodes(nodes);

    }

    private void onLocationChanged(Location location) {

        if (location == null) {
            return;
        }

        // Outside the sensing region nothing is fetched and monitoring is left unchanged.
        if (locationController.isCurrentLocationWithinSensingRegion()) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();

            // Update all current regions if not cached

            for (String region: LocationHelper.getRegionsFromCoordinates(GEOHASH_CHARACTER_PRECISION,
                    LocationHelper.boundingBox(latitude, longitude, BOUNDING_BOX_DISTANCE))) {
                // Each geohash cell covering the box around the location is fetched once if it is
                // not yet cached, so nodes near the user become available to the box search.
                refreshRegionCache(region);
            }
            refreshMonitoredNodes(latitude, longitude);
        }
    }

    /**
     * Reacts to stored regions changing: if the user's own cell is among them, the newly stored
     * nodes may change the selection, so monitoring is recomputed.
     */
    private void onTransitRegionsUpdated(Set<String> regions) {
        final Location currentLocation = locationController.getCurrentLocation();
        if (currentLocation == null) {
            return;
        }
        if (regions.contains(GeoHash.geoHashStringWithCharacterPrecision(currentLocation.getLatitude(), currentLocation.getLongitude(), GEOHASH_CHARACTER_PRECISION))) { // user is in the updated region
            // While trekking, the last node's trigger is replayed at the current location so its
            // connected nodes are looked up again, now including any just stored.
            if (trekStack.isTrekking()) {
                TransitNode lastNode = transitNodeDao.getById(trekStack.getLastNodeId());
                if (lastNode != null) {
                    onGraphNodeTriggered(lastNode, currentLocation);
                }
            } else {
                refreshMonitoredNodes(currentLocation.getLatitude(), currentLocation.getLongitude());
            }
        }
    }

    /**
     * Sorts the given nodes by their distance to the given location.
     * @param reverse passed on to the distance comparator to select the sort direction
     */
    private List<TransitNode> orderResultsByDistance(Collection<TransitNode> results, LatLng location, boolean reverse) {
        // Sorting a copy leaves the caller's collection untouched.
        List<TransitNode> ordered = new ArrayList<>(results);
        Collections.sort(
                ordered,
                new TransitNodeDistanceComparator(location, reverse)
        );
        return ordered;
    }

    /**
     * Rebuilds monitoring at a position: a valid trek contributes its last monitored nodes, and
     * the rest is filled with nearby stored nodes.
     */
    private void refreshMonitoredNodes(double lat, double lng) {

        final Set<TransitNode> boxedNodes = new HashSet<>();

        // while trekking, keep the nodes of the last trek entry; if the trek is no longer valid, reset the trek stack
        if (trekStack.isTrekking()) {
            // A trek that has gone stale or left its bounding box is cleared, so only proximity
            // nodes are used.
            if (trekStack.validateForTrek(lat, lng)) {
                boxedNodes.addAll(transitNodeDao.findNodesByIds(trekStack.getLastMonitoredNodeIds()));
            } else {
                // outside the trek's bounding box or the trek has expired
                trekStack.clear();
            }
        }


        final Set<TransitNode> nodes = fillUpWithProximityNodes(new LatLng(lat, lng), boxedNodes);

        updateMonitoredNodes(nodes);
    }

    /**
     * Updates the monitored regions with the given nodes.
     */
    private void updateMonitoredNodes(Set<TransitNode> transitNodes) {
        // Locks the read-compare-write of current geofences, since location, geofence and region
        // callbacks can call this at the same time.
        synchronized (this) {
            // Starts as every monitored transit-node id; ids still wanted are taken out, leaving
            // exactly the geofences to drop.
            final Set<String> removed = new HashSet<>(
                    geofenceController.getCurrentGeofencesByType(TRANSIT_NODE_GEOFENCE_TYPE).keySet()
            );
            final Set<GeofenceInfo> newGeofences = new HashSet<>();

            for (TransitNode node : transitNodes) {
                final String nodeId = node.getId();
                if (removed.contains(nodeId)) {
                    //already being monitored, don't remove it
                    removed.remove(nodeId);
                } else {
                    // A positive radius from preferences overrides each node's own radius; zero or
                    // a negative value means the node's radius is used.
                    float radius = sensingPreferences.getTransitNodeGeofenceRadius();
                    if (radius <= 0) {
                        radius = node.getRadius();
                    }
                    newGeofences.add(
                            new GeofenceInfo.Builder()
                                    .withId(nodeId)
                                    .ofType(TRANSIT_NODE_GEOFENCE_TYPE)
                                    .setCircularRegion(node.getLatitude(), node.getLongitude(), radius)
                                    .build()
                    );
                }
            }

            // Stale geofences are removed before new ones are added, and each call is skipped when
            // it has nothing to do.
            if (removed.size() > 0) {
                geofenceController.removeRegionGeofence(removed);
            }

            if (newGeofences.size() > 0) {
                geofenceController.addRegionGeofence(false, newGeofences);
            }
        }
    }

    /**
     * Starts a background fetch of one region's nodes unless the region is already stored or being
     * fetched; the lock makes the check and the in-flight mark one step.
     */
    private synchronized void refreshRegionCache(String region) {
        // A six-character geohash is cut to its first four characters, so nearby finer cells share
        // one cache entry.
        if (region.length() > GEOHASH_CHARACTER_PRECISION) {
            region = region.substring(0, GEOHASH_CHARACTER_PRECISION);
        }

        if (refreshRegions.contains(region)) {
            // this region is already being refreshed
            return;
        }

        if (transitRegionDao.isRegionCached(region)) {
            return;
        }

        // Marked before the request starts so calls arriving while it runs return early.
        refreshRegions.add(region);

        final String finalGeohash = region;
        sensingServiceClient.getNodesByRegion(region)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new SingleObserver<TransitNodeResponse>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                    }

                    @Override
                    public void onSuccess(TransitNodeResponse transitNodeResponse) {
                        transitRegionDao.storeRegion(finalGeohash, transitNodeResponse.getTransitNodes());
                        refreshRegions.remove(finalGeohash);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Clearing the mark on failure lets a later location update or trigger
                        // retry the region.
                        refreshRegions.remove(finalGeohash);
                    }
                });
    }
}
