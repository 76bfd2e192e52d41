/*
 * Holds SDK settings backed by the app's default shared preferences. save writes the app name and
 * domain, and load reads them back along with the server URL, building the user agent and domain
 * objects from the stored strings. Every getter returns null until load has run with non-null
 * preferences.
 */
package com.zalririx.sdk.internal.domains;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ZalririxConfig {
    private String zalririxServerUrl;
    private AppDomain appDomain;
    private String appName;
    private UserAgent userAgent;

    public AppDomain getAppDomain() {
        return appDomain;
    }

    public String getAppName(){
        return this.appName;
    }

    public String getZalririxServerUrl() {
        return this.zalririxServerUrl;
    }

    public UserAgent getUserAgent() {
        return userAgent;
    }

    public ZalririxConfig load(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        if (sharedPref != null) {
            // save does not write this key, so the URL comes from the built-in default unless the
            // key has been stored by other means.
            zalririxServerUrl = sharedPref.contains("ZALRIRIX_SDK_API_URL") ? sharedPref.getString("ZALRIRIX_SDK_API_URL", "https://api.ticketing.example/") : "https://api.ticketing.example/";
            // The user agent is built from the same stored app name that is assigned to appName
            // below.
            userAgent = UserAgent.of(context, sharedPref.getString("ZALRIRIX_SDK_APP_NAME", ""));
            appDomain = AppDomain.of(sharedPref.getString("ZALRIRIX_SDK_APP_DOMAIN", ""));
            appName = sharedPref.getString("ZALRIRIX_SDK_APP_NAME", "");
        }
        return this;
    }

    public ZalririxConfig save(Context context, AppDomain appDomain, String appName) {
        // An Activity context is refused before any preference is touched.
        if (context instanceof Activity) {
            throw new IllegalArgumentException("Do not pass activity instance as context here, use getApplicationContext() instead");
        }
        SharedPreferences.Editor sharedPref = PreferenceManager.getDefaultSharedPreferences(context).edit();
        sharedPref.putString("ZALRIRIX_SDK_APP_NAME", appName);
        sharedPref.putString("ZALRIRIX_SDK_APP_DOMAIN", appDomain.getValue());
        sharedPref.apply();
        sharedPref.commit();
        return this;
    }
}
