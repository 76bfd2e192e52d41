/*
 * Holds a straight segment between two coordinate pairs, with longitude as x and latitude as y. It
 * precomputes the slope and y-intercept of its line for GeoPolygon's crossing tests.
 */
package geo;

public class LineSegment {
    private double slope = Double.NaN;
    private double intercept = Double.NaN;
    private boolean vertical = false;
    private final CoordinatePair start;
    private final CoordinatePair end;

    public LineSegment(CoordinatePair start, CoordinatePair end) {
        this.start = start;
        this.end = end;

        double dx = end.longitude - start.longitude;
        // Equal longitudes make the segment vertical; its slope and intercept then stay NaN, so
        // callers check isVertical() first.
        if (dx == 0) {
            vertical = true;
        } else {
            // From (0,1) to (2,5) the slope is 4/2 = 2 and the intercept is 1 - 2*0 = 1.
            slope = (end.latitude - start.latitude) / dx;
            intercept = start.latitude - slope * start.longitude;
        }
    }

    public boolean containsPoint(CoordinatePair point) {
        double maxX =
                (start.longitude > end.longitude) ? start.longitude : end.longitude;
        double minX =
                (start.longitude < end.longitude) ? start.longitude : end.longitude;
        double maxY =
                (start.latitude > end.latitude) ? start.latitude : end.latitude;
        double minY =
                (start.latitude < end.latitude) ? start.latitude : end.latitude;

        // Only the segment's bounding box is checked, with inclusive limits. Callers pass points
        // already known to lie on the segment's line.
        return
                point.longitude >= minX &&
                        point.longitude <= maxX &&
                        point.latitude >= minY &&
                        point.latitude <= maxY;
    }

    public double getSlope() {
        return slope;
    }

    public double getIntercept() {
        return intercept;
    }

    public CoordinatePair getStart() {
        return start;
    }

    public boolean isVertical() {
        return vertical;
    }

    @Override
    public String toString() {
        return String.format("%s-%s", start.toString(), end.toString());
    }
}
