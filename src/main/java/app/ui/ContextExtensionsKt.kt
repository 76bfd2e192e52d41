/*
 * Context extensions that control screen brightness and cast a context to the lifecycle and
 * view-model owner roles or wrap it in a theme. The brightness helpers do nothing unless the
 * client singleton's automaticallyAdjustBrightness flag is set and the context is an Activity.
 */
package app.ui

import android.app.Activity
import android.content.Context
import android.view.WindowManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import ch.sbb.spc.CalsaRaMobileClient

fun Context.forceMaxBrightness() {
    if (!CalsaRaMobileClient.getInstance().automaticallyAdjustBrightness) {
        return
    }
    (this as? Activity)?.let { activity ->
        val window = activity.window
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // The attributes are assigned back to the window so that it applies the new brightness.
        window.attributes =
            window.attributes.apply { screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL }

    }
}

fun Context.restoreBrightness() {
    if (!CalsaRaMobileClient.getInstance().automaticallyAdjustBrightness) {
        return
    }
    (this as? Activity)?.let { activity ->
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.attributes =
            window.attributes.apply { screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE }
    }
}


/**
 * This is an unchecked cast that throws ClassCastException when the context is not a
 * LifecycleOwner; the same holds for viewModelStoreOwner().
 */
internal fun Context.lifecycleOwner() = this as LifecycleOwner

internal fun Context.calsaRaTheme() = CalsaRaTheme(this)

internal fun Context.viewModelStoreOwner() = this as ViewModelStoreOwner
