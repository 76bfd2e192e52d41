/*
 * Receives Firebase data messages and turns them into local notifications, choosing the kind from
 * the "type" field. Disruption, trip and commute messages each need their own data keys; any other
 * type, or a message without a title, produces nothing. Calls to the trip manager, the silent-push
 * logger and the commuting routes table are suspending and are run with runBlocking inside the
 * callback.
 */
package ch.sbb.mobile.android.vnext.service

import android.util.Log

import app.commuting2.TripManager
import app.db.tables.CommutingRoutesDbTable
import app.feature.control.BravaZoFacade
import app.notification.NotificationHelper
import app.preferences.PushPreferences
import app.ui.helpers.isNotNullOrEmpty

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import kotlinx.coroutines.runBlocking

class FirebasePushService : FirebaseMessagingService() {

    companion object {
        private val TAG = FirebasePushService::class.java.simpleName
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data

        val title = data["title"]
        val text = data["body"]
        val type = data["type"]
        val disruptionId = data["message"]
        val subscriptionId = data["subscriptionId"]
        val messageId = data["messageId"]
        val commutingRouteId = data["commutingRouteId"]
        val commutingRouteTripId = data["commutingRouteTripId"]

        // A missing or empty title drops the message whatever its type.
        if (title.isNullOrEmpty()) {
            return
        }

        val helper = NotificationHelper(applicationContext)

        if (type == "LargeAreaDisruption" && isNotNullOrEmpty(disruptionId)) {
            helper.showDisruptionNotification(title, disruptionId)

        } else if (type == "TravelBuddy" && isNotNullOrEmpty(text) && isNotNullOrEmpty(subscriptionId)) {
            // A present messageId is logged first; a logging failure only goes to Logcat and does
            // not stop the notification.
            if (isNotNullOrEmpty(messageId)) {
                val silentPushLogger = (applicationContext as BravaZoFacade).getSilentPushLogger()
                try {
                    runBlocking { silentPushLogger.logSilently(messageId!!) }
                } catch (e: Exception) {
                    Log.e(TAG, e.message, e)
                }
            }
            // Finds the trip by subscription id, flags it for refresh and links the notification
            // to its app id.
            try {
                val tripManager = TripManager.getInstance(applicationContext)
                val trip = runBlocking { tripManager.queryWithReconstructionContext(subscriptionId) }
                runBlocking { tripManager.updateRefreshNeeded(trip.appId, true) }
                helper.showTripNotification(title, text, trip.appId)
            } catch (e: Exception) {
                Log.e(TAG, e.message, e)
                // If lookup or refresh throws, the notification is still shown, just without a
                // trip id.
                helper.showTripNotification(title, text)
            }

        } else if (type == "CommutingRoute" && isNotNullOrEmpty(text) && isNotNullOrEmpty(commutingRouteId)) {
            // A route that is paused or cannot be loaded counts as inactive, and no notification
            // is shown for it.
            val isCommuteActive = runBlocking {
                try {
                    !CommutingRoutesDbTable(applicationContext)
                        .queryOne(commutingRouteId!!)
                        .paused
                } catch (e: Throwable) {
                    false
                }
            }
            if (isCommuteActive) {
                helper.showCommuteNotification(title, text, commutingRouteId, commutingRouteTripId)
            }
        }
    }

    /**
     * The new token is not stored here; the saved last-registered token is reset to null.
     */
    override fun onNewToken(token: String) {
        PushPreferences.get(applicationContext).setLastRegisteredPushToken(null)
    }
}
