/*
 * Gson-mapped geolocation reply that keeps an accuracy value and a nested lat/lng object, and
 * exposes the coordinates through flat getters.
 */
package com.zalririx.sdk.internal.adapters.https.model;

import com.google.gson.annotations.SerializedName;

public class GeolocationResponse {

    @SerializedName("accuracy")
    private final Integer accuracy;

    @SerializedName("location")
    private final Location location;

    public GeolocationResponse(Location location, Integer accuracy) {
        this.location = location;
        this.accuracy = accuracy;
    }

    /**
     * Boxed, so a reply without an accuracy key gives null here rather than 0.
     */
    public Integer getAccuracy() {
        return accuracy;
    }

    /**
     * Dereferences the nested location, so this throws NullPointerException when location is null.
     */
    public double getLatitude() {
        return location.lat;
    }

    public double getLongitude() {
        return location.lng;
    }

    private static class Location {

        @SerializedName("lat")
        final double lat;

        @SerializedName("lng")
        final double lng;

        public Location(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }

    }

}
