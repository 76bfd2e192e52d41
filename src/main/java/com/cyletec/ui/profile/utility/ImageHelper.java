/*
 * Maps a transport mode, given either as an enum value or as text, to a drawable resource id. Null
 * or unmatched input falls back to the train icon. The static text lookup and the instance method
 * both end in imageFor.
 */
package com.cyletec.ui.profile.utility;

import com.cyletec.model.domain.ModeOfTransport;
import com.cyletec.ui.R;

/**
 * Picks the icons for transit modes and transport providers.
 */
public class ImageHelper {

    public static int getTransitModeImage(String transportType) {
        ModeOfTransport mode = null;
        if (transportType != null) {
            for (ModeOfTransport candidate : ModeOfTransport.values()) {
                // Compares the enum name and its getMotString value, ignoring case. The loop does
                // not stop at a match, so if two values match, the later one in declaration order
                // wins.
                if (candidate.name().equalsIgnoreCase(transportType)
                        || candidate.getMotString().equalsIgnoreCase(transportType)) {
                    mode = candidate;
                }
            }
        }
        return imageFor(mode);
    }

    private static int imageFor(ModeOfTransport mode) {
        // Null, unmatched text and any mode without its own case all end on the train icon.
        if (mode == null) {
            return R.drawable.sbb_oev_train;
        }
        switch (mode) {
            case BUS:
                return R.drawable.sbb_oev_bus;
            case FERRY:
                return R.drawable.sbb_oev_ship;
            case LIGHT_RAIL:
            // Light rail and metro share the tram icon.
            case METRO:
                return R.drawable.sbb_oev_tram;
            default:
                return R.drawable.sbb_oev_train;
        }
    }

    public int getImageResourceForMoT(ModeOfTransport modeOfTransport) {
        return imageFor(modeOfTransport);
    }

    /** The SBB logo for SBB journeys; other providers get no icon (0 clears the image). */
    public int getImageResourceForProvider(String provider) {
        // This is a case-insensitive prefix test, so "sbb-x" also gets the logo. toUpperCase uses
        // the default locale.
        return provider != null && provider.toUpperCase().startsWith("SBB") ? R.drawable.ic_sbb_logo_notification : 0;
    }
}
