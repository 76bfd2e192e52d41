package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for Fabric Crashlytics (not served): logs and non-fatal exceptions go to the device log
 * instead of a crash-report server.
 */
public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";

    /**
     * Here the message goes to logcat, while Crashlytics.log(String) only adds it to the next
     * crash report.
     */
    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, throwable);
    }
}
