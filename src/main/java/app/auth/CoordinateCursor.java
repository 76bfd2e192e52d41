/*
 * Walks every point of every ring of every feature in a FeatureCollection, one point per next()
 * call. After the last point it wraps back to the first. Three indices hold the position between
 * calls.
 */
package app.auth;

import com.zalririx.sdk.api.domains.Coordinates;
import com.zalririx.sdk.api.domains.FeatureCollection;

import java.util.List;

/**
 * Utility class to browse through all the positions of a feature collection.
 * Once the end is reached, it automatically starts over from 0.
 */
public class CoordinateCursor {

    private final FeatureCollection collection;

    private int featureIndex = 0;
    private int ringIndex = 0;
    private int pointIndex = 0;

    public CoordinateCursor(final FeatureCollection collection) {
        this.collection = collection;
    }

    public Coordinates next() {
        // Reads the current point before advancing the indices. An empty feature list or ring
        // makes this get() throw.
        Coordinates coordinates = (Coordinates) ((List) collection.features().get(featureIndex).geometry().ringList().get(ringIndex)).get(pointIndex);

        // The innermost index advances first. For example, with one feature whose rings hold 2 and
        // 3 points, successive calls give (ring 0, point 0), (0,1), (1,0), (1,1), (1,2), and then
        // (0,0) again.
        if (pointIndex < ((List) collection.features().get(featureIndex).geometry().ringList().get(ringIndex)).size() -1) {
            pointIndex++;
        } else if (ringIndex < collection.features().get(featureIndex).geometry().ringList().size() -1) {
            ringIndex++;
            pointIndex = 0;
        } else if (featureIndex < collection.features().size() -1){
            featureIndex++;
            ringIndex = 0;
            pointIndex = 0;
        } else {
            featureIndex = 0;
            ringIndex = 0;
            pointIndex = 0;
        }
        return coordinates;
    }
}
