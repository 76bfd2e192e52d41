/*
 * Static entry point that must run before the analytics helpers can send anything. It first passes
 * the configuration to TravelCockpitModule.init, then initialises the helper returned by
 * TravelCockpitModule.provideAnalyticsHelper. If the configuration has no analytics id, that
 * second step returns early and events stay off.
 */
package com.cyletec.ui.sbb;

import android.content.Context;

import com.cyletec.ui.sbb.configuration.TravelCockpitConfiguration;
import com.cyletec.ui.sbb.dagger.TravelCockpitModule;

public final class TravelCockpitComponent {

    private TravelCockpitComponent() {}

    public static void initialise(Context context, TravelCockpitConfiguration travelCockpitConfiguration) {
        initialiseTravelCockpit(travelCockpitConfiguration);
        TravelCockpitModule.provideAnalyticsHelper().initialise(context, travelCockpitConfiguration);
    }

    private static void initialiseTravelCockpit(TravelCockpitConfiguration travelCockpitConfiguration) {
        TravelCockpitModule.init(travelCockpitConfiguration);
    }
}
