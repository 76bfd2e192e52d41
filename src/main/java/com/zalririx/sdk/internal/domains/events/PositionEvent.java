package com.zalririx.sdk.internal.domains.events;

import android.location.Location;
import android.os.Build;

import com.zalririx.sdk.api.domains.GeoJsonPoint;
import com.zalririx.sdk.internal.adapters.https.model.GeolocationResponse;
import com.zalririx.sdk.internal.domains.LocationProvider;
import com.zalririx.sdk.internal.domains.TrackingEventSource;
import com.zalririx.sdk.internal.domains.TrackingEventType;

import com.google.gson.annotations.SerializedName;


import servertime.ServerTime;

/**
 * A located position with its accuracy, provider and optional altitude.
 * <p>
 * The position is a GeoJSON point; its coordinates are [lng, lat].
 */
public class PositionEvent extends TrackingEvent {

    /**
     * PositionEvent type constant.
     */
    private static final TrackingEventType positionType = TrackingEventType.POSITION;
    /**
     * The position of the Position.
     */
    @SerializedName("position")
    private final GeoJsonPoint position;
    /**
     * The accuracy of the Position.
     */
    @SerializedName("accuracy")
    private final float accuracy;

    /**
     * The source of provider of the geolocation
     */
    @SerializedName("provider")
    private final LocationProvider provider;

    /**
     * The altitude, in meters
     */
    @SerializedName("altitude")
    private final Double altitude;

    /**
     * The accuracy of the `altitude`, in meters.
     */
    @SerializedName("altitudeAccuracy")
    private final Float altitudeAccuracy;

    /**
     * Default constructor for the PositionEvent.
     *
     * @param position The coordinate of the Position to set.
     * @param accuracy The value of the accuracy of the Position to set.
     */
    public PositionEvent(final GeoJsonPoint position, final LocationProvider provider, final float accuracy, final ServerTime serverTime, final Double altitude, final Float altitudeAccuracy) {
        // Always tagged as an APP event; the provider field, not the source, tells where the fix
        // came from.
        super(positionType, TrackingEventSource.APP, serverTime);
        this.position = position;
        this.provider = provider;
        this.accuracy = accuracy;
        this.altitude = altitude;
        this.altitudeAccuracy = altitudeAccuracy;
    }

    /**
     * Returns null instead of throwing when the response cannot be converted, so callers must
     * check for null.
     */
    public static PositionEvent ofGMapProvider(GeolocationResponse geolocationResponse, ServerTime serverTime) {
        try{
        final GeoJsonPoint position = GeoJsonPoint.Companion.create(geolocationResponse.getLongitude(), geolocationResponse.getLatitude());
        // intValue() drops the fraction of the accuracy, for example 12.8 becomes 12.0.
        return new PositionEvent(position, LocationProvider.GOOGLE_MAPS_API, geolocationResponse.getAccuracy().intValue(), serverTime, null, null);
        }catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static PositionEvent ofGPSProvider(Location location, ServerTime serverTime) {
        PositionEvent event = null;
        // Vertical accuracy is only read from API 26 up, where Location exposes it; below that it
        // is left null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            event = new PositionEvent(
                                        GeoJsonPoint.Companion.create(location.getLongitude(), location.getLatitude()),
                                        location.isFromMockProvider() ? LocationProvider.MOCK : LocationProvider.UNKNOWN,
                                        location.getAccuracy(),
                                        serverTime,
                                        location.getAltitude(),
                                        location.getVerticalAccuracyMeters());
        }else {

         event = new PositionEvent(
                                            GeoJsonPoint.Companion.create(location.getLongitude(), location.getLatitude()),
                                            location.isFromMockProvider() ? LocationProvider.MOCK : LocationProvider.UNKNOWN,
                                            location.getAccuracy(),
                                            serverTime,
                                            location.getAltitude(),
                                            null);
        }
         return event;

    }


    /**
     * Returns the value of the [lng,lat] coordinates for this PositionEvent.
     *
     * @return the value of the [lng,lat] coordinates for this PositionEvent or null
     */
    public double[] getLngLat() {
        // Null when the event was built without a position.
        if (null == this.position) {
            return null;
        } else {
            // GeoJSON order is [longitude, latitude], so index 0 is longitude and index 1 is
            // latitude.
            return this.position.coordinates();
        }
    }

    /**
     * Returns the distance between event two Position.
     *
     * @param destination the Position to calculate the distance from.
     * @return the distance between event two Position.
     */
    public float distanceBetween(final PositionEvent destination) {
        final float[] results = new float[1];
        // The arguments are latitude then longitude, the reverse of the GeoJSON order kept in
        // position.
        android.location.Location.distanceBetween(this.getLatitude(),
                this.getLongitude(), destination.getLatitude(),
                destination.getLongitude(), results);
        // The first slot of the result array holds the distance in meters.
        return results[0];
    }

    /**
     * Returns the value of the accuracy for this PositionEvent.
     *
     * @return the value of the accuracy for this PositionEvent.
     */
    public float getAccuracy() {
        return this.accuracy;
    }

    public Double getAltitude() {
        return altitude;
    }

    public Float getAltitudeAccuracy() {
        return altitudeAccuracy;
    }

    /**
     * Returns the value of the latitude for this PositionEvent.
     *
     * @return the value of the latitude for this PositionEvent.
     */
    public double getLatitude() {
        // Throws a NullPointerException when the position is null, since getLngLat returns null
        // then.
        return getLngLat()[1];
    }

    /**
     * Returns the value of the longitude for this PositionEvent.
     *
     * @return the value of the longitude for this PositionEvent.
     */
    public double getLongitude() {
        // Throws a NullPointerException when the position is null, like getLatitude.
        return getLngLat()[0];
    }

    /**
     * Returns the value of the geometry coordinates of the Position for this PositionEvent.
     *
     * @return the value of the geometry coordinates of the Position for this PositionEvent.
     */
    public GeoJsonPoint getPosition() {
        return this.position;
    }

    public LocationProvider getProvider() {
        return provider;
    }

    /**
     * Returns the value of accuracy is not zero.
     *
     * @return the value of accuracy is not zero.
     */
    public boolean hasAccuracy() {
        // An accuracy of exactly 0 is taken as no accuracy; any other value, even a negative one,
        // counts as present.
        return this.getAccuracy() != 0;
    }

    public boolean isLocationMocked() {
        // True only for fixes built by ofGPSProvider from a mock provider.
        return LocationProvider.MOCK == this.provider;
    }
}
