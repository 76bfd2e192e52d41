/*
 * Shows a commute header card with a route summary, days, a status message with an icon, a sticky
 * occurrence line and a more-options button. Callers push content through bindData, which sets the
 * texts and styles the message green for INFO and red otherwise. It then refreshes the
 * accessibility descriptions. Three flags drive the state: loading swaps content for shimmer
 * placeholders and disables the button, silentLoading only toggles a progress indicator, and
 * moreOptionsButtonEnabled sets the button directly.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import ch.sbb.mobile.android.vnext.uicomponents.R
import ch.sbb.mobile.android.vnext.uicomponents.model.CommuteHeaderData
import ch.sbb.mobile.android.vnext.uicomponents.model.Severity
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundFrameLayout
import app.ui.binding.CommuteHeaderBinding
import app.ui.helpers.formatDaysOfWeek
import app.ui.helpers.setPlaceholderState

class CommuteHeaderView : RoundFrameLayout {

    var loading: Boolean = false
        set(value) {
            field = value
            setShimmerLoading(value)
        }

    var silentLoading: Boolean = false
        set(value) {
            field = value
            binding.loadingIndicator.visibility = if (value) View.VISIBLE else View.GONE
        }

    var moreOptionsButtonEnabled: Boolean = true
        set(value) {
            field = value
            binding.moreOptions.isEnabled = value
        }

    /**
     * Property initializers run after the super call and before the secondary constructor body, so
     * binding is ready in the constructor and in every setter.
     */
    private val binding = CommuteHeaderBinding.inflate(LayoutInflater.from(context), this)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        minimumHeight = resources.getDimensionPixelSize(R.dimen.sp20)
        elevation = resources.getDimension(R.dimen.dp8)
        setBackgroundResource(R.color.cloud_or_midnight)

        // In edit mode no caller sets loading, so the non-loading state is applied once here.
        if (isInEditMode) {
            setShimmerLoading(false)
        }
    }

    /**
     * Each view gets its own fraction for setPlaceholderState, and statusMessage relies on the
     * helper's default.
     */
    private fun setShimmerLoading(loading: Boolean) {
        binding.commutingRouteSummary.setPlaceholderState(loading, 0.6f)
        binding.subtitleContainer.setPlaceholderState(loading, 0.3f)
        binding.statusMessage.setPlaceholderState(loading)
        // This overrides moreOptionsButtonEnabled: finishing loading enables the button even if
        // that flag is false.
        binding.moreOptions.isEnabled = !loading
        binding.stickyHeader.setPlaceholderState(loading, 0.5f, R.drawable.aluminum_or_iron_shimmer_loading_background)

        // Shimmer starts on all four containers or stops on all four, so none is left running
        // alone.
        if (loading) {
            binding.commutingRouteSummaryShimmer.showShimmer(true)
            binding.subtitleContainerShimmer.showShimmer(true)
            binding.statusMessageShimmer.showShimmer(true)
            binding.shimmerViewContainerForStickyHeader.showShimmer(true)
        } else {
            binding.commutingRouteSummaryShimmer.hideShimmer()
            binding.shimmerViewContainerForStickyHeader.hideShimmer()
            binding.subtitleContainerShimmer.hideShimmer()
            binding.statusMessageShimmer.hideShimmer()
        }
    }

    private fun setupAccessibility(commuteHeaderData: CommuteHeaderData) {
        binding.commutingRouteSummary.contentDescription = commuteHeaderData.getAccessibilityLabel(context)
        binding.commutingRouteDays.contentDescription = commuteHeaderData.getDaysAndPausedDescription(context)
    }

    fun bindData(commuteHeaderData: CommuteHeaderData) {
        binding.commutingRouteSummary.text = commuteHeaderData.getDepartureDestinationLabel(context)
        binding.commutingRouteDays.text = commuteHeaderData.daysOfWeek.formatDaysOfWeek(context)
        binding.statusMessage.text = commuteHeaderData.message
        // Only INFO gets the green tick, and any other severity value falls to the red warning
        // style.
        if (commuteHeaderData.severity == Severity.INFO) {
            binding.messageIcon.setImageResource(R.drawable.ic_circle_tick)
            binding.messageIcon.setColorFilter(ContextCompat.getColor(context, R.color.green_or_white))
            binding.statusMessage.setTextColor(ContextCompat.getColor(context, R.color.green_or_white))
            // This is applied after setTextColor, so a color defined in this style replaces the
            // one just set.
            binding.statusMessage.setTextAppearance(R.style.SbbTextView_Small_Green)

        } else {
            binding.messageIcon.setImageResource(R.drawable.ic_warning)
            binding.messageIcon.setColorFilter(ContextCompat.getColor(context, R.color.red))
            binding.statusMessage.setTextColor(ContextCompat.getColor(context, R.color.red))
            binding.statusMessage.setTextAppearance(R.style.SbbTextView_Bold_Red)
        }
        // The icon shows only when there is message text. An empty message hides it, while the
        // severity styling above still applies.
        binding.messageIcon.visibility = when (commuteHeaderData.message.length > 0) {
            true -> View.VISIBLE
            else -> View.GONE
        }
        binding.pausedIcon.visibility = when (commuteHeaderData.paused) {
            true -> View.VISIBLE
            else -> View.GONE
        }

        binding.stickyHeader.text = commuteHeaderData.getOccurrenceDescription(context)
        // Descriptions are set last and replace those left from earlier data.
        setupAccessibility(commuteHeaderData)
    }

    /**
     * Each call replaces the previous listener, and a click runs block with no arguments.
     */
    fun setOnMoreOptionsClickListener(block: () -> Unit) {
        binding.moreOptions.setOnClickListener {
            block()
        }
    }
}
