/*
 * Inflates an error panel with a title, message and button, and each showError call fills the
 * three views and fades the panel in.
 */
package ch.datatrans.payment.bottomsheet

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.accessibility.AccessibilityEvent
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import app.support.setUiText

import ch.datatrans.payment.R

import app.labels.LabelProvider

class ErrorView(
    context: Context,
    attrs: AttributeSet?,
) : LinearLayout(context, attrs) {

    @JvmField
    val titleView: TextView

    @JvmField
    val messageView: TextView

    @JvmField
    val button: Button

    init {
        // Inflating with this as root attaches the layout's views to this LinearLayout, so the
        // findViewById calls below must come after it.
        LayoutInflater.from(context).inflate(R.layout.dtpl_error_view, this)
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        titleView = findViewById(R.id.title)
        messageView = findViewById(R.id.message)
        button = findViewById(R.id.button)
    }

    fun showError(
        titleRes: Int,
        message: LabelProvider,
        showRetry: Boolean,
        buttonAction: () -> Unit,
    ) {
        titleView.setText(titleRes)
        // Move accessibility focus to the title once it is laid out
        titleView.post { titleView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED) }
        messageView.setUiText(message)
        // The retry flag only picks the button label; the same buttonAction runs on click either
        // way.
        button.setText(if (showRetry) R.string.error_alert_retry else R.string.error_alert_ok)
        button.setOnClickListener { buttonAction() }
        // Resetting alpha to 0 first makes every call fade in from transparent, even if already
        // visible.
        alpha = 0f
        animate().alpha(1f)
    }
}
