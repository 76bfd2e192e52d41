/*
 * The contract the application implements for the legacy screens, which get the Application from
 * ServiceLocator and cast it to this type. localize returns the Context to use in place of the one
 * passed in, and the create methods only build intents; starting them is left to the caller.
 */
package ch.sbb.mobile.android.vnext.common;

import android.content.Context;
import android.content.Intent;

import ch.sbb.mobile.android.vnext.fahrplan.models.VerbindungModel;

/**
 * What the legacy screens ask of the application: its features, the app's locale, the state of
 * location and network, and the intents that open the other legacy screens.
 */
public interface SbbApplication2 {

    Context localize(Context context);

    Object getFeature(String name);

    boolean hasFeature(String name);

    boolean isConnected();

    boolean isLocationEnabled();

    Intent createVerbindungIntent(Context context, VerbindungModel verbindungModel);

    Intent createTravelCockpitIntent(Context context, VerbindungModel verbindungModel);

    Intent createLoginIntent(Context context);
}
