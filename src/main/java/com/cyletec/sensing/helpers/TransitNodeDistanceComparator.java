package com.cyletec.sensing.helpers;

import com.cyletec.sensing.model.TransitNode;

import java.util.Comparator;

/**
 * Compares transit nodes by their distance from the static 'from' point.
 */
public class TransitNodeDistanceComparator implements Comparator<TransitNode> {
    private final LatLng fromPoint;
    private final boolean orderAscending;

    /**
     * Creates a new transit node distance comparator. Orders by ascending distance.
     * @param fromPoint The point to measure distance from
     */
    public TransitNodeDistanceComparator(final LatLng fromPoint) {
        this(fromPoint, true);
    }

    /**
     * Creates a new transit node distance comparator.
     * @param fromPoint The point to measure distance from
     * @param orderAscending Whether comparisons evaluate to ascending order
     */
    public TransitNodeDistanceComparator(final LatLng fromPoint, final boolean orderAscending) {
        this.fromPoint = fromPoint;
        this.orderAscending = orderAscending;
    }

    @Override
    public int compare(final TransitNode firstNode, final TransitNode secondNode) {
        // Distances are recomputed on each comparison, so a sort of n nodes does about 2·n·log n
        // distance calculations.
        final float firstDistance = LocationHelper.distanceBetweenCoordinates(
                fromPoint,
                new LatLng(firstNode.getLatitude(),
                        firstNode.getLongitude()));
        final float secondDistance = LocationHelper.distanceBetweenCoordinates(
                fromPoint,
                new LatLng(secondNode.getLatitude(),
                        secondNode.getLongitude()));
        // order by ascending distance:
        if (orderAscending) {
            return Float.compare(firstDistance, secondDistance);
        } else {
            // Swapping the arguments gives descending order. Float.compare keeps NaN consistent,
            // which negating the result would also do, but swapping avoids overflow concerns
            // entirely.
            return Float.compare(secondDistance, firstDistance);
        }
    }
}
