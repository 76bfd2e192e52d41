/*
 * Reacts to the system locale-change broadcast by passing the localized language tag resource to
 * the shared language interceptor; nothing happens while no interceptor exists.
 */
package ch.sbb.mobile.android.vnext.common.backend

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.network.OkHttpProvider
import ch.sbb.mobile.android.vnext.common.R

class LanguageChangedBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            Intent.ACTION_LOCALE_CHANGED -> {
                OkHttpProvider.languageInterceptor?.setAcceptLanguage(context.getString(R.string.language_tag_bcp47))
            }
        }
    }
}
