/*
 * Checks whether the device lies within radius meters of a stored coordinate, as a Constraint that
 * Gson can read from JSON. evaluate first asks the provider for its cached last location through
 * requestLastLocation and currentLocationCallback, blocking on existingLocationLatch. If that
 * yields no fix, it requests one high-accuracy update through newLocationCallback and waits on
 * newLocationLatch up to the timeout. Both callbacks write the shared location field, and evaluate
 * then measures that fix against the target with a haversine distance.
 */
package com.cyletec.sidekick.api.data.constraints;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.Build;
import android.os.Looper;

import com.cyletec.auth.dagger.AuthModule;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class LocationConstraint implements Constraint {

    /**
     * Bounds only the wait for a fresh fix in evaluate.
     */
    private static final int LOCATION_TIMEOUT_SECONDS = 30;
    private static final String TAG = "CyleTec." + LocationConstraint.class.getSimpleName();

    /**
     * Latches fire only once, so evaluate replaces them before each check to wait for fresh
     * fixes.
     */
    transient CountDownLatch existingLocationLatch = new CountDownLatch(1);

    /**
     * Released by newLocationCallback once a fresh fix arrives or the provider reports that
     * location is unavailable.
     */
    transient CountDownLatch newLocationLatch = new CountDownLatch(1);

    /**
     * Set by the callbacks and read by evaluate after a latch is released; null means no fix was
     * obtained.
     */
    private transient Location location = null;

    /**
     * Serves the last-known-location path: requestLastLocation feeds it a LocationResult built
     * from the cached fix. An unavailability report also clears location and releases
     * existingLocationLatch.
     */
    transient LocationCallback currentLocationCallback = new LocationCallback() {
        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability) {
            if (!locationAvailability.isLocationAvailable()) {
                location = null;
                existingLocationLatch.countDown();
            }
        }

        @Override
        public void onLocationResult(LocationResult locationResult) {
            location = locationResult.getLastLocation();
            existingLocationLatch.countDown();
        }
    };

    /**
     * Serves the one-shot fresh request. Each branch releases newLocationLatch and unregisters
     * this callback, so the request delivers nothing further.
     */
    transient LocationCallback newLocationCallback = new LocationCallback() {
        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability) {
            if (!locationAvailability.isLocationAvailable()) {
                location = null;
                newLocationLatch.countDown();
                fusedLocationProviderClient.removeLocationUpdates(this);
            }
        }

        @Override
        public void onLocationResult(LocationResult locationResult) {
            location = locationResult.getLastLocation();
            newLocationLatch.countDown();
            fusedLocationProviderClient.removeLocationUpdates(this);
        }
    };

    private transient FusedLocationProviderClient fusedLocationProviderClient;

    /**
     * Latitude, longitude and radius have no SerializedName, so Gson maps them by these field
     * names; radius is compared against a distance in meters.
     */
    private double latitude;

    private double longitude;

    private int radius;

    /**
     * Leaves the coordinates and radius at zero. A deserializer that calls this constructor still
     * gets a provider client from the application context, and Gson skips the transient fields, so
     * they keep their initialized values.
     */
    public LocationConstraint() {
        fusedLocationProviderClient =
                LocationServices.getFusedLocationProviderClient(AuthModule.provideApplicationContext());
    }

    public LocationConstraint(
            double latitude,
            double longitude,
            int radius
    ) {
        this(latitude,
                longitude,
                radius,
                LocationServices.getFusedLocationProviderClient(AuthModule.provideApplicationContext())
        );
    }

    /**
     * Lets a caller supply the provider client directly instead of fetching one from the
     * application context.
     */
    public LocationConstraint(
            double latitude,
            double longitude,
            int radius,
            FusedLocationProviderClient fusedLocationProviderClient
    ) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.fusedLocationProviderClient = fusedLocationProviderClient;
    }

    /**
     * Haversine distance in meters between two coordinates.
     */
    private static double distanceBetween(
            double latitudeFrom,
            double longitudeFrom,
            double latitudeTo,
            double longitudeTo
    ) {
        //convert latitude and longitude to radians.
        final double deltaLatitude = Math.toRadians(latitudeTo - latitudeFrom);
        final double deltaLongitude = Math.toRadians(longitudeTo - longitudeFrom);
        // Computes sin²(Δlat/2) + cos(lat1)·cos(lat2)·sin²(Δlon/2), which falls between 0 and 1.
        final double haversine = Math.sin(
                deltaLatitude / 2) * Math.sin(deltaLatitude / 2) +
                Math.sin(deltaLongitude / 2) * Math.sin(deltaLongitude / 2) *
                        Math.cos(Math.toRadians(latitudeFrom)) * Math.cos(
                Math.toRadians(latitudeTo)
        );
        final double arcLength =
                2 * Math.atan2(Math.sqrt(haversine), Math.sqrt(1 - haversine));

        // 6371 is the mean Earth radius in kilometers, and multiplying by 1000 gives meters.
        // Example: two points 0.01° of latitude apart give Δlat ≈ 0.000174533 rad, an arc of the
        // same size, and about 1112 m.
        return 6371 * arcLength * 1_000;
    }

    /**
     * No permission check is made here, so the caller must already hold location permission.
     */
    @SuppressLint("MissingPermission")
    private void obtainCurrentLocation(LocationCallback newLocationCallback) {
        // Requests exactly one high-accuracy update delivered on the main looper, so the callback
        // runs on the main thread whichever thread calls evaluate.
        final LocationRequest locationRequest = LocationRequest.create()
                .setNumUpdates(1)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        fusedLocationProviderClient.requestLocationUpdates(
                locationRequest,
                newLocationCallback,
                Looper.getMainLooper()
        );
    }

    /**
     * Below Android O this does nothing and leaves location null, so evaluate moves on to a fresh
     * request. On O and above it blocks on existingLocationLatch only while the task is
     * incomplete; an interrupt is printed, and evaluate continues with whatever location holds.
     */
    private void obtainLastLocation(LocationCallback currentLocationCallback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final Task<Location> lastLocationTask = requestLastLocation(currentLocationCallback);
            try {
                if (!lastLocationTask.isComplete()) {
                    existingLocationLatch.await();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("MissingPermission")
    private Task<Location> requestLastLocation(LocationCallback currentLocationCallback) {
        // The listener turns a missing cached fix into an empty LocationResult, whose last
        // location is null, so evaluate then asks for a fresh fix.
        final Task<Location> lastLocationTask = fusedLocationProviderClient.getLastLocation();
        lastLocationTask.addOnCompleteListener(task -> {
            final Location result = task.getResult();
            ArrayList<Location> locationList = new ArrayList<>();
            if (result != null) {
                locationList.add(result);
            }
            currentLocationCallback.onLocationResult(LocationResult.create(locationList));
        });
        return lastLocationTask;
    }

    /**
     * Blocks the calling thread while callbacks arrive on the main looper, so it must run off the
     * main thread. Calls must not overlap, because each call replaces the shared latches and the
     * location.
     */
    @Override
    public boolean evaluate() {
        // Each call gets new latches and a cleared location, because a released latch stays
        // released and an old fix would otherwise be reused.
        existingLocationLatch = new CountDownLatch(1);
        newLocationLatch = new CountDownLatch(1);
        location = null;
        obtainLastLocation(currentLocationCallback);

        // With no cached fix, request one fresh update and wait up to 30 seconds; a timeout leaves
        // location null and yields false.
        if (location == null) {
            obtainCurrentLocation(newLocationCallback);

            try {
                newLocationLatch.await(
                        LOCATION_TIMEOUT_SECONDS,
                        TimeUnit.SECONDS
                );
            } catch (InterruptedException ie) {
                // An interrupt during the wait counts as the constraint not being met.
                return false;
            }

            if (location == null) {
                return false;
            }
        }

        // The comparison is strict, so a fix exactly on the radius fails, and a radius of 0 never
        // passes. Example: a fix 1112 m from the target gives false with radius 1000 and true with
        // radius 1200.
        return distanceBetween(latitude, longitude, location.getLatitude(), location.getLongitude())
                < radius;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String getPrintableName() {
        // Returns the simple class name, "LocationConstraint", which is used in failure logs.
        return LocationConstraint.class.getSimpleName();
    }

    public int getRadius() {
        return radius;
    }

    /**
     * The setters change the target for the next evaluate and do not affect any request already
     * pending.
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
