/*
 * Shows one real-time message as a row. bindMessage fills the summary text, picks or clears the
 * leading icon, and decides whether the row can be tapped. Each call resets icon, chevron and
 * click state rather than keeping earlier values. In the layout editor, a sample message is bound
 * so the preview shows content.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import ch.sbb.mobile.android.vnext.uicomponents.R
import ch.sbb.mobile.android.vnext.uicomponents.model.RealTimeMessage
import ch.sbb.mobile.android.vnext.uicomponents.model.RealTimeMessageLink
import app.ui.binding.RealtimeMessageBinding
import app.dates.IconResolver
import util.TextFormatter

class RealTimeMessageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with this view as parent, so the message widgets already exist as its children when
     * init runs.
     */
    private val binding: RealtimeMessageBinding = RealtimeMessageBinding.inflate(LayoutInflater.from(context), this)
    private val iconMapper = IconResolver.NoPrefixIconResolver()

    init {
        setBackgroundResource(R.drawable.background_white_or_charcoal_ripple)
        // Only the bottom padding is replaced; start, top and end keep whatever came from
        // attributes or style.
        val bottomPadding = resources.getDimensionPixelSize(R.dimen.dp16)
        setPaddingRelative(
            getPaddingStart(),
            getPaddingTop(),
            getPaddingEnd(),
            bottomPadding
        )
        if (isInEditMode) {
            val message = RealTimeMessage(
                "sbb_him_info",
                "Restriction: Luzern - Bern",
                "Restriction: Between Luzern and Bern only limited train services are operating. Delays can be expected.",
                "Restriction: Between Luzern and Bern only limited train services are operating. Delays can be expected. Reason: Signal malfunction Duration of disruption indefinite. (Luzern - Bern)",
                "Please note the information",
                0,
                true,
                listOf(RealTimeMessageLink("https://uploads.example/documents/network_map.pdf","Upload Test EN"))
            )
            bindMessage(message, false, NoOpClickAction)
        }
    }

    fun bindMessage(message: RealTimeMessage, dynamicCategoryIcon: Boolean = false, clickListener: () -> Unit) {
        // A null summary clears the text instead of leaving the previous message's summary in
        // place.
        binding.realTimeMessageSummary.text = message.summaryText?.let { TextFormatter.format(it) }
        // The icon is looked up from message.type when either the message asks for it or the
        // caller forces it. A resolved id of 0 means no icon and clears the image, as the else
        // branch does.
        if (message.displayIcon || dynamicCategoryIcon) {
            val icon = iconMapper.resolveIcon(context, message.type)
            if (icon.iconResourceId != 0) {
                binding.realTimeMessageIcon.setImageResource(icon.iconResourceId)
            } else {
                binding.realTimeMessageIcon.setImageResource(0)
            }
        } else {
            binding.realTimeMessageIcon.setImageResource(0)
        }
        // The row only leads anywhere when both title and description exist; otherwise the chevron
        // is hidden and clicks are removed.
        if (message.title != null && message.description != null) {
            binding.realTimeMessageChevron.visibility = View.VISIBLE
            binding.root.setOnClickListener { clickListener() }
        } else {
            binding.realTimeMessageChevron.visibility = View.GONE
            binding.root.setOnClickListener(null)
            // View.setOnClickListener marks the view clickable even when passed null, so clickable
            // is reset explicitly to drop click feedback.
            binding.root.isClickable = false
        }
    }

    /**
     * Empty callback, used only for the editor preview.
     */
    private object NoOpClickAction : () -> Unit {
        override fun invoke() {}
    }
}
