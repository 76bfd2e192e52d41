/*
 * Tests whether a point lies inside a polygon built from coordinate pairs, taking longitude as x
 * and latitude as y. PolygonBuilder collects points in order, grows a bounding box, and adds an
 * edge from each new point to the one before it. build() adds the closing edge from the last point
 * back to the first. containsPoint() rejects points outside the box, then draws a segment from
 * just left of the box's lower-left corner to the point and counts the edges it crosses; an odd
 * count means inside.
 */
package geo;

import java.util.ArrayList;
import java.util.List;

public class GeoPolygon {
    private final List<LineSegment> edges;
    private final Bounds bounds;

    private boolean intersects(LineSegment a, LineSegment b) {
        CoordinatePair intersection;

        if (!a.isVertical() && !b.isVertical()) {
            // Equal slopes mean parallel lines, which count as not crossing even when they
            // overlap.
            double slopeDistance = a.getSlope() - b.getSlope();
            if (slopeDistance == 0) return false;

            // This solves a.slope*x + a.intercept = b.slope*x + b.intercept for x. For example,
            // slopes 1 and -1 with intercepts 0 and 2 give x = 2/2 = 1 and y = -1*1 + 2 = 1.
            double x = (b.getIntercept() - a.getIntercept()) / (a.getSlope() - b.getSlope());
            double y = b.getSlope() * x + b.getIntercept();

            intersection = new CoordinatePair(x, y);
        } else if (a.isVertical() && !b.isVertical()) {
            double x = a.getStart().longitude;
            double y = b.getSlope() * x + b.getIntercept();

            intersection = new CoordinatePair(x, y);
        } else if (!a.isVertical() && b.isVertical()) {
            double x = b.getStart().longitude;
            double y = a.getSlope() * x + a.getIntercept();

            intersection = new CoordinatePair(x, y);
        } else {
            // Both vertical and therefore parallel
            return false;
        }

        // The crossing point of the two full lines counts only if it falls within both segments'
        // bounding boxes.
        return b.containsPoint(intersection) && a.containsPoint(intersection);
    }

    private LineSegment buildRay(CoordinatePair point) {
        // Shifting the origin left by one ten-millionth of the box width puts it outside the box,
        // so it cannot coincide with a vertex at (minX, minY).
        final double buffer = (bounds.maxX - bounds.minX) / 10_000_000;
        CoordinatePair origin = new CoordinatePair(bounds.minX - buffer, bounds.minY);

        return new LineSegment(origin, point);
    }

    public boolean containsPoint(CoordinatePair point) {
        if (!inBounds(point)) {
            return false;
        }

        LineSegment ray = buildRay(point);
        int intersections = 0;
        for (LineSegment edge : edges) {
            if (intersects(ray, edge)) {
                ++intersections;
            }
        }

        // A segment starting outside crosses the boundary once to enter and once more to leave, so
        // an odd count leaves the point inside.
        return intersections % 2 != 0;
    }

    private GeoPolygon(List<LineSegment> edges, Bounds bounds) {
        this.edges = edges;
        this.bounds = bounds;
    }

    public static PolygonBuilder builder() {
        return new PolygonBuilder();
    }

    private static class Bounds {
        /**
         * updateBounds() overwrites every field with the first point, so these starting values
         * never reach a query.
         */
        public double maxX = Double.NEGATIVE_INFINITY;
        public double minX = Double.NEGATIVE_INFINITY;
        public double maxY = Double.NEGATIVE_INFINITY;
        public double minY = Double.NEGATIVE_INFINITY;
    }

    public static class PolygonBuilder {
        private List<CoordinatePair> points = new ArrayList<>();
        private List<LineSegment> edges = new ArrayList<>();
        private Bounds bounds = null;
        private boolean empty = true;
        private boolean built = false;

        private void validate() {
            // Fewer than three points cannot enclose an area, so build() fails with an unchecked
            // exception before the edge list is touched.
            if (points.size() < 3) {
                throw new RuntimeException("Polygon must have at least 3 points");
            }
        }

        private void updateBounds(CoordinatePair point) {
            // The first point sets all four limits. Later points widen only the side they exceed;
            // else-if is enough because a value above the maximum cannot also be below the
            // minimum.
            if (empty) {
                bounds = new Bounds();

                bounds.maxX = bounds.minX = point.longitude;
                bounds.maxY = bounds.minY = point.latitude;
                empty = false;
            } else {
                if (point.longitude > bounds.maxX) {
                    bounds.maxX = point.longitude;
                } else if (point.longitude < bounds.minX) {
                    bounds.minX = point.longitude;
                }

                if (point.latitude > bounds.maxY) {
                    bounds.maxY = point.latitude;
                } else if (point.latitude < bounds.minY) {
                    bounds.minY = point.latitude;
                }
            }
        }

        public PolygonBuilder addPoint(CoordinatePair point) {
            if (built) {
                points = new ArrayList<>();
                built = false;
            }

            updateBounds(point);

            points.add(point);

            // Each point after the first adds an edge from the point before it. Points A, B and C
            // give A-B and B-C, and build() then adds C-A.
            if (points.size() > 1) {
                LineSegment ls = new LineSegment(points.get(points.size() - 2), point);
                edges.add(ls);
            }

            return this;
        }

        public GeoPolygon build() {
            validate();

            if (!built) {
                edges.add(new LineSegment(points.get(points.size() - 1), points.get(0)));
            }

            return new GeoPolygon(edges, bounds);
        }
    }

    private boolean inBounds(CoordinatePair coordinates) {
        // Points on the box's edges count as in bounds, since each test negates a strict
        // comparison.
        return
                !(coordinates.longitude < bounds.minX) &&
                        !(coordinates.longitude > bounds.maxX) &&
                        !(coordinates.latitude < bounds.minY) &&
                        !(coordinates.latitude > bounds.maxY);
    }
}
