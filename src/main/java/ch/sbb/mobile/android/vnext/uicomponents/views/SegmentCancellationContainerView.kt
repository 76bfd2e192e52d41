/*
 * Shows a cancellation message with an optional action button, and hides the whole layout when the
 * section has no cancellation message.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.isVisible
import app.connection.section.ConnectionSectionRealTimeInfo
import app.ui.binding.SegmentCancellationBinding

class SegmentCancellationContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding = SegmentCancellationBinding.inflateInto(LayoutInflater.from(context), this)

    init {
        orientation = VERTICAL
    }

    fun showRealTimeInfo(
        connectionSectionRealTimeInfo: ConnectionSectionRealTimeInfo,
        onActionClicked: View.OnClickListener?
    ) {
        val hasRealTime = connectionSectionRealTimeInfo.cancellationMessage != null
        // A null cancellation message hides the root and leaves the message and button untouched.
        binding.root.isVisible = hasRealTime
        if (hasRealTime) {
            binding.message.text = connectionSectionRealTimeInfo.cancellationMessage
            // Without an accessibility text, the description falls back to a non-breaking space
            // rather than to the message text.
            binding.message.contentDescription = connectionSectionRealTimeInfo.cancellationMessageAccessibility ?: "\u00A0"
            binding.actionButton.isVisible = onActionClicked != null
            // Passing a null listener hides the button and clears any earlier click listener.
            binding.actionButton.setOnClickListener(onActionClicked)
        }
    }
}
