/*
 * Immutable pair set once by the constructor; neither value is range-checked, so any double,
 * including NaN, is kept.
 */
package com.cyletec.sensing.helpers;

/**
 * A latitude/longitude pair in degrees.
 */
public class LatLng {
    private final double lat;
    private final double lng;

    public LatLng(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
