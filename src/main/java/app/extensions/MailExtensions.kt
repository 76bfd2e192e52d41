/*
 * Starts a mailto SENDTO intent so that only mail apps are offered, with the subject filled in.
 * When no such app exists, the ActivityNotFoundException is swallowed and the call does nothing.
 */
package app.extensions

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment

/** Opens the mail app with a new mail to address and the given subject. */
fun Fragment.sendMail(subject: String, address: String) {
    try {
        startActivity(
            Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$address"))
                .putExtra(Intent.EXTRA_SUBJECT, subject)
        )
    } catch (e: ActivityNotFoundException) {
        // No app on the device can handle mail; nothing to open.
    }
}
