/*
 * Turns a distance in metres into a localized kilometre string, switching to the thousands or
 * millions string resource for large values.
 */
package com.cyletec.ui.common.utility;

import android.content.Context;

import com.cyletec.ui.R;

import java.text.NumberFormat;

public class DistanceFormatter {

    public static String formatMetresToKilometres(Context context, double metres) {
        // The cast truncates toward zero, so 999 m gives 0 km and 12,345,678 m gives 12,345 km.
        final long kilometres = (long)(metres / 1000);
        int stringResource = R.string.axon_distance_km;
        long flooredNumber = kilometres;
        // Values from 1,000,000 km up are shown in millions, values from 10,000 km up in
        // thousands, and smaller values as whole kilometres.
        if (kilometres >= 1000000) {
            flooredNumber = Math.round(kilometres / 1000000);
            stringResource = R.string.axon_distance_km_millions;
        } else {
            if (kilometres >= 10000) {
                // Integer division floors before rounding, so 12,345 km becomes 12 and is shown
                // with the thousands resource.
                flooredNumber = Math.round(kilometres / 1000);
                stringResource = R.string.axon_distance_km_thousands;
            }
        }

        // NumberFormat.getInstance() uses the default locale's grouping, so 9999 is shown as
        // "9,999" in English.
        final String formatted = NumberFormat.getInstance().format(flooredNumber);
        return context.getString(stringResource, formatted);
    }
}
