/*
 * Builds a one-shot broadcast PendingIntent carrying the app domain, app name, a service
 * notification and a timestamp, and on receipt uses those extras to bring the SDK back up through
 * SdkInitializer when it is not already initialized. createPendingIntent packs the four extras,
 * and onReceive passes the application context and the intent to tryInitSdk2. tryInitSdk2 checks
 * the initializer state, the context type and the extras in turn, then calls initSdk and hands the
 * notification to journey tracking. Both sides read the same EXTRA_ constants, so any key change
 * must be made in both places.
 */
package com.zalririx.sdk.internal.services.tracking;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zalririx.sdk.api.ZalririxSdk;
import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.internal.domains.ZalririxConfig;

import java.text.SimpleDateFormat;

public class RestartRequestBroadcastReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = "RRBroadcastReceiver";

    private static final String EXTRA_CRASHED_AT = "RRBroadcastReceiver.CRASHED_AT";
    private static final String EXTRA_APP_DOMAIN = "RRBroadcastReceiver.APP_DOMAIN";
    private static final String EXTRA_APP_NAME = "RRBroadcastReceiver.APP_NAME";
    private static final String EXTRA_NOTIFICATION = "RRBroadcastReceiver.NOTIFICATION";

    /**
     * The initializer that onReceive uses; tryInitSdk2 takes the initializer as a parameter, so
     * callers of that method can supply a different one.
     */
    SdkInitializer sdkInitializer = new SdkInitializer();

    /**
     * Returns null when any argument is null. Otherwise request code 6000 with FLAG_CANCEL_CURRENT
     * replaces any earlier pending intent for this receiver, so only the latest notification and
     * timestamp are delivered, and FLAG_ONE_SHOT lets it fire once.
     */
    public static PendingIntent createPendingIntent(Context context, ZalririxConfig zalririxConfig, Notification serviceNotification) {
        // create the base intent and check against nulls
        Intent intent = new Intent(context, RestartRequestBroadcastReceiver.class);
        if (context == null || zalririxConfig == null || serviceNotification == null) {
            return null;
        }

        // attach the extras: the app domain, the app name, the notification and the crash time
        intent.putExtra(EXTRA_APP_DOMAIN, zalririxConfig.getAppDomain().getValue());
        intent.putExtra(EXTRA_APP_NAME, zalririxConfig.getUserAgent().getAppName());
        intent.putExtra(EXTRA_NOTIFICATION, serviceNotification);
        // The time stored is the moment this pending intent is built, not the moment it fires.
        intent.putExtra(EXTRA_CRASHED_AT, Instant.now().toEpochMilli());

        // FLAG_IMMUTABLE keeps the attached extras fixed once the intent is handed to the system.
        return PendingIntent.getBroadcast(context, 6000, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(LOG_TAG, "onReceived at: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").
                format(System.currentTimeMillis()));
        // Passes the application context because tryInitSdk2 rejects any context that is not an
        // Application.
        tryInitSdk2(context.getApplicationContext(), intent, sdkInitializer);
    }

    /**
     * Returns true only when initSdk completed. Each guard logs and returns false, and any
     * Throwable thrown while reading extras or initializing is caught and turned into false, so
     * the receiver itself does not throw.
     */
    boolean tryInitSdk2(Context appContext, Intent intent, SdkInitializer sdkInitializer) {
        // avoid [re-]initializing the SDK if already existing
        if (sdkInitializer.isInitialized()) {
            Log.d(LOG_TAG, "tryInitSdk() already initialized, will do nothing");
            return false;
        }

        // check the app context - needs to be an application
        if (!(appContext instanceof Application)) {
            Log.d(LOG_TAG, "tryInitSdk() requires an Application context");
            return false;
        }

        // check the extras to be present
        final Bundle extras = intent.getExtras();
        // All four keys must be present; containsKey does not look at values, so a key stored with
        // a null value still passes this check.
        if (extras == null || !extras.containsKey(EXTRA_APP_DOMAIN) || !extras.containsKey(EXTRA_APP_NAME) || !extras.containsKey(EXTRA_NOTIFICATION) || !extras.containsKey(EXTRA_CRASHED_AT)) {
            Log.d(LOG_TAG, "tryInitSdk() requires extra data to work");
            return false;
        }

        // init the SDK
        try {
            // get the extras, extracting the notification
            String appDomain = intent.getStringExtra(EXTRA_APP_DOMAIN);
            String appName = intent.getStringExtra(EXTRA_APP_NAME);
            Notification serviceNotification = intent.getParcelableExtra(EXTRA_NOTIFICATION);
            // The default of 0 only applies if the stored value is not a long, since presence was
            // checked above; it would map to the epoch.
            Instant crashedAt = Instant.ofEpochMilli(intent.getLongExtra(EXTRA_CRASHED_AT, 0));

            // init the SDK & set the service notification
            Log.d(LOG_TAG, "onHandleIntent() init the SDK, appDomain=" + appDomain + " appName=" + appName);
            ZalririxSdk zalririxSdk = sdkInitializer.initSdk(appContext, appDomain, appName, crashedAt);
            // A null notification skips only setServiceNotification; the SDK stays initialized and
            // true is still returned.
            if (serviceNotification != null) {
                zalririxSdk.journeyTracking().setServiceNotification(serviceNotification);
            }
            return true;
        } catch (Throwable thr) {
            Log.e(LOG_TAG, "onHandleIntent() could not init the SDK: " + thr.getMessage());
            return false;
        }
    }
}
