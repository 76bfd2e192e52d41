/*
 * Keeps this device's push registration on the backend in step with the Firebase messaging token
 * and the user's notification choices. registerDevice fetches the token, then either creates a
 * registration when no id is stored (or when forced) or updates the stored one when the token
 * changed, recording failures as a sync status in PushPreferences. updateNotificationSettings
 * uploads topics derived from those preferences for the stored registration id, using a dirty flag
 * so unsent changes are retried. Uploading settings needs a registration id, so a successful
 * registerDevice must come first.
 */
package app.commuting2

import android.content.Context
import android.util.Log
import app.data.MobservRepository
import app.preferences.PushPreferences
import app.state.ArgLazy
import ch.sbb.mobile.android.vnext.common.dto.PushRegisterResponseDto
import ch.sbb.mobile.android.vnext.common.exceptions.ConsumableErrorBodyHttpException
import ch.sbb.mobile.android.vnext.common.exceptions.NoResultException
import ch.sbb.mobile.android.vnext.common.model.DisturbanceType
import ch.sbb.mobile.android.vnext.common.model.LastSyncState
import ch.sbb.mobile.android.vnext.common.model.SyncStatus
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.tasks.await

class PushManager private constructor(context: Context) {
    companion object : ArgLazy<PushManager, Context>(::PushManager) {
        private val TAG = PushManager::class.java.simpleName
    }


    private val pushApi = MobservRepository.get(context)
    private val notificationSettings = PushPreferences.get(context)

    /**
     * The change-assistant topic wins over plain disruption, so with all three switches on the set
     * holds two topics: CHANGE_ASSISTANCE_AND_DISTURBANCE and COMMUTING_ROUTE_DISTURBANCE.
     */
    private fun getTopics(): Set<String> {
        return buildSet {
            if (notificationSettings.isChangeAssistantPushEnabled()) {
                add(DisturbanceType.CHANGE_ASSISTANCE_AND_DISTURBANCE.toString())
            } else if (notificationSettings.isDisruptionPushEnabled()) {
                add(DisturbanceType.DISTURBANCE.toString())
            }
            if (notificationSettings.isCommuteDisruptionPushEnabled()) {
                add(DisturbanceType.COMMUTING_ROUTE_DISTURBANCE.toString())
            }
        }
    }

    /**
     * A null token from await becomes a NoResultException, which registerDevice records as
     * ErrorLoadingPushToken.
     */
    private suspend fun getToken(): String = FirebaseMessaging.getInstance().token.await()
        ?: throw NoResultException("$TAG token is null")

    suspend fun registerDevice(forceRegistration: Boolean) {
        val token = try {
            getToken()
        } catch (e: Exception) {
            // No HTTP response exists here, so the code is 0; the exception is still rethrown to
            // the caller.
            notificationSettings.setSyncStatus(LastSyncState(SyncStatus.ErrorLoadingPushToken, 0))
            throw e
        }
        if (token.isEmpty()) return
        if (isTokenMissing() || forceRegistration) {
            val pushRegistrationDto = try {
                pushApi.postPushDeviceRegistrations(token)
            } catch (e: Exception) {
                // Non-HTTP failures get code 0; the error is swallowed and an empty registration
                // id is returned so the save below is skipped.
                val errorCode = (e as? ConsumableErrorBodyHttpException)?.code() ?: 0
                notificationSettings.setSyncStatus(LastSyncState(SyncStatus.ErrorRegisterPushToken, errorCode))
                Log.e(TAG, e.message, e)
                PushRegisterResponseDto("")
            }
            if(pushRegistrationDto.registrationId.isNotEmpty()) {
                notificationSettings.saveRegistration(pushRegistrationDto.registrationId, token)
            }
        } else {
            // Without a stored id there is nothing to update, and an unchanged token needs no
            // request.
            val id = notificationSettings.getRegistrationId() ?: return
            if(token == notificationSettings.getLastRegisteredPushToken()) return
            try {
                pushApi.putPushDeviceRegistration(id, token)
                // Saved only after the PUT succeeds, so a failed update leaves the old token
                // stored and the next call retries.
                notificationSettings.saveRegistration(id, token)
            } catch (e: Exception) {
                val errorCode = (e as? ConsumableErrorBodyHttpException)?.code() ?: 0
                notificationSettings.setSyncStatus(LastSyncState(SyncStatus.ErrorUpdatePushToken, errorCode))
                Log.e(TAG, e.message, e)
            }
        }
    }

    suspend fun updateNotificationSettings(force: Boolean) {
        // Marking dirty before the upload keeps the flag set if the upload fails.
        if (force) {
            notificationSettings.setNotificationSettingsSyncDirty(true)
        } else if (!notificationSettings.isNotificationSettingsSyncDirty()) {
            return
        }
        try {
            // A missing id throws here, and the catch below keeps the dirty flag set before
            // rethrowing.
            val id = requireNotNull(notificationSettings.getRegistrationId())
            pushApi.putPushNotificationSettings(id, getTopics())
        } catch (e: Exception) {
            notificationSettings.setNotificationSettingsSyncDirty(true)
            throw e
        }
        try {
            notificationSettings.setNotificationSettingsSyncDirty(false)
        } catch (e: Exception) {
            notificationSettings.setNotificationSettingsSyncDirty(true)
            throw e
        }
    }

    private fun isTokenMissing(): Boolean =
        notificationSettings.getRegistrationId().isNullOrEmpty()

    fun getStoredToken(): String? = notificationSettings.getRegistrationId()
}
