/*
 * Wraps one private SharedPreferences file that holds the sensing state, the set of enabled
 * monitors, region monitoring limits, a transit node geofence radius override and two
 * last-modified timestamps. The constructor writes the XML defaults and resolves every key and
 * state string from resources. It then rewrites legacy keys into the current format, and only
 * after that registers a listener, so any later change to a value in the file calls notifyChanged
 * on observers. Reads turn stored strings and numbers into SensingState and SensingConfiguration
 * values. The configuration is cached after the first read and replaced by
 * saveSensingConfiguration. Every write goes through a single editor and apply.
 */
package com.cyletec.sensing.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.DataSetObservable;
import android.preference.PreferenceManager;

import com.cyletec.R;
import com.cyletec.sensing.config.SensingConfiguration;
import com.cyletec.sensing.config.SensingState;

import java.util.Collections;
import java.util.Set;

/**
 * Convenience class for storing and loading various runtime variables.
 *
 * Changes to the state or configuration are notified via the `DataSetObservable`
 * that this class extends.
 */
public class SensingPreferences extends DataSetObservable {

    /**
     * Name of the preferences file; the default values and every read and write in this class use
     * this one file.
     */
    private static final String PREFERENCE_NAME = "axon_sensing";
    private final SharedPreferences preferences;
    /**
     * Key names are resolved from string resources once, in the constructor; data already stored
     * stays under the old key if a resource value changes.
     */
    private final String keyEnabledMonitors;
    private final String keySensingState;
    private final String keyTotalMonitoredRegions;
    private final String keyMaxConnectedRegions;
    private final String keyTransitNodesLastModified;
    private final String transitNodeGeofenceRadiusKey;
    /**
     * Strings stored under keySensingState: getSensingState compares against them and
     * saveSensingState writes them.
     */
    private final String sensingStatePaused;
    private final String sensingStateSensing;
    private final String sensingStateStopped;
    private final String keySensingRegionLastModified;
    // Kept in a field because SharedPreferences only holds listeners weakly
    private final SharedPreferences.OnSharedPreferenceChangeListener changeListener =
            (sharedPreferences, key) -> notifyChanged();
    /**
     * Built lazily by getSensingConfiguration or set by saveSensingConfiguration; both are
     * synchronized on this instance, which guards the field.
     */
    private SensingConfiguration cachedConfig;

    public SensingPreferences(Context context) {
        try {
            // With readAgain false, defaults are applied only the first time this runs for the
            // file, and they never overwrite values already stored.
            PreferenceManager.setDefaultValues(context, PREFERENCE_NAME, Context.MODE_PRIVATE,
                    R.xml.sensing_preferences, false);
        } catch (NumberFormatException e) {
            // Malformed numeric values are ignored; the stored values are used as they are.
        }

        keySensingState = context.getString(R.string.preference_key_sensing_state);
        keyEnabledMonitors = context.getString(R.string.preference_key_enabled_monitors);
        keyTotalMonitoredRegions = context.getString(R.string.preference_key_total_monitored_regions);
        keyMaxConnectedRegions = context.getString(R.string.preference_key_max_connected_regions);
        keyTransitNodesLastModified = context.getString(R.string.preference_key_transit_nodes_last_modified);
        keySensingRegionLastModified = context.getString(R.string.preference_key_sensing_region_last_modified);
        transitNodeGeofenceRadiusKey = context.getString(R.string.preference_key_transit_node_geofence_radius_override);
        sensingStateStopped = context.getString(R.string.sensingStateStopped);
        sensingStatePaused = context.getString(R.string.sensingStatePaused);
        sensingStateSensing = context.getString(R.string.sensingStateSensing);

        preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

        // Migrate boolean "sensingEnabled" value to "sensingState" string if necessary
        if (preferences.contains("sensingEnabled")) {
            // A legacy true becomes the sensing state and false becomes stopped; paused has no
            // legacy form. The removal and the new value go out in one apply.
            boolean sensingEnabled = preferences.getBoolean("sensingEnabled", false);
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove("sensingEnabled");
            if (sensingEnabled) {
                editor.putString(keySensingState, sensingStateSensing);
            } else {
                editor.putString(keySensingState, sensingStateStopped);
            }
            editor.apply();
        }

        // Remove obsolete "sensingRegion" value
        if (preferences.contains("sensingRegion")) {
            preferences.edit().remove("sensingRegion").apply();
        }

        // Migrate individual monitor states to Set<String> of enabled monitors if necessary
        if (preferences.contains("locationUpdatesEnabled")) {
            SharedPreferences.Editor editor = preferences.edit();

            // The presence of locationUpdatesEnabled alone triggers this migration; any other
            // legacy flag that was never stored reads as false, so its monitor ends up disabled.
            SensingConfiguration.Builder builder = new SensingConfiguration.Builder()
                    .setBatteryEventsEnabled(preferences.getBoolean("batteryEventsEnabled", false))
                    .setEventLoggingEnabled(preferences.getBoolean("loggingEnabled", false))
                    .setLocationUpdatesEnabled(preferences.getBoolean("locationUpdatesEnabled", false))
                    .setMotionDetectionEnabled(preferences.getBoolean("motionDetectionEnabled", false))
                    .setPedometerEventsEnabled(preferences.getBoolean("pedometerEventsEnabled", false))
                    .setRegionEventsEnabled(preferences.getBoolean("regionEventsEnabled", false))
                    .setVisitDetectionEnabled(preferences.getBoolean("visitDetectionEnabled", false));

            editor.remove("batteryEventsEnabled");
            editor.remove("loggingEnabled");
            editor.remove("locationUpdatesEnabled");
            editor.remove("motionDetectionEnabled");
            editor.remove("pedometerEventsEnabled");
            editor.remove("regionEventsEnabled");
            editor.remove("visitDetectionEnabled");

            // The monitor set comes from a configuration built from the legacy flags, so it holds
            // whatever identifiers SensingConfiguration reports for the flags that were true.
            editor.putStringSet(keyEnabledMonitors, builder.build().getEnabledMonitors());
            editor.apply();
        }

        // From here on, every change to a value in the file calls notifyChanged, including the
        // writes made by this class's own setters.
        preferences.registerOnSharedPreferenceChangeListener(changeListener);
    }

    public synchronized SensingConfiguration getSensingConfiguration() {
        if (cachedConfig == null) {
            // A missing monitor set reads as empty, and missing region counts read as -1.
            Set<String> enabledMonitors = preferences.getStringSet(keyEnabledMonitors, Collections.<String>emptySet());

            int totalMonitoredRegions = preferences.getInt(keyTotalMonitoredRegions, -1);
            int maxConnectedRegions = preferences.getInt(keyMaxConnectedRegions, -1);

            SensingConfiguration.Builder builder = new SensingConfiguration.Builder().setMonitors(enabledMonitors);
            // Limits are set only when both counts are positive. For example, 20 and 0 leaves the
            // builder's own limits, and so does the -1 default.
            if (totalMonitoredRegions > 0 && maxConnectedRegions > 0) {
                builder.setRegionMonitoringLimits(totalMonitoredRegions, maxConnectedRegions);
            }
            cachedConfig = builder.build();
        }
        return cachedConfig;
    }

    /**
     * Returns 0 when no timestamp has been stored.
     */
    long getSensingRegionLastModifiedTimestamp() {
        return preferences.getLong(keySensingRegionLastModified, 0);
    }

    public SensingState getSensingState() {
        // Any value other than the sensing or paused strings, including a missing key, gives
        // STOPPED.
        String value = preferences.getString(keySensingState, sensingStateStopped);
        if (sensingStateSensing.equals(value)) {
            return SensingState.SENSING;
        } else if (sensingStatePaused.equals(value)) {
            return SensingState.PAUSED;
        }
        return SensingState.STOPPED;
    }

    public int getTransitNodeGeofenceRadius() {
        // Returns 0 when nothing is stored under the override key.
        return preferences.getInt(transitNodeGeofenceRadiusKey, 0);
    }

    long getTransitNodeLastModifiedTimestamp() {
        return preferences.getLong(keyTransitNodesLastModified, 0);
    }

    public synchronized void saveSensingConfiguration(SensingConfiguration config) {
        // The cache is updated before the write, so later reads return this object without reading
        // the file again.
        cachedConfig = config;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putStringSet(keyEnabledMonitors, config.getEnabledMonitors());
        // The counts are stored as given, so non-positive values read back later yield a
        // configuration without region limits.
        editor.putInt(keyTotalMonitoredRegions, config.getTotalMonitoredRegions());
        editor.putInt(keyMaxConnectedRegions, config.getMaxConnectedRegions());
        editor.apply();
    }

    public void saveSensingState(SensingState state) {
        SharedPreferences.Editor editor = preferences.edit();
        // A null state throws NullPointerException here; every value other than SENSING and PAUSED
        // is written as the stopped string.
        switch (state) {
            case SENSING:
                editor.putString(keySensingState, sensingStateSensing);
                break;
            case PAUSED:
                editor.putString(keySensingState, sensingStatePaused);
                break;
            default:
                editor.putString(keySensingState, sensingStateStopped);
        }
        editor.apply();
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background; the change
     * also reaches observers through the listener.
     */
    void setSensingRegionLastModifiedTimestamp(long timestamp) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(keySensingRegionLastModified, timestamp);
        editor.apply();
    }

    /**
     * Stores an override for the transit node geofence radius
     * under {@link #transitNodeGeofenceRadiusKey}.
     */
    public void setTransitNodeGeofenceRadius(int radius) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(transitNodeGeofenceRadiusKey, radius);
        editor.apply();
    }

    void setTransitNodeLastModifiedTimestamp(long timestamp) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(keyTransitNodesLastModified, timestamp);
        editor.apply();
    }
}
