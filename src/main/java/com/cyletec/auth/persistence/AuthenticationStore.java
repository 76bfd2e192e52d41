/*
 * Keeps the access token, JWT, server config, device vid and push token in one private
 * SharedPreferences file; the config is stored as Gson JSON and rebuilt on each read.
 */
package com.cyletec.auth.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyletec.auth.api.data.Config;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class AuthenticationStore {

    private static final String PREFERENCES_FILE = "auth_credentials_store";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_JWT = "jwt";
    private static final String KEY_CONFIG = "config";
    private static final String KEY_VID = "device_vid";
    public static final String PUSH_TOKEN = "pushToken";

    private SharedPreferences preferences;
    private Gson gson;

    /**
     * These fields mirror the last value read or written, but every getter reads SharedPreferences
     * again rather than returning them.
     */
    private String accessToken = null;
    private String jwt = null;

    public AuthenticationStore(Context applicationContext) {
        this.preferences =
                applicationContext.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        gson = new GsonBuilder().create();
    }

    public synchronized void clearCredentials() {
        accessToken = null;
        jwt = null;
        // Clears every key in the file, not only the tokens, so config, vid and push token go too;
        // afterwards getConfig returns null and TermsStore.getTerms throws.
        preferences.edit().clear().apply();
    }

    public synchronized String getAccessToken() {
        accessToken = preferences.getString(KEY_ACCESS_TOKEN, null);
        return accessToken;
    }

    public String getClientId() {
        return getConfig().getClientId();
    }

    public Config getConfig() {
        String configJson = preferences.getString(KEY_CONFIG, null);
        // Gson returns null for a null string, so this yields null until setConfig has run.
        return gson.fromJson(configJson, Config.class);
    }

    public String getJwt() {
        jwt = preferences.getString(KEY_JWT, null);
        return jwt;
    }

    public String getPushToken() {
        return preferences.getString(PUSH_TOKEN, null);
    }

    public String getVid() {
        return preferences.getString(KEY_VID, null);
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk asynchronously, so a
     * following getter already sees the new value.
     */
    public synchronized void setAccessToken(String accessToken) {
        preferences.edit().putString(KEY_ACCESS_TOKEN, accessToken).apply();
        this.accessToken = accessToken;
    }

    public void setConfig(Config config) {
        String configJson = gson.toJson(config);
        preferences.edit().putString(KEY_CONFIG, configJson).apply();
    }

    public synchronized void setJwt(String jwt) {
        preferences.edit().putString(KEY_JWT, jwt).apply();
        this.jwt = jwt;
    }

    public void setPushToken(String token) {
        preferences.edit().putString(PUSH_TOKEN, token).apply();
    }

    public synchronized void setVid(String vid) {
        preferences.edit().putString(KEY_VID, vid).apply();
    }
}
