/*
 * Gives a Context checks for launchable packages, touch exploration and dark mode, plus keyboard
 * and drawable helpers; the keyboard and dark mode helpers go through the activity property, so
 * they throw unless the context wraps an Activity.
 */
package app.ui.helpers

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.view.inputmethod.InputMethodManager
import androidx.annotation.DrawableRes

fun Context.isPackageLaunchable(packageName: String): Boolean {
    // A package with no launch intent is not launchable; otherwise that intent must also resolve
    // to an activity.
    val launchIntent = packageManager.getLaunchIntentForPackage(packageName) ?: return false
    return packageManager.queryIntentActivities(launchIntent, PackageManager.MATCH_DEFAULT_ONLY).isNotEmpty()
}

fun Context.isAccessibilityTouchExplorationEnabled(): Boolean {
    return with(accessibilityManager) {
        // Touch exploration counts only while accessibility itself is enabled.
        isEnabled && isTouchExplorationEnabled
    }
}

val Context.isAccessibilityTouchExplorationEnabled: Boolean
    /**
     * The JvmName keeps this getter from clashing on the JVM with the function of the same name.
     */
    @JvmName("touchExplorationEnabled") get() = isAccessibilityTouchExplorationEnabled()

val Context.accessibilityManager: AccessibilityManager
    get() {
        return getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
    }

fun Context.showKeyboard(view: View) {
    view.requestFocus()
    (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

fun Context.hideKeyboard(view: View) {
    (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(view.windowToken, 0)
}

fun Context.isDarkMode(): Boolean {
    return activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
}

/**
 * Unwraps ContextWrapper base contexts until an Activity is found, throwing IllegalStateException
 * when the chain ends without one.
 */
val Context.activity: Activity
    get() = when (this) {
        is Activity -> this
        is ContextWrapper -> baseContext.activity
        else -> throw IllegalStateException("🧐 $this has to be an Activity instance.")
    }

fun Context.getDrawableOrThrow(@DrawableRes drawableRes: Int): Drawable {
    // Turns a null from getDrawable into an IllegalArgumentException.
    return requireNotNull(getDrawable(drawableRes))
}
