/*
 * Implements the debug flag as one boolean key in a SharedPreferences instance supplied by the
 * caller.
 */
package com.cyletec.auth.persistence;

import android.content.SharedPreferences;

public class SharedPrefsDebugData implements DebugData {

    private static final String KEY_DEBUG_ON = "key_debug_on";
    private final SharedPreferences sharedPreferences;

    public SharedPrefsDebugData(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    @Override
    public boolean isEnabled() {
        // Reads false until setEnabled has stored a value.
        return sharedPreferences.getBoolean(KEY_DEBUG_ON, false);
    }

    @Override
    public void setEnabled(boolean enabled) {
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_DEBUG_ON, enabled);
        // apply writes to disk asynchronously, but isEnabled sees the new value immediately.
        editor.apply();
    }
}
