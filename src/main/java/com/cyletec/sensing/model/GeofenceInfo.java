package com.cyletec.sensing.model;

import com.cyletec.sensing.helpers.LatLng;

/**
 * Represents a sensing geofence.
 */
public class GeofenceInfo {

    /**
     * Identity of a geofence: equals and hashCode compare only this field, so two geofences with
     * the same id count as the same entry in sets and maps even when their regions differ.
     */
    private final String id;
    private final LatLng coordinates;
    private final float radius;
    private final String type;
    private final long timestamp;

    private GeofenceInfo(final String id,
                         final double latitude,
                         final double longitude,
                         final float radius,
                         final String type,
                         final long timestamp) {
        this.id = id;
        // Latitude and longitude are kept together in one LatLng; getLatitude and getLongitude
        // read from it.
        this.coordinates = new LatLng(latitude, longitude);
        this.radius = radius;
        this.type = type;
        this.timestamp = timestamp;
    }

    @Override
    public boolean equals(final Object object) {
        if (object == null) {
            return false;
        }
        // Subclass instances are accepted too, so a subclass with the same id compares equal to a
        // plain GeofenceInfo.
        if (GeofenceInfo.class.isAssignableFrom(object.getClass())) {
            final GeofenceInfo that = (GeofenceInfo) object;
            // Only the id is compared; coordinates, radius, type and timestamp play no part in
            // equality.
            return this.id.equals(that.id);
        }
        return false;
    }

    public LatLng getCoordinates() {
        return coordinates;
    }

    public String getId() {
        return id;
    }

    public double getLatitude() {
        return coordinates.getLat();
    }

    public double getLongitude() {
        return coordinates.getLng();
    }

    public float getRadius() {
        return radius;
    }

    /**
     * The timestamp from which this geofence is active.
     *
     * @return The timestamp, as specified during construction.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals, which compares only the id.
        return this.id.hashCode();
    }

    /** Builder for {@link GeofenceInfo}. */
    public static class Builder {

        /**
         * Stays null unless withId is called; the built geofence then carries a null id.
         */
        private String id = null;
        private double latitude = 0;
        private double longitude = 0;
        private float radius = 0;
        private long timestamp = 0;
        /**
         * Default type used when ofType is never called.
         */
        private String type = "unknown";

        /**
         * Builds with whatever has been set; no field is checked here.
         */
        public GeofenceInfo build() {
            return new GeofenceInfo(id, latitude, longitude, radius, type, timestamp);
        }

        /**
         * Optional creation time. If not provided, 0 will be used.
         *
         * @param timestamp The timestamp
         * @return This builder reference.
         */
        public Builder createdAt(final long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        /**
         * Optional type. If not provided, {@code "unknown"} will be used.
         *
         * @param type The type
         * @return This builder reference.
         */
        public Builder ofType(final String type) {
            this.type = type;
            return this;
        }

        /**
         * Region definition. If not provided, 0 will be used for all values.
         *
         * @param latitude The latitude.
         * @param longitude The longitude.
         * @param radius The radius.
         * @return This builder reference.
         */
        public Builder setCircularRegion(final double latitude,
                                         final double longitude,
                                         final float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            return this;
        }

        /**
         * Mandatory identifier. Calling this method is mandatory to create a geofence.
         *
         * @param id The identifier.
         * @return This builder reference.
         */
        public Builder withId(final String id) {
            this.id = id;
            return this;
        }
    }
}
