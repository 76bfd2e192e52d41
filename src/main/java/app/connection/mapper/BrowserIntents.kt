package app.connection.mapper

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.FileProvider
import ch.sbb.mobile.android.vnext.common.R
import java.io.File

@Suppress("unused")
object BrowserIntents {
        /** Opens the page for application specific settings to let the user modify the permissions. */
        fun createAppSettingsIntent(context: Context) =
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .addCategory(Intent.CATEGORY_DEFAULT)
                .setData(Uri.parse("package:${context.packageName}"))

        /**
         * Create a View Url intent.
         *
         * @param url the url to open.
         */
        fun createViewUrlIntent(url: String): Intent =
            Intent(Intent.ACTION_VIEW, Uri.parse(url.trim().replace("\"", "")))

        /** Opens the system's notification settings. */
        fun createNotificationSettingsIntent(): Intent = Intent("android.settings.NOTIFICATION_SETTINGS")

        /** Opens the network settings */
        fun createNetworkSettingsIntent(): Intent {
            // From API 29 the connectivity panel opens over the app. Older versions open the full
            // wireless settings screen instead.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY)
            } else {
                Intent(Settings.ACTION_WIRELESS_SETTINGS)
            }
        }

        /** Creates a share file intent to let the user share a received file to an other app.*/
        fun createShareFileIntent(context: Context, file: File): Intent {
            // The authority must equal the FileProvider authority "<package>.fileprovider", and
            // the file must lie in one of its configured paths. Otherwise getUriForFile throws
            // IllegalArgumentException.
            val uri = FileProvider.getUriForFile(
                context, "${context.packageName}.fileprovider", file
            )
            // getType can return null, which leaves the share intent without a MIME type.
            val type = context.contentResolver.getType(uri)
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                this.type = type
                putExtra(Intent.EXTRA_STREAM, uri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            val chooserIntent = Intent.createChooser(shareIntent, null)
            // Read access is also granted directly to every package that can resolve the chooser,
            // in addition to the flag on the inner send intent.
            val resInfoList =
                context.packageManager.queryIntentActivities(
                    chooserIntent, PackageManager.MATCH_DEFAULT_ONLY
                )
            for (resolveInfo in resInfoList) {
                val packageName = resolveInfo.activityInfo.packageName
                context.grantUriPermission(
                    packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
            }
            return chooserIntent
        }

        /**
         * Opens the notification channel settings, or the app settings on Android 7 and below
         * or when notifications are disabled.
         */
        fun createChannelSettingsIntent(
            context: Context, notificationChannelId: String
        ): Intent {
            // Channel settings exist only from API 26. When notifications are disabled for the
            // whole app, the app settings page opens instead.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                NotificationManagerCompat.from(context).areNotificationsEnabled()
            ) {
                // The channel id gets a language suffix, e.g. "news" with tag "de" becomes
                // "news_de". It must match the id the channel was registered with.
                val channelId = "${notificationChannelId}_${
                    context.getString(R.string.language_tag_simple)
                }"
                Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(
                        Settings.EXTRA_APP_PACKAGE, context.applicationContext.packageName
                    )
                    .putExtra(Settings.EXTRA_CHANNEL_ID, channelId)
            } else {
                createAppSettingsIntent(context)
            }
        }

        /**
         * Create a dial intent.
         *
         * @param phoneNumber the number to call by the dial function of the system.
         */
        fun createDialIntent(phoneNumber: String): Intent {
            // Only surrounding whitespace is trimmed from the number. ACTION_DIAL only prefills
            // the dialer and places no call.
            return Intent(Intent.ACTION_DIAL, Uri.parse("tel:${phoneNumber.trim()}"))
        }

        /**
         * Creates a share chooser intent with given title, text, type and uri.
         *
         * @param title the title
         * @param text the text
         * @param mimeType the type
         * @param imageUri the uri
         */
        fun createShareImageIntent(title: String, text: String, mimeType: String, imageUri: Uri): Intent {
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                // Read access to imageUri is granted only through this flag on the send intent.
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                this.type = mimeType
                putExtra(Intent.EXTRA_STREAM, imageUri)
                putExtra(Intent.EXTRA_TEXT, text)
            }
            return Intent.createChooser(shareIntent, title)
        }

}
