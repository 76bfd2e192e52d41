/*
 * Builds and posts the app's notifications on a fixed set of channels and checks whether the user
 * allows them. Each public builder or show method calls createBuilder, which picks name, group and
 * alert settings for the channel id. createBuilder then calls createChannel, which registers the
 * channel on Android O and later, before it sets up a NotificationCompat builder. The callers then
 * add a tap PendingIntent to MainActivity and set their own ongoing and auto-cancel flags. The
 * build methods return the Notification for the caller to post, while the show methods post it
 * themselves through NotificationManagerCompat.
 */
package app.notification

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat.BigTextStyle
import androidx.core.app.NotificationCompat.Builder
import androidx.core.app.NotificationCompat.DecoratedCustomViewStyle
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.connection.mapper.BrowserIntents
import app.extensions.createLocalizedContext
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.features.FeatureAwareApplication
import ch.sbb.mobile.android.vnext.main.MainActivity
import java.util.UUID
import navigation.Section

class NotificationHelper(context: Context) {

    /**
     * Every string, color, sound and layout below is read from this context, not from the one
     * passed to the constructor.
     */
    private val context = context.createLocalizedContext()

    /**
     * Each id has the form prefix_suffix, and the suffix acts as a version. If you change only the
     * suffix, createChannel deletes the channel with the old suffix on its next run, and the new
     * one starts with fresh settings.
     */
    enum class ChannelType(val channelId: String) {
        COMMUTE("channelCommute_3"),
        TRIPS_AND_TICKETS("channelTripsAndTickets_3"),
        AUTOMATIC_TICKETING("channelAutomaticTicketing_3"),
        AUTOMATIC_TICKETING_WARNINGS("channelAutomaticTicketingWarnings_3"),
    }

    /**
     * Gets the channel settings from the id, makes sure the channel exists, and returns a builder
     * that is ongoing and not auto-cancel by default. Callers may override those two flags. Any id
     * that is not a ChannelType value falls through to the last branch, which uses the id as its
     * name and turns on every alert.
     */
    private fun createBuilder(title: String, content: String, channelId: String): Builder {
        val channelName: String
        val channelGroupId: String?
        val channelGroupName: String?
        val channelHasSound: Boolean
        val channelHasVibration: Boolean
        val channelHasHeadsUp: Boolean

        if (channelId == ChannelType.COMMUTE.channelId) {
            channelName = context.getString(R.string.trips_root_tabular_title_commute)
            channelGroupId = null
            channelGroupName = null
            channelHasSound = true
            channelHasVibration = true
            channelHasHeadsUp = true
        } else if (channelId == ChannelType.TRIPS_AND_TICKETS.channelId) {
            channelName = context.getString(R.string.notification_channel_trips_and_tickets)
            channelGroupId = null
            channelGroupName = null
            channelHasSound = true
            channelHasVibration = true
            channelHasHeadsUp = true
        } else if (channelId == ChannelType.AUTOMATIC_TICKETING.channelId) {
            channelName = context.getString(R.string.notification_channel_easy_ride_check_in_state)
            channelGroupId = CHANNEL_GROUP_ID_AUTOMATIC_TICKETING
            channelGroupName = context.getString(R.string.notification_channel_group_easy_ride)
            channelHasSound = false
            channelHasVibration = false
            channelHasHeadsUp = false
        } else if (channelId == ChannelType.AUTOMATIC_TICKETING_WARNINGS.channelId) {
            channelName = context.getString(R.string.notification_channel_easy_ride_warnings)
            channelGroupId = CHANNEL_GROUP_ID_AUTOMATIC_TICKETING
            channelGroupName = context.getString(R.string.notification_channel_group_easy_ride)
            channelHasSound = true
            channelHasVibration = true
            channelHasHeadsUp = true
        } else {
            channelName = channelId
            channelGroupId = null
            channelGroupName = null
            channelHasSound = true
            channelHasVibration = true
            channelHasHeadsUp = true
        }
        val channel = createChannel(
            channelId = channelId,
            channelName = channelName,
            channelGroupId = channelGroupId,
            channelGroupName = channelGroupName,
            hasSound = channelHasSound,
            hasVibration = channelHasVibration,
            hasHeadsUp = channelHasHeadsUp
        )
        return Builder(context, channelId).apply {
            setContentTitle(title)
            // The full content shows in the expanded big-text style, and also as the collapsed
            // text and as the subtext.
            setStyle(BigTextStyle().bigText(content))
            setContentText(content)
            setSubText(content)
            setOngoing(true)
            setShowWhen(true)
            setAutoCancel(false)
            setSmallIcon(R.drawable.ic_sbb_logo_notification)
            // On O and later the alert settings belong to the channel, so the builder copies
            // whatever the channel object holds. That can be what the user set if the channel
            // already existed. On older versions the builder itself carries the alerts, based on
            // the flags chosen above.
            if (SDK_INT >= Build.VERSION_CODES.O && channel != null) {
                setVibrate(channel.vibrationPattern)
                setSound(channel.sound)
                setColor(channel.lightColor)
            } else {
                setVibrate(if (channelHasVibration) vibrationPattern else null)
                setSound(if (channelHasSound) getSoundUri(context) else null)
                setColor(ContextCompat.getColor(context, R.color.red))
            }
        }
    }

    /**
     * Returns null below Android O, where channels don't exist. The id must contain an underscore,
     * because its second part is read at index 1. All ChannelType ids do.
     */
    private fun createChannel(
        channelId: String,
        channelName: String,
        channelGroupId: String?,
        channelGroupName: String?,
        hasSound: Boolean,
        hasVibration: Boolean,
        hasHeadsUp: Boolean
    ): NotificationChannel? {
        if (SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // For example, "channelCommute_3" splits into prefix "channelCommute" and suffix "3".
            val channelName1 = channelId.split("_")[0]
            val channelName2 = channelId.split("_")[1]
            // older versions of the same channel (same prefix, other suffix) are removed
            val channelToDelete = mutableListOf<NotificationChannel>()
            notificationManager.notificationChannels.forEach { channel->
                val names = channel.id.run {
                    // An existing channel id without an underscore becomes (id, ""). Its prefix
                    // can still match, so it is deleted as an older version.
                    if (indexOf("_") != -1) {
                        this.split("_")
                    } else listOf(this, "")
                }
                // With a requested "channelCommute_3", an existing "channelCommute_2" is deleted.
                // "channelCommute_3" itself and "channelTripsAndTickets_3" are kept.
                if (channelName1 == names[0] && channelName2 != names[1]) {
                    channelToDelete.add(channel)
                }
            }
            // Deletion happens after the loop, not while iterating over the channel list.
            channelToDelete.forEach {
                notificationManager.deleteNotificationChannel(it.id)
            }

            var notificationChannel = notificationManager.getNotificationChannel(channelId)
            // Importance, group, light, vibration and sound are set only when the channel is new.
            // Once it exists, the platform and the user own those settings, so the else branch
            // only refreshes the name.
            if (notificationChannel == null) {
                // HIGH lets notifications show as heads-up, while DEFAULT only posts to the tray.
                val importance = if (hasHeadsUp) {
                    NotificationManager.IMPORTANCE_HIGH
                } else {
                    NotificationManager.IMPORTANCE_DEFAULT
                }
                notificationChannel = NotificationChannel(channelId, channelName, importance)
                // The group is created only when both its id and its name are given. Both are set
                // only for the two automatic-ticketing channels, which share one group.
                if (channelGroupId != null && channelGroupName != null) {
                    val group = NotificationChannelGroup(channelGroupId, channelGroupName)
                    notificationManager.createNotificationChannelGroup(group)
                    notificationChannel.group = channelGroupId
                }
                notificationChannel.lightColor = ContextCompat.getColor(context, R.color.red)

                if (!hasVibration) {
                    notificationChannel.vibrationPattern = null
                } else {
                    notificationChannel.vibrationPattern = vibrationPattern
                }
                if (!hasSound) {
                    notificationChannel.setSound(null, null)
                } else {
                    val notificationSound = getSoundUri(context)
                    notificationChannel.setSound(notificationSound, null)
                }
            } else {
                //channelId is final value to identify the right channel, the name is technically not needed here
                // and can be updated here if it differs without side effects
                notificationChannel.name = channelName
            }
            // This call also runs for an existing channel, so a changed localized name reaches the
            // system.
            notificationManager.createNotificationChannel(notificationChannel)
            return notificationChannel
        }
        return null
    }

    private fun getSoundUri(context: Context): Uri {
        val languageCode: String = context.getString(R.string.language_tag_simple)
        return when (languageCode) {
            "fr" -> Uri.parse("android.resource://" + context.packageName + "/" + R.raw.ticket_audio_fr)
            "it" -> Uri.parse("android.resource://" + context.packageName + "/" + R.raw.ticket_audio_it)
            else -> Uri.parse("android.resource://" + context.packageName + "/" + R.raw.ticket_audio_de)
        }
    }

    /**
     * On O and later, this is true only if notifications are enabled for the app, the id is not
     * empty, and the channel is either not created yet or not set to IMPORTANCE_NONE. Below O only
     * the app-wide switch counts.
     */
    private fun isChannelAllowed(channelId: String): Boolean {
        var allowed = false
        if (SDK_INT >= Build.VERSION_CODES.O) {
            if (NotificationManagerCompat.from(context).areNotificationsEnabled() && channelId.isNotEmpty()) {
                val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val channel = manager.getNotificationChannel(channelId)
                // A channel that doesn't exist yet counts as allowed, since it is created with
                // sound or heads-up on its first use.
                allowed = (channel == null || channel.importance != NotificationManager.IMPORTANCE_NONE)
            }
        } else {
            allowed = NotificationManagerCompat.from(context).areNotificationsEnabled()
        }
        return allowed
    }

    /**
     * Returns the notification without posting it. The content text depends on isTracking, and
     * only the tracking variant gets a ticket shortcut.
     */
    fun buildBravaZoNotification(isTracking: Boolean): Notification {
        val title = context.getString(R.string.bravazo_label)
        val content = if (isTracking) {
            context.getString(R.string.bravazo_notification_content)
        } else {
            context.getString(R.string.accessibility_bravazo_check_out_please_wait)
        }
        val builder = createBuilder(title, content, ChannelType.AUTOMATIC_TICKETING.channelId)
        val intent = Intent(context, MainActivity::class.java)
        // This action and the extra, together with request code 0, identify the PendingIntent. The
        // warning notification's default intent is built the same way, so the two share one
        // PendingIntent, and FLAG_UPDATE_CURRENT keeps its extras current.
        intent.action = "ch.sbb.mobile.android.preview_TAB"
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("ch.sbb.mobile.android.preview_FANCY_TAB", Section.BRAVAZO.ordinal)
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, flags))
        // This reverses the builder's default of ongoing and not auto-cancel, so the user can
        // dismiss the notification and a tap clears it.
        builder.setOngoing(false)
        builder.setAutoCancel(true)
        builder.setOnlyAlertOnce(true) // no ticket re-play sound on content change

        if (isTracking) {
            val ticketIntent = Intent(context, MainActivity::class.java)
            ticketIntent.action = "ch.sbb.mobile.android.preview_BRAVAZO_TICKET"
            ticketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // This intent also uses request code 0, but its action differs from the tab intent, so
            // it stays a separate PendingIntent.
            val ticketPendingIntent = PendingIntent.getActivity(context, 0, ticketIntent, flags)
            // On Q and later the ticket opens through a tap target in a custom layout, wrapped in
            // the system decoration. The title and text are set again because the custom view
            // replaces the standard content.
            if (SDK_INT >= Build.VERSION_CODES.Q) {
                builder.setStyle(DecoratedCustomViewStyle())
                val customView = RemoteViews(context.packageName, R.layout.notification_checked_in).apply {
                    setTextViewText(R.id.notification_title, title)
                    setTextViewText(R.id.notification_text, content)
                    setOnClickPendingIntent(R.id.notification_ticket, ticketPendingIntent)
                }
                builder.setCustomContentView(customView)
            } else { // allows the availability of the ticket through the notification tray if supported
                builder.addAction(R.drawable.ic_qrcode, context.getString(R.string.accessibility_show_ticket), ticketPendingIntent)
            }
        }
        return builder.build()
    }

    /**
     * A null intent falls back to opening the same tab as the tracking notification.
     * setOnlyAlertOnce(false) makes each update to this notification alert again, unlike the
     * tracking one.
     */
    fun buildWarningNotification(content: String, intent: Intent?): Notification {
        val title = context.getString(R.string.bravazo_label)
        val builder = createBuilder(title, content, ChannelType.AUTOMATIC_TICKETING_WARNINGS.channelId)
        val activityIntent = intent ?: Intent(context, MainActivity::class.java).apply {
            action = "ch.sbb.mobile.android.preview_TAB"
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra("ch.sbb.mobile.android.preview_FANCY_TAB", Section.BRAVAZO.ordinal)
        }
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        builder.setContentIntent(PendingIntent.getActivity(context, 0, activityIntent, flags))
        builder.setOngoing(false)
        builder.setAutoCancel(true)
        builder.setOnlyAlertOnce(false)

        return builder.build()
    }

    /**
     * The settings screen opens from the given activity, while the intent itself is built with the
     * localized context.
     */
    fun openChannelSettings(activity: Activity, notificationChannel: ChannelType) {
        val intent = BrowserIntents.createChannelSettingsIntent(context, notificationChannel.channelId)
        activity.startActivity(intent)
    }

    /**
     * The notification ID is content.hashCode(), so posting the same content again replaces the
     * earlier commute notification and does not add another. The route and trip extras are added
     * only when they are not null.
     */
    fun showCommuteNotification(title: String, content: String, commuteRouteId: String?, commuteTripId: String?) {
        val notificationManagerCompat = NotificationManagerCompat.from(context)
        val builder = createBuilder(title, content, ChannelType.COMMUTE.channelId)
        val intent = Intent(context, MainActivity::class.java)
        intent.action = "ch.sbb.mobile.android.preview_COMMUTE_DETAIL"
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        if (commuteRouteId != null) {
            intent.putExtra("ch.sbb.mobile.android.preview_COMMUTING_ROUTE_ID", commuteRouteId)
        }
        if (commuteTripId != null) {
            intent.putExtra("ch.sbb.mobile.android.preview_COMMUTING_ROUTE_TRIP_ID", commuteTripId)
        }
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        // The request code matches the notification ID, so each commute notification keeps the
        // route/trip extras it was posted with under FLAG_UPDATE_CURRENT.
        builder.setContentIntent(PendingIntent.getActivity(context, content.hashCode(), intent, flags))

        notificationManagerCompat.notify(content.hashCode(), builder.build())
    }

    /**
     * Like commute, the ID comes from the content hash, so a disruption with identical text
     * replaces the previous one. The title and message travel as extras for the detail screen.
     */
    fun showDisruptionNotification(title: String, content: String) {
        val notificationManagerCompat = NotificationManagerCompat.from(context)
        val builder = createBuilder(title, content, ChannelType.TRIPS_AND_TICKETS.channelId)
        val intent = Intent(context, MainActivity::class.java)
        intent.action = "ch.sbb.mobile.android.preview_DISRUPTION_DETAIL"
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("ch.sbb.mobile.android.preview_TITLE", title)
        intent.putExtra("ch.sbb.mobile.android.preview_MESSAGE", content)
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        // As with commute, the request code matches the notification ID, so each disruption
        // notification opens with its own title and message.
        builder.setContentIntent(PendingIntent.getActivity(context, content.hashCode(), intent, flags))

        notificationManagerCompat.notify(content.hashCode(), builder.build())
    }


    fun showTripNotification(title: String, content: String, tripId: String? = null) {
        val notificationManagerCompat = NotificationManagerCompat.from(context)
        val builder = createBuilder(title, content, ChannelType.TRIPS_AND_TICKETS.channelId)
        // The application object must be a FeatureAwareApplication, otherwise this cast throws.
        // The returned intent is used as is, with no extra flags.
        val intent = (context.applicationContext as FeatureAwareApplication).createTripIntent(tripId)
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        // A random ID means trip notifications never replace each other. Each post adds a new
        // entry, and as the request code it keeps each entry's trip extras.
        val notificationId = UUID.randomUUID().hashCode()
        builder.setContentIntent(PendingIntent.getActivity(context, notificationId, intent, flags))

        notificationManagerCompat.notify(notificationId, builder.build())
    }

    /**
     * See isChannelAllowed for how each case is decided.
     */
    fun isChannelEnabled(notificationChannel: ChannelType): Boolean {
        return isChannelAllowed(notificationChannel.channelId)
    }

    companion object {
        /**
         * Only the two automatic-ticketing channels use this group. Its suffix follows the same
         * versioning pattern as the channel ids, but createChannel never deletes groups.
         */
        private const val CHANNEL_GROUP_ID_AUTOMATIC_TICKETING = "groupAutomaticTicketing_3"

        /**
         * In platform vibration patterns the first value is a delay, so this waits 500 ms and then
         * vibrates for 1000 ms. Both the new channel and the builder use it on older versions.
         */
        private val vibrationPattern = longArrayOf(500, 1000)
    }
}
