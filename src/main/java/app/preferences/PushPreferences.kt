/*
 * Stores push notification state in two private SharedPreferences files. One holds the
 * registration id, three per-feature enable flags, a sync-dirty flag and the last sync result. The
 * other holds only the last registered push token. The enable flags and the dirty flag read true
 * when never set, so on a fresh install every push kind reads as enabled and settings read as
 * needing sync. The companion's resetPushState marks settings dirty and can also drop the
 * registration id, leaving the token as it is.
 */
package app.preferences

import android.content.Context
import androidx.core.content.edit
import app.state.ArgLazy
import ch.sbb.mobile.android.vnext.common.model.LastSyncState
import ch.sbb.mobile.android.vnext.common.model.SyncStatus

class PushPreferences private constructor(context: Context) {

    private val prefs =
        context.applicationContext.getSharedPreferences("ch.sbb.mobile.android.vnext.push.PUSH_PREFERENCES", Context.MODE_PRIVATE)

    /**
     * Kept in its own file, apart from the other push keys, so removing or clearing entries in one
     * file leaves the other untouched.
     */
    private val tokenPrefs =
        context.applicationContext.getSharedPreferences("ch.sbb.mobile.android.vnext.push.PUSH_PREFERENCES_TOKEN", Context.MODE_PRIVATE)

    /**
     * With no stored sync yet, status code defaults to 200 and timestamp to 0, while the state
     * comes from SyncStatus.parse(null).
     */
    fun getSyncStatus(): LastSyncState {
        val syncStatus = prefs.getString(KEY_SYNC_STATE, null)
        val timestamp = prefs.getLong(KEY_SYNC_TIMESTAMP, 0)
        val statusCode = prefs.getInt(KEY_SYNC_RESPONSE_STATUS_CODE, 200)
        return LastSyncState(
            lastSyncState = SyncStatus.parse(syncStatus),
            statusCode = statusCode,
            timestamp = timestamp,
        )
    }

    fun setChangeAssistantPushEnabled(value: Boolean) {
        prefs.edit {
            putBoolean(CHANGE_ASSISTANT_PUSH_ENABLED, value)
        }
    }

    fun setCommuteDisruptionPushEnabled(value: Boolean) {
        prefs.edit {
            putBoolean(COMMUTE_DISRUPTION_PUSH_ENABLED, value)
        }
    }

    fun setDisruptionPushEnabled(value: Boolean) {
        prefs.edit {
            putBoolean(DISRUPTION_PUSH_ENABLED, value)
        }
    }

    /**
     * Writes the token into tokenPrefs, the same file that getLastRegisteredPushToken reads
     * from.
     */
    fun setLastRegisteredPushToken(value: String?) {
        tokenPrefs.edit {
            putString(LAST_REGISTERED_PUSH_TOKEN, value)
        }
    }

    fun setNotificationSettingsSyncDirty(value: Boolean) {
        prefs.edit {
            putBoolean(KEY_NOTIFICATION_SETTINGS_SYNC_DIRTY, value)
        }
    }

    /**
     * The id is written before the token, each in its own edit on its own file, so the pair is not
     * stored as one atomic write.
     */
    fun saveRegistration(registrationId: String, pushToken: String) {
        prefs.edit {
            putString(REGISTRATION_ID, registrationId)
        }
        tokenPrefs.edit {
            putString(LAST_REGISTERED_PUSH_TOKEN, pushToken)
        }
    }

    /**
     * Passing null removes the id, so getRegistrationId then returns null, as it does on a fresh
     * install.
     */
    fun setRegistrationId(registrationId: String?) {
        prefs.edit {
            putString(REGISTRATION_ID, registrationId)
        }
    }

    /**
     * The state is stored through toString and read back through SyncStatus.parse, so the two must
     * stay in step for a round trip to return the same state.
     */
    fun setSyncStatus(state: LastSyncState) {
        prefs.edit {
            putString(KEY_SYNC_STATE, state.lastSyncState.toString())
            putLong(KEY_SYNC_TIMESTAMP, state.timestamp)
            putInt(KEY_SYNC_RESPONSE_STATUS_CODE, state.statusCode)
        }
    }

    fun getLastRegisteredPushToken(): String? {
        return tokenPrefs.getString(LAST_REGISTERED_PUSH_TOKEN, null)
    }

    fun getRegistrationId(): String? {
        return prefs.getString(REGISTRATION_ID, null)
    }

    /**
     * This flag and the two below it default to true, so a push kind the user never toggled reads
     * as enabled.
     */
    fun isChangeAssistantPushEnabled(): Boolean {
        return prefs.getBoolean(CHANGE_ASSISTANT_PUSH_ENABLED, true)
    }

    fun isCommuteDisruptionPushEnabled(): Boolean {
        return prefs.getBoolean(COMMUTE_DISRUPTION_PUSH_ENABLED, true)
    }

    fun isDisruptionPushEnabled(): Boolean {
        return prefs.getBoolean(DISRUPTION_PUSH_ENABLED, true)
    }

    /**
     * Defaults to true, so before any explicit write the settings report as needing sync.
     */
    fun isNotificationSettingsSyncDirty(): Boolean {
        return prefs.getBoolean(KEY_NOTIFICATION_SETTINGS_SYNC_DIRTY, true)
    }

    companion object : ArgLazy<PushPreferences, Context>(::PushPreferences) {

        private const val CHANGE_ASSISTANT_PUSH_ENABLED = "CHANGE_ASSISTANT_PUSH_ENABLED"
        private const val COMMUTE_DISRUPTION_PUSH_ENABLED = "COMMUTE_DISRUPTION_PUSH_ENABLED"
        private const val DISRUPTION_PUSH_ENABLED = "DISRUPTION_PUSH_ENABLED"
        private const val KEY_NOTIFICATION_SETTINGS_SYNC_DIRTY = "KEY_NOTIFICATION_SETTINGS_SYNC_DIRTY"
        private const val KEY_SYNC_RESPONSE_STATUS_CODE = "KEY_SYNC_RESPONSE_STATUS_CODE"
        private const val KEY_SYNC_STATE = "KEY_SYNC_STATE"
        private const val KEY_SYNC_TIMESTAMP = "KEY_SYNC_TIMESTAMP"
        private const val LAST_REGISTERED_PUSH_TOKEN = "LAST_REGISTERED_PUSH_TOKEN"
        private const val REGISTRATION_ID = "REGISTRATION_ID"

        /**
         * Always sets the dirty flag to true. With resetRegistrationId it also removes the id. The
         * push token and sync status stay as they are. The two changes are separate edits.
         */
        fun resetPushState(context: Context, resetRegistrationId: Boolean) {
            val prefs = get(context.applicationContext)
            prefs.setNotificationSettingsSyncDirty(true)
            if (resetRegistrationId) {
                prefs.setRegistrationId(null)
            }
        }
    }
}
