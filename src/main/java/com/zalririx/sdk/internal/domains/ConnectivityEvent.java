/*
 * CONNECTIVITY tracking event describing the device's network state: connection kind, flight mode,
 * radio technology, and mobile country and network codes. Equality and hashing cover only these
 * five fields and ignore anything held by the TrackingEvent base, so two events with different
 * sources or times but the same network state are equal.
 */
package com.zalririx.sdk.internal.domains;

import com.zalririx.sdk.internal.domains.events.TrackingEvent;

import com.google.gson.annotations.SerializedName;

import servertime.ServerTime;

public class ConnectivityEvent extends TrackingEvent {
    private static final TrackingEventType type3 = TrackingEventType.CONNECTIVITY;

    public enum Connection {
        @SerializedName("none")
        none,
        @SerializedName("cellular")
        cellular,
        @SerializedName("wifi")
        wifi,
        @SerializedName("other")
        other;

        /**
         * Any value other than none counts as connected, including other.
         */
        public boolean hasConnection() {
            return !this.equals(none);
        }
    }
    /**
     * Radio generation; the constant names carry a prefix because Java identifiers cannot start
     * with a digit, while the JSON form is "5G", "4G" and so on.
     */
    public enum RadioAccessTechnology {
        @SerializedName("5G")
        rat_5g,
        @SerializedName("4G")
        rat_4g,
        @SerializedName("3G")
        rat_3g,
        @SerializedName("2G")
        rat_2g,
        @SerializedName("none")
        none,
        @SerializedName("unknown")
        unknown,
    }

    public final Connection connection;
    public final boolean flightMode;
    public final RadioAccessTechnology radioAccessTechnology;
    public final String mobileCountryCode;
    public final String mobileNetworkCode;

    public ConnectivityEvent(
            TrackingEventSource source,
            ServerTime time,
            Connection connection,
            boolean flightMode,
            RadioAccessTechnology radioAccessTechnology,
            String mobileCountryCode,
            String mobileNetworkCode) {
        super(type3, source, time);
        this.connection = connection;
        this.flightMode = flightMode;
        this.radioAccessTechnology = radioAccessTechnology;
        this.mobileCountryCode = mobileCountryCode;
        this.mobileNetworkCode = mobileNetworkCode;
    }

    /**
     * The getClass test means a subclass instance never equals a ConnectivityEvent. Enum fields
     * are compared by reference because each constant is a single instance.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ConnectivityEvent that = (ConnectivityEvent) o;

        if (flightMode != that.flightMode) return false;
        if (connection != that.connection) return false;
        if (radioAccessTechnology != that.radioAccessTechnology) return false;
        // Null-aware comparison: two null codes match, but a null and a non-null code do not.
        if (mobileCountryCode != null ? !mobileCountryCode.equals(that.mobileCountryCode) : that.mobileCountryCode != null)
            return false;
        return mobileNetworkCode != null ? mobileNetworkCode.equals(that.mobileNetworkCode) : that.mobileNetworkCode == null;
    }

    @Override
    public int hashCode() {
        // Folds each field with the multiplier 31, using 0 for nulls and 1 or 0 for flightMode,
        // over the same fields that equals compares.
        int result = connection != null ? connection.hashCode() : 0;
        result = 31 * result + (flightMode ? 1 : 0);
        result = 31 * result + (radioAccessTechnology != null ? radioAccessTechnology.hashCode() : 0);
        result = 31 * result + (mobileCountryCode != null ? mobileCountryCode.hashCode() : 0);
        result = 31 * result + (mobileNetworkCode != null ? mobileNetworkCode.hashCode() : 0);
        return result;
    }
}
