/*
 * Wraps the "sbb_assistance" preferences file with typed getters and setters for assistant flags,
 * the API key, the Firebase token id, timing values and onboarding state. Each setter writes one
 * key. All of them use synchronous commit except setLatestTimelineRequestTime, which uses
 * asynchronous apply. Defaults matter: both first-time flags and travel tips default to true, the
 * other booleans to false, strings to null and longs to 0. isDebug and setShowDebugData do not
 * touch the file and go to VibeDebug instead.
 */
package com.cyletec.ui.sbb.cockpit.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyletec.vibe.debug.VibeDebug;

public class CockpitSettings {
    private static final String PREFERENCES_FILE = "sbb_assistance";
    private static final String ASSISTANT_ENABLED = "assistant_enabled";
    private static final String TERMS_AND_CONDITIONS_VERSION = "terms_and_conditions_version";
    private static final String API_KEY = "api_key";
    private static final String TRAVEL_TIPS_ENABLED = "travel_tips_enabled";
    private static final String USE_NEW_ENDPOINT = "use_new_endpoint";
    private static final String DEMO_MODE = "demo_mode";

    private static final String FIREBASE_TOKEN_ID = "firebase_token_id";

    private static final String FIRST_TIME = "first_time";
    private static final String FIRST_TIME_DISMISS = "first_time_dismiss";
    private static final String FIRST_TIME_CONFIRM_MOT = "first_time_confirm_mot";

    private static final String ENABLE_HOME_WORK_CARD = "enable_home_work_card";
    private static final String LAST_TIME_REQUEST_TIMELINE = "last_time_request_timeline";

    private static final String FINISH_ONBOARDING = "finish_onboarding";
    private static final String IS_INTRODUCTION_FINISHED = "is_introduction_finished";
    private static final String TOTAL_START_SENSING_TIME = "total_start_sensing_time";


    /**
     * Opened once in the constructor in private mode; every accessor reads or edits this same
     * instance.
     */
    private SharedPreferences preferences;

    public CockpitSettings(final Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
    }

    public void disableAssistant() {
        // commit blocks until the value is written; its boolean result is ignored here and in the
        // other setters.
        preferences.edit().putBoolean(ASSISTANT_ENABLED, false).commit();
    }

    public void enableAssistant() {
        preferences.edit().putBoolean(ASSISTANT_ENABLED, true).commit();
    }

    public String getApiKey() {
        return preferences.getString(API_KEY, null);
    }

    public String getFirebaseTokenId() {
        return preferences.getString(FIREBASE_TOKEN_ID, null);
    }

    public Long getLatestTimelineRequestTime() {
        final long timeFromPrefs = preferences.getLong(LAST_TIME_REQUEST_TIMELINE, 0);
        // A stored or missing 0 becomes null, so callers see "never requested" as null. For
        // example, nothing stored gives getLong 0, so the result is null, while a stored 5000 is
        // returned as 5000.
        return timeFromPrefs > 0 ? timeFromPrefs : null;
    }

    public long getTotalStartSensingTime() {
        // Unlike the timeline time, a missing value comes back as 0, not null.
        return preferences.getLong(TOTAL_START_SENSING_TIME, 0);
    }

    public boolean isAssistantEnabled() {
        return preferences.getBoolean(ASSISTANT_ENABLED, false);
    }

    public boolean isDebug() {
        // Read from VibeDebug, not from the preferences file.
        return VibeDebug.isDebugFlagSet();
    }

    public boolean isDemoMode() {
        return preferences.getBoolean(DEMO_MODE, false);
    }

    public boolean isEnableHomeWorkCard() {
        return preferences.getBoolean(ENABLE_HOME_WORK_CARD, false);
    }

    public boolean isFirstTime() {
        // Defaults to true, so a fresh install counts as first time until setFirstTime(false) is
        // written; isFirstTimeDismiss behaves the same way.
        return preferences.getBoolean(FIRST_TIME, true);
    }

    public boolean isFirstTimeDismiss() {
        return preferences.getBoolean(FIRST_TIME_DISMISS, true);
    }

    public boolean isIntroductionFinished() {
        return preferences.getBoolean(IS_INTRODUCTION_FINISHED, false);
    }

    public boolean isOnboardingFinished() {
        return preferences.getBoolean(FINISH_ONBOARDING, false);
    }

    public boolean isTravelTipsEnabled() {
        // Travel tips count as on until travelTips(false) is stored.
        return preferences.getBoolean(TRAVEL_TIPS_ENABLED, true);
    }

    public boolean isUseNewEndpoint() {
        return preferences.getBoolean(USE_NEW_ENDPOINT, false);
    }

    public void setApiKey(String key) {
        preferences.edit().putString(API_KEY, key).commit();
    }

    public void setDemoMode(final boolean isDemoMode) {
        preferences.edit().putBoolean(DEMO_MODE, isDemoMode).commit();
    }

    public void setEnableHomeWorkCard(final boolean enableHomeWorkCard) {
        preferences.edit().putBoolean(ENABLE_HOME_WORK_CARD, enableHomeWorkCard).commit();
    }

    public void setFinishOnboarding(final boolean isFinished) {
        preferences.edit().putBoolean(FINISH_ONBOARDING, isFinished).commit();
    }

    public void setFirebaseTokenId(String firebaseTokenId) {
        preferences.edit().putString(FIREBASE_TOKEN_ID, firebaseTokenId).commit();
    }

    public void setFirstTime(final boolean isFirstTime) {
        preferences.edit().putBoolean(FIRST_TIME, isFirstTime).commit();
    }

    public void setFirstTimeDismiss(final boolean isFirstTimeDismiss) {
        preferences.edit().putBoolean(FIRST_TIME_DISMISS, isFirstTimeDismiss).commit();
    }

    public void setIntroductionFinished(final boolean isFinished) {
        preferences.edit().putBoolean(IS_INTRODUCTION_FINISHED, isFinished).commit();
    }

    public void setLatestTimelineRequestTime(final Long latestTime) {
        // latestTime is unboxed by putLong, so a null argument throws NullPointerException. apply
        // writes in the background, unlike the commit used elsewhere.
        preferences.edit().putLong(LAST_TIME_REQUEST_TIMELINE, latestTime).apply();
    }

    public void setShowDebugData(final boolean isShowDebugData) {
        // Not stored in preferences; the value is handed to VibeDebug for HTTP request headers.
        VibeDebug.setDebugFlagInHttpRequestHeader(isShowDebugData);
    }

    public void setTotalStartSensingTime(final long totalStartSensingTime) {
        // Overwrites the stored total; any adding up must be done by the caller.
        preferences.edit().putLong(TOTAL_START_SENSING_TIME, totalStartSensingTime).commit();
    }

    public void setUseNewEndpoint(boolean isNew) {
        preferences.edit().putBoolean(USE_NEW_ENDPOINT, isNew).commit();
    }

    /**
     * Writes the key read by isTravelTipsEnabled, even though the name lacks a "set" prefix.
     */
    public void travelTips(final boolean enabled) {
        preferences.edit().putBoolean(TRAVEL_TIPS_ENABLED, enabled).commit();
    }
}
