/*
 * Switches a MaterialButton into a loading look and back. While loading, a
 * WobbleIndeterminateDrawable is the icon, the text is squeezed to zero width and the button is
 * disabled. The drawable is only built once the button has a real width, either at once or from a
 * one-shot layout listener.
 */
package app.ui.helpers

import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import app.ui.dots.WobbleIndeterminateDrawable
import ch.sbb.mobile.android.vnext.uicomponents.R
import com.google.android.material.button.MaterialButton

fun MaterialButton.setLoading(isLoading: Boolean, @ColorRes tintColor: Int = android.R.color.white) {
    isSelected = isLoading

    if (isLoading) {
        // A button that already has an icon keeps it; only isSelected, set above, changes.
        if (icon != null) return
        // Announce the loading state to Talkback
        contentDescription = resources.getString(R.string.label_pleasewait) + " " + text

        val showLoadingDrawable = {
            // hide the text
            textScaleX = 0.0f

            val screenDensity = resources.displayMetrics.density
            val loadingDrawable = WobbleIndeterminateDrawable(
                screenDensity,
                ContextCompat.getColor(context, tintColor),
                0.6f,
                (width / 2) - 20.dpToPx(context).toInt()
            )

            icon = loadingDrawable
            isEnabled = false

            loadingDrawable.start()
        }

        // width is only meaningful after layout, so otherwise building the drawable waits for the
        // next layout change.
        if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
            showLoadingDrawable()
        } else {
            addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // The listener removes itself first, so later layout changes don't build
                    // another drawable.
                    v.removeOnLayoutChangeListener(this)
                    showLoadingDrawable()
                }
            })
        }

        if (!isLaidOut)
            // Forcing a layout pass makes the listener fire even when nothing else would lay the
            // button out.
            requestLayout()
    } else {
        // Restore the content description for Talkback
        contentDescription = text
        // clear out loading drawable
        icon = null
        // show the text again
        textScaleX = 1.0f
        isEnabled = true
    }
}
