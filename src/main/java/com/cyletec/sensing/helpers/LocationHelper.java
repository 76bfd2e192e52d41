/*
 * Static geographic helpers. They convert meters to latitude and longitude deltas and use them to
 * build four-corner boxes around a point or a group of points. They also measure location age and
 * distance through Android's Location, encode coordinates as geohash cells, and test whether a
 * geohash lies inside any of several others.
 */
package com.cyletec.sensing.helpers;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.SystemClock;

import ch.hsr.geohash.GeoHash;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LocationHelper {
    /**
     * Earth radius in meters, used to turn a length in meters into an angle in radians.
     */
    public static final double EARTH_RADIUS = 6371009.0d;
    private static final double MAX_LATITUDE = 90.0d;
    private static final double MAX_LONGITUDE = 180.0d;
    private static final double MIN_LATITUDE = -90.0d;
    private static final double MIN_LONGITUDE = -180.0d;

    public static LatLng[] boundingBox(double latitude, double longitude, double boundingBoxLengthMeters) {
        // Corners come out in the order (+lat, +lng), (+lat, −lng), (−lat, −lng), (−lat, +lng),
        // each offset from the center by 1.1 × the given length. The values are not clamped to ±90
        // or wrapped at ±180.
        LatLng coords = calculateLatLngDelta(latitude, boundingBoxLengthMeters);
        return new LatLng[]{new LatLng(coords.getLat() + latitude, coords.getLng() + longitude), new LatLng(coords.getLat() + latitude, longitude - coords.getLng()), new LatLng(latitude - coords.getLat(), longitude - coords.getLng()), new LatLng(latitude - coords.getLat(), longitude + coords.getLng())};
    }

    public static LatLng[] boundingBox(double amount, List<LatLng> coords) {
        if (coords.size() != 0) {
            double maxLatitude = MAX_LATITUDE;
            double minLatitude = MIN_LATITUDE;
            double maxLongitude = MAX_LONGITUDE;
            double minLongitude = MIN_LONGITUDE;
            // maxLatitude starts at 90 and keeps the smallest latitude seen, while minLatitude
            // keeps the largest. The longitude pair works the same way.
            for (LatLng coord : coords) {
                double lat = coord.getLat();
                double lng = coord.getLng();
                if (lat < maxLatitude) {
                    maxLatitude = lat;
                }
                if (lat > minLatitude) {
                    minLatitude = lat;
                }
                if (lng < maxLongitude) {
                    maxLongitude = lng;
                }
                if (lng > minLongitude) {
                    minLongitude = lng;
                }
            }

            // The delta is computed at maxLatitude, the smallest latitude. The extremes are pushed
            // outward in the same corner order as the single-point overload, so the first corner
            // is the largest latitude plus the delta with the largest longitude plus the delta.
            LatLng coords2 = calculateLatLngDelta(maxLatitude, amount);
            return new LatLng[]{new LatLng(coords2.getLat() + minLatitude, coords2.getLng() + minLongitude), new LatLng(coords2.getLat() + minLatitude, maxLongitude - coords2.getLng()), new LatLng(maxLatitude - coords2.getLat(), maxLongitude - coords2.getLng()), new LatLng(maxLatitude - coords2.getLat(), minLongitude + coords2.getLng())};
        } else {
            throw new IllegalArgumentException("Must have coordinates");
        }
    }


    public static LatLng calculateLatLngDelta(double latitude, double boundingBoxLengthMeters) {
        // Pads the length by 10%, then divides by the radius to get radians. Longitude is also
        // divided by cos(latitude), because meridians converge toward the poles. Example: 1000 m
        // gives r = 1100, a latitude delta of about 0.00989° and, at 60° where cos is 0.5, a
        // longitude delta of about 0.0198°.
        double r = boundingBoxLengthMeters * 1.1d;
        double lng = r / (Math.cos(latitude * Math.PI / 180) * EARTH_RADIUS) * 180 / Math.PI;
        double lat = r / EARTH_RADIUS * 180 / Math.PI;
        return new LatLng(lat, lng);
    }

    public static long calculateLocationAgeMillis(Location location) {
        long updateElapsedNanos;
        long nowElapsedNanos;

        // On API 17 and above, both times come from the elapsed-realtime clock, which changes to
        // the wall clock do not shift. Older versions scale wall-clock milliseconds to
        // nanoseconds, so the final division works for either branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            updateElapsedNanos = location.getElapsedRealtimeNanos();
            nowElapsedNanos = SystemClock.elapsedRealtimeNanos();
        } else {
            updateElapsedNanos = location.getTime() * 1000000;
            nowElapsedNanos = System.currentTimeMillis() * 1000000;
        }

        return (nowElapsedNanos - updateElapsedNanos) / 1000000;
    }

    public static float distanceBetweenCoordinates(Location location, LatLng coord) {
        return distanceBetweenCoordinates(new LatLng(location.getLatitude(), location.getLongitude()), coord);
    }

    public static float distanceBetweenCoordinates(LatLng coordFrom, LatLng coordTo) {
        float[] distance = new float[1];
        Location.distanceBetween(coordFrom.getLat(), coordFrom.getLng(), coordTo.getLat(), coordTo.getLng(), distance);
        return distance[0];
    }

    public static Set<String> getRegionsFromCoordinates(int precision, LatLng... coordinates) {
        // Results go into a set, so coordinates that fall in the same cell at this precision
        // produce a single string.
        HashSet<String> regions = new HashSet<>();
        for (LatLng coordinate : coordinates) {
            regions.add(GeoHash.geoHashStringWithCharacterPrecision(coordinate.getLat(), coordinate.getLng(), precision));
        }
        return regions;
    }

    public static boolean isLocationSettingsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGpsEnabled = false;
        boolean isNetworkEnabled = false;
        if (locationManager != null) {
            isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        return isGpsEnabled || isNetworkEnabled;
    }

    public static boolean isLocationSettingsEnabled(Context context, String provider) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager == null ? false : locationManager.isProviderEnabled(provider);
    }

    public static boolean isValidGeohashString(String geohash) {
        if (geohash == null || geohash.length() == 0) {
            return false;
        }
        // Allows at most 12 characters. The pattern below then accepts only digits and lowercase
        // letters other than a, i, l and o, so uppercase fails.
        if (geohash.length() > 12) {
            return false;
        }
        return geohash.matches("^[0-9b-hjkmnp-z]+$");
    }

    public static boolean withinRegion(String location, Collection<String> regions) {
        // An invalid location gives false, and invalid region strings are skipped. For example,
        // "bcdef" lies within region "bcd", whose cell contains it.
        if (isValidGeohashString(location)) {
            GeoHash geoHash = GeoHash.fromGeohashString(location);
            for (String regionGeohash : regions) {
                if (isValidGeohashString(regionGeohash) && geoHash.within(GeoHash.fromGeohashString(regionGeohash))) {
                    return true;
                }
            }
        }
        return false;
    }
}
