/*
 * Implements CockpitRegistrationRepository with one boolean in the "cockpit_preferences" file.
 * saveRegistration sets it to true, delete removes the key, and isRegistered reads it with false
 * as default. A deleted flag and a never-saved flag therefore read the same.
 */
package com.cyletec.ui.sbb.cockpit.persistence;

import android.content.Context;
import android.content.SharedPreferences;

public class CockpitPreferencesRepository implements CockpitRegistrationRepository {
    private static final String PREFERENCES_FILE = "cockpit_preferences";
    /**
     * Package-private, so other classes in this package can refer to the same key.
     */
    static final String KEY_REGISTERED = "key_registered";

    private SharedPreferences preferences;

    public CockpitPreferencesRepository(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
    }

    @Override
    public void delete() {
        SharedPreferences.Editor transaction = preferences.edit();
        transaction.remove(KEY_REGISTERED);
        // commit writes synchronously, so isRegistered reads false right after this returns.
        transaction.commit();
    }

    @Override
    public boolean isRegistered() {
        return preferences.getBoolean(KEY_REGISTERED, false);
    }

    @Override
    public void saveRegistration() {
        SharedPreferences.Editor transaction = preferences.edit();
        transaction.putBoolean(KEY_REGISTERED, true);
        transaction.commit();
    }
}
