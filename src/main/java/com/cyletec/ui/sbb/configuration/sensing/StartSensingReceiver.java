/*
 * Runs when the sensing alarm fires and starts sensing through the SBB singleton. If that throws a
 * RuntimeException, it starts sensing directly through the Vibe SDK instead.
 */
package com.cyletec.ui.sbb.configuration.sensing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cyletec.ui.sbb.SBB;
import com.cyletec.ui.sbb.cockpit.persistence.CockpitPreferencesRepository;
import com.cyletec.ui.sbb.cockpit.persistence.CockpitSettings;
import com.cyletec.ui.sbb.data.source.VibeSource;
import com.cyletec.vibe.VibeSdk;

public class StartSensingReceiver extends BroadcastReceiver {

    private final static String TAG = StartSensingReceiver.class.getSimpleName();

    private void handleApplicationNotOpened(Context context) {
        CockpitPreferencesRepository cockpitPreferencesRepository = new CockpitPreferencesRepository(
                context);
        // The fallback does nothing unless the user is registered. Otherwise it sets up VibeSdk
        // with the stored API key before VibeSource starts sensing.
        if (cockpitPreferencesRepository.isRegistered()) {
            CockpitSettings settings = new CockpitSettings(context);
            VibeSdk.get().setup(context, settings.getApiKey());
            new VibeSource(context).startSensing();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "StartSensingReceiver onReceive");
        try {
            //Try to start sensing
            SBB.getInstance().startSensing();
        } catch (RuntimeException e) {
            // Handle when the application is not opened.
            handleApplicationNotOpened(context);
        }
    }
}
