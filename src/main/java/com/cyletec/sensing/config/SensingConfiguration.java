/*
 * Holds an immutable sensing setup: the set of enabled monitor names, two region limits and a
 * monitoring mode. It is built through the nested Builder and passed between components as a
 * Parcelable. The Builder collects monitors, checking each name against AVAILABLE_MONITORS, and
 * build checks the two region limits before copying everything into a new instance. writeToParcel
 * and the Parcel constructor must keep the same field order: monitor count, monitor names, total
 * regions, connected regions, then mode.
 */
package com.cyletec.sensing.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SensingConfiguration implements Parcelable {

    /**
     * Each constant is the string stored in enabledMonitors. The per-monitor getters and Builder
     * setters repeat these literals instead of referring to the constants, so a value changed only
     * here stops matching them.
     */
    public static final String MONITOR_BATTERY = "battery";
    public static final String MONITOR_EVENT_LOGGING = "logging";
    public static final String MONITOR_LOCATIONS = "locations";
    public static final String MONITOR_MOTION = "motion";
    public static final String MONITOR_PEDOMETER = "pedometer";
    public static final String MONITOR_PRESSURE = "pressure";
    public static final String MONITOR_REGION_EVENTS = "regionEvents";
    public static final String MONITOR_VISITS = "visits";
    public static final Creator<SensingConfiguration> CREATOR = new Creator<SensingConfiguration>() {
         @Override
         public final SensingConfiguration createFromParcel(Parcel parcel) {
             return new SensingConfiguration(parcel);
         }

         @Override
         public final SensingConfiguration[] newArray(int size) {
             return new SensingConfiguration[size];
         }
     };
    /**
     * Allow-list for setMonitorEnabled: a name outside this set can never get into a built
     * configuration, so a new monitor needs an entry here as well as its constant.
     */
    private static final Set<String> AVAILABLE_MONITORS = new HashSet<>(Arrays.asList(MONITOR_BATTERY, MONITOR_EVENT_LOGGING, MONITOR_LOCATIONS, MONITOR_MOTION, MONITOR_PEDOMETER, MONITOR_PRESSURE, MONITOR_REGION_EVENTS, MONITOR_VISITS));
     private final Set<String> enabledMonitors;
     private final int maxConnectedRegions;
     private final String monitoringMode;
     private final int totalMonitoredRegions;

     private SensingConfiguration(Set<String> enabledMonitors, int totalMonitoredRegions, int maxConnectedRegions, String monitoringMode) {
         // Copies the builder's set, so later calls on the builder cannot change this instance.
         this.enabledMonitors = new HashSet<>(enabledMonitors);
         this.totalMonitoredRegions = totalMonitoredRegions;
         this.maxConnectedRegions = maxConnectedRegions;
         this.monitoringMode = monitoringMode;
     }

     /**
      * Reads the fields in exactly the order writeToParcel writes them. It does not filter monitor
      * names or check the region limits the way Builder.build does.
      */
     protected SensingConfiguration(Parcel in) {
        int enabledMonitorsCount = in.readInt();
        HashSet<String> enabledMonitorsImp = new HashSet<>();
        for (int i = 0; i < enabledMonitorsCount; i++) {
            enabledMonitorsImp.add(in.readString());
        }
        this.enabledMonitors = new HashSet<>(enabledMonitorsImp);
        this.totalMonitoredRegions = in.readInt();
        this.maxConnectedRegions = in.readInt();
        this.monitoringMode = in.readString();

    }

     public int describeContents() {
         return 0;
     }

     public Set<String> getEnabledMonitors() {
         // Returns a read-only view of the internal set, which nothing in this class changes after
         // construction.
         return Collections.unmodifiableSet(this.enabledMonitors);
     }

     public int getMaxConnectedRegions() {
         return this.maxConnectedRegions;
     }

     public String getMonitoringMode() {
         return this.monitoringMode;
     }

     public int getTotalMonitoredRegions() {
         return this.totalMonitoredRegions;
     }

     public boolean isBatteryEventsEnabled() {
         return this.isEnabled("battery");
     }

     public boolean isEnabled(String monitor) {
         // Accepts any string; a name outside AVAILABLE_MONITORS simply returns false, because the
         // Builder never stores such names.
         return this.enabledMonitors.contains(monitor);
     }

     public boolean isEventLoggingEnabled() {
         return this.isEnabled("logging");
     }

     public boolean isLocationUpdatesEnabled() {
         return this.isEnabled("locations");
     }

     public boolean isMotionDetectionEnabled() {
         return this.isEnabled("motion");
     }

     public boolean isPedometerEventsEnabled() {
         return this.isEnabled("pedometer");
     }

     public boolean isPressureReadingsEnabled() {
         return this.isEnabled("pressure");
     }

     public boolean isRegionEventsEnabled() {
         return this.isEnabled("regionEvents");
     }

     public boolean isVisitDetectionEnabled() {
         return this.isEnabled("visits");
     }

     public void writeToParcel(Parcel parcel, int ign) {
         // The count is written first so the Parcel constructor knows how many strings to read.
         // Set iteration order does not matter, because the strings are read back into a set.
         parcel.writeInt(this.enabledMonitors.size());
         Iterator<String> iterator = this.enabledMonitors.iterator();
         while (iterator.hasNext()) {
             parcel.writeString(iterator.next());
         }

         parcel.writeInt(this.totalMonitoredRegions);
         parcel.writeInt(this.maxConnectedRegions);
         parcel.writeString(this.monitoringMode);
     }

     public static class Builder {
         private static final String CONFIG_MAX_CONNECTED_REGIONS = "maxConnectedRegions";
         private static final String CONFIG_MONITORING_MODE = "monitoringMode";
         /**
          * setConfiguration reads the total region limit from the "maxPlaceRegions" key, not from
          * a key named after the field.
          */
         private static final String CONFIG_TOTAL_MONITORED_REGIONS = "maxPlaceRegions";
         private static final String TAG = SensingConfiguration.class.getSimpleName();
         private int maxConnectedRegions;
         private final Set<String> monitors;
         private String monitoringMode;
         private int totalMonitoredRegions;

         /**
          * The defaults are no monitors, 14 total regions, 7 connected regions and mode
          * "transitNode". These already pass build's check, since 0 ≤ 7 ≤ 14.
          */
         public Builder() {
             this.monitors = new HashSet<>();
             this.totalMonitoredRegions = 14;
             this.maxConnectedRegions = 7;
             this.monitoringMode = "transitNode";
         }

         private void setMonitorEnabled(String monitor, boolean enable) {
             // Unknown monitors are ignored
             if (AVAILABLE_MONITORS.contains(monitor)) {
                 // True adds the name and false removes it if present; a set has no order or
                 // count, so repeating a call changes nothing.
                 if (enable) {
                     this.monitors.add(monitor);
                 } else if (this.monitors.contains(monitor)) {
                     this.monitors.remove(monitor);
                 }
             }
         }

         public SensingConfiguration build() {
             // Both limits must be non-negative, and connected must not exceed total.
             // setRegionMonitoringLimits(5, 7) throws because 7 > 5, while (5, 5) and (0, 0) pass.
             // monitoringMode and the monitor set are not checked.
             if (this.maxConnectedRegions >= 0 && this.totalMonitoredRegions >= 0 && this.maxConnectedRegions <= this.totalMonitoredRegions) {
                 return new SensingConfiguration(this.monitors, this.totalMonitoredRegions, this.maxConnectedRegions, this.monitoringMode);
             } else {
                 throw new IllegalArgumentException("Region monitoring limits invalid");
             }
         }

         public Builder setBatteryEventsEnabled(boolean enabled) {
             this.setMonitorEnabled("battery", enabled);
             return this;
         }

         /**
          * Reads only three keys and ignores all others. It leaves the monitor set alone, and
          * nothing is validated until build.
          */
         public Builder setConfiguration(HashMap<String, String> config) {
             Iterator iterator = config.entrySet().iterator();
             while(iterator.hasNext()) {
                 Map.Entry entry = (Map.Entry)iterator.next();
                 String key = (String)entry.getKey();
                 byte option = -1;
                 // Matches the key by hash code, then confirms it with equals, mapping it to
                 // option 0, 1 or 2. Any other key keeps -1 and passes through the second switch
                 // untouched. A null key throws NullPointerException here.
                 switch(key.hashCode()) {
                     case -1483870709:
                         if (key.equals("monitoringMode")) {
                             option = 2;
                         }
                         break;
                     case 1660327036:
                         if (key.equals("maxPlaceRegions")) {
                             option = 1;
                         }
                         break;
                     case 1796551226:
                         if (key.equals("maxConnectedRegions")) {
                             option = 0;
                         }
                 }
                 switch(option) {
                     case 0:
                         // A value that does not parse as an int, including null, is ignored and
                         // the previous limit stays. For example, "abc" for maxConnectedRegions
                         // leaves the default 7.
                         try {
                             this.maxConnectedRegions = Integer.parseInt((String)entry.getValue());
                         } catch (NumberFormatException ignore) {
                         }
                         break;
                     case 1:
                         try {
                             this.totalMonitoredRegions = Integer.parseInt((String)entry.getValue());
                         } catch (NumberFormatException ignore) {
                         }
                         break;
                     case 2:
                         // The mode is stored exactly as given, with no check against known modes,
                         // so a null value is stored as null.
                         this.monitoringMode = (String)entry.getValue();
                         break;
                 }
             }

             return this;
         }

         public Builder setEventLoggingEnabled(boolean enabled) {
             this.setMonitorEnabled("logging", enabled);
             return this;
         }

         public Builder setLocationUpdatesEnabled(boolean enabled) {
             this.setMonitorEnabled("locations", enabled);
             return this;
         }

         public Builder setMonitoringMode(String mode) {
             this.monitoringMode = mode;
             return this;
         }

         public Builder setMonitors(Set<String> monitors) {
             // Replaces the current selection instead of adding to it, and drops unknown names:
             // {"motion", "gps"} leaves only "motion" enabled.
             this.monitors.clear();
             Iterator iterator = monitors.iterator();
             while (iterator.hasNext()) {
                 this.setMonitorEnabled((String) iterator.next(), true);
             }
             return this;
         }

         public Builder setMonitorsEnabled(HashMap<String, Boolean> monitorsStatus) {
             this.monitors.clear();
             Iterator iterator = monitorsStatus.entrySet().iterator();
             while (iterator.hasNext()) {
                 Map.Entry<String, Boolean> entry = (Map.Entry) iterator.next();
                 String monitor = entry.getKey();
                 boolean status = false;
                 // A null or false value counts as disabled. Since the set was just cleared, such
                 // entries just stay off, and only keys mapped to true end up enabled.
                 if (entry.getValue() != null && entry.getValue().booleanValue()) {
                     status = true;
                 }
                 this.setMonitorEnabled(monitor, status);
             }
             return this;
         }

         public Builder setMotionDetectionEnabled(boolean enabled) {
             this.setMonitorEnabled("motion", enabled);
             return this;
         }

         public Builder setPedometerEventsEnabled(boolean enabled) {
             this.setMonitorEnabled("pedometer", enabled);
             return this;
         }

         public Builder setPressureReadingEnabled(boolean enabled) {
            setMonitorEnabled("pressure", enabled);
            return this;
         }

         public Builder setRegionEventsEnabled(boolean enabled) {
            setMonitorEnabled("regionEvents", enabled);
            return this;
         }

         /**
          * Total comes first, then connected. The pair is only checked in build, so an invalid
          * pair set here fails later.
          */
         public Builder setRegionMonitoringLimits(int totalMonitoredRegions, int maxConnectedRegions) {
             this.totalMonitoredRegions = totalMonitoredRegions;
             this.maxConnectedRegions = maxConnectedRegions;
             return this;
         }

         public Builder setVisitDetectionEnabled(boolean enabled) {
            setMonitorEnabled("visits", enabled);
            return this;
         }
     }
}
