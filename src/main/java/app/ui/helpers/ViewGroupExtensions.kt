/*
 * Toggles layout suppression. On Android 10 and above it calls suppressLayout directly; below that
 * it still tries the call and ignores a NoSuchMethodError.
 */
package app.ui.helpers

import android.annotation.SuppressLint
import android.os.Build
import android.view.ViewGroup

fun ViewGroup.setLayoutSuppressed(suppressed: Boolean) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        this.suppressLayout(suppressed)
    } else {
        suppressLayoutCompat(this, suppressed)
    }
}

@SuppressLint("NewApi")
private fun suppressLayoutCompat(
    viewGroup: ViewGroup,
    suppressed: Boolean
) {
    try {
        viewGroup.suppressLayout(suppressed)
    } catch (ex: NoSuchMethodError) {
        // ignore
    }
}
