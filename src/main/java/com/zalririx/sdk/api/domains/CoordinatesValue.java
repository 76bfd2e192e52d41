/*
 * Immutable latitude and longitude pair behind the abstract Coordinates type. It is equal to any
 * Coordinates implementation whose accessors report the same two values, and its hash is built
 * from those same values.
 */
package com.zalririx.sdk.api.domains;

final class CoordinatesValue extends Coordinates {
    private final double latitude;
    private final double longitude;

    CoordinatesValue(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Coordinates) {
            Coordinates that = (Coordinates) o;
            // Compares bit patterns rather than using ==, so NaN equals NaN while 0.0 and -0.0
            // differ; this keeps equals consistent with hashCode.
            return Double.doubleToLongBits(latitude) == Double.doubleToLongBits(that.latitude())
                    && Double.doubleToLongBits(longitude) == Double.doubleToLongBits(that.longitude());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds each 64-bit pattern to an int by XORing its high and low halves, then mixes the
        // two results with the multiplier 1000003.
        return ((int) (Double.doubleToLongBits(latitude) >>> 32 ^ Double.doubleToLongBits(latitude)) ^ 1000003) * 1000003
                ^ (int) (Double.doubleToLongBits(longitude) >>> 32 ^ Double.doubleToLongBits(longitude));
    }

    @Override
    public double latitude() {
        return latitude;
    }

    @Override
    public double longitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return "Coordinates{latitude=" + latitude + ", longitude=" + longitude + "}";
    }
}
