package com.cyletec.model.domain;

import androidx.annotation.Nullable;

import com.cyletec.model.jsonadapters.ModeOfTransportJsonAdapter;
import com.google.gson.annotations.JsonAdapter;

import java.util.Locale;

/**
 * Describes the available modes of transport.
 */

@JsonAdapter(ModeOfTransportJsonAdapter.class)
public enum ModeOfTransport {

    /**
     * Light rail transport vehicles including trams.
     */
    LIGHT_RAIL("LIGHTRAIL"),

    /**
     * Metros, a.k.a. subway, T-bahn, etc.
     */
    METRO("METRO"),

    /**
     * National rail transport vehicles.
     */
    TRAIN("TRAIN"),

    /**
     * Bus.
     */
    BUS("BUS"),

    /**
     * Ferry.
     */
    FERRY("FERRY"),

    /**
     * Cable Car.
     */
    CABLE_CAR("CABLECAR"),

    /**
     * Gondola.
     */
    GONDOLA("GONDOLA"),

    /**
     * Funicular.
     */
    FUNICULAR("FUNICULAR"),

    /**
     * Walking.
     */
    WALKING("WALKING"),

    /**
     * Driving.
     */
    DRIVING("DRIVING"),

    /**
     * Cycling.
     */
    CYCLING("CYCLING");

    private final String mot;

    /**
     * Convert a string to an instance of ModeOfTransport.
     *
     * @param s String to convert to ModeOfTransport.
     * @return ModeOfTransport found with the supplied string, if the string corresponds to an
     * available ModeOfTransport, null otherwise.
     */
    @Nullable
    public static ModeOfTransport fromString(String s) {
        // A null input returns null instead of throwing.
        if (s == null) {
            return null;
        }

        try {
            // Uppercasing with a fixed locale keeps the result stable across device locales, for
            // example "bus" becomes "BUS".
            s = s.toUpperCase(Locale.UK);
            // valueOf matches constant names, so "LIGHT_RAIL" resolves here but "LIGHTRAIL" falls
            // through to the checks below.
            return ModeOfTransport.valueOf(s);
        } catch (IllegalArgumentException ex) {
            // Handle exception below
        }

        // Only LIGHT_RAIL and CABLE_CAR have wire strings that differ from their constant names,
        // so only they need a second lookup.
        if (LIGHT_RAIL.mot.equals(s)) {
            return LIGHT_RAIL;
        }

        if (CABLE_CAR.mot.equals(s)) {
            return CABLE_CAR;
        }

        // Unknown strings, such as "CAR", return null rather than throwing.
        return null;
    }

    ModeOfTransport(final String mot) {
        this.mot = mot;
    }

    /**
     * Get the mode of transport as a string.
     *
     * @return string corresponding to the mode of transport.
     */
    public final String getMotString() {
        return mot;
    }
}
