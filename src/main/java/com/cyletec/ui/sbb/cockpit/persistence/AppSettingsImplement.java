/*
 * Implements AppSettings on SharedPreferences. Each setter writes one key synchronously with
 * commit, and getters return null for keys never written. Login state is computed from both stored
 * IDs rather than stored itself.
 */
package com.cyletec.ui.sbb.cockpit.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class AppSettingsImplement implements AppSettings {
    private SharedPreferences preferences;

    public AppSettingsImplement(final Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_FILE, Context
                .MODE_PRIVATE);
    }

    @Override
    public String getCalsaraSignedUserId() {
        return preferences.getString(CALSARA_SIGNED_USER_ID, null);
    }

    @Override
    public String getCalsaraUserId() {
        return preferences.getString(CALSARA_USER_ID, null);
    }

    @Override
    public boolean isSBBLoggedIn() {
        // TextUtils.isEmpty treats null and "" alike, so both a never-set ID and a logged-out ID
        // count as not logged in.
        return !TextUtils.isEmpty(getCalsaraSignedUserId())
                && !TextUtils.isEmpty(getCalsaraUserId());
    }

    @Override
    public void logout() {
        // Logout writes empty strings instead of removing the keys, so the getters return ""
        // afterwards, not null.
        setCalsaraUserId("");
        setCalsaraSignedUserId("");
    }

    @Override
    public void setCalsaraSignedUserId(final String calsara_signed_user_id) {
        preferences.edit().putString(CALSARA_SIGNED_USER_ID, calsara_signed_user_id).commit();
    }

    @Override
    public void setCalsaraUserId(final String calsara_user_id) {
        preferences.edit().putString(CALSARA_USER_ID, calsara_user_id).commit();
    }
}
