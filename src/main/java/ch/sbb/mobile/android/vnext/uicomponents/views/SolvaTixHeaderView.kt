/*
 * A collapsible header card that shows ticket options for either a Connection or an Other model.
 * bindData fills both the expanded lines and the single collapsed line. It builds one content
 * description on the root, passes the separate text views to hideFromAccessibility, and then calls
 * resetMeasurement. Tapping the collapsed line toggles the card, and as the height fraction
 * changes the collapsed line fades out while the expanded content fades in. Inside a fragment,
 * attaching postpones the fragment's enter transition and each bindData starts it again.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import ch.sbb.mobile.android.vnext.uicomponents.R
import ch.sbb.mobile.android.vnext.uicomponents.model.TicketOptionsHeaderData
import ch.sbb.mobile.android.vnext.uicomponents.model.TicketOptionsHeaderData.Connection
import ch.sbb.mobile.android.vnext.uicomponents.model.TicketOptionsHeaderData.Other
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.CollapsibleFrameLayout
import app.ui.binding.SolvaTixHeaderBinding
import app.common.types.DatePattern
import app.dates.AccessibilityHelper
import app.dates.DateFormats

class SolvaTixHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : CollapsibleFrameLayout(context, attrs, defStyleAttr) {

    private val binding = SolvaTixHeaderBinding.inflateInto(LayoutInflater.from(context), this)

    /**
     * Only stored here; it drives the loading indicator's visibility.
     */
    private var loading = false

    // null in case the view is not attached to a fragment
    private val fragmentLookup by lazy {
        // findFragment throws IllegalStateException when no fragment owns this view, and that case
        // becomes null. Because the lookup is lazy, it runs on first use and its result is kept
        // for later calls.
        try {
            FragmentManager.findFragment<Fragment>(this)
        } catch (e: IllegalStateException) {
            null
        }
    }

    init {
        setBackgroundResource(R.color.white_or_charcoal)
        elevation = resources.getDimension(R.dimen.dp8)
        isFocusableInTouchMode = true
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
        binding.collapsedMainLine.setOnClickListener(::onHeaderClicked)
    }

    private fun onHeaderClicked(view: View) {
        toggle()
    }

    /**
     * Example: a fraction of 0.25 gives the collapsed line alpha 0.75 and the expanded content
     * alpha 0.25.
     */
    override fun onHeightFractionChanged(fraction: Float) {
        binding.collapsedMainLine.alpha = 1 - fraction
        binding.expandedContent.alpha = fraction
    }

    /**
     * The collapsed height is the measured height of the collapsed main line alone.
     */
    override fun measureCollapsedHeight() = binding.collapsedMainLine.measuredHeight

    /**
     * A Connection gets its text from getHeaderText and getViaText. An Other uses its fields
     * directly and also sets both icons. resetMeasurement is called after the text has changed in
     * either branch.
     */
    @SuppressLint("SetTextI18n")
    fun bindData(data: TicketOptionsHeaderData) {
        when (data) {
            is Connection -> {
                val headerText = data.getHeaderText(context)
                binding.ticketOptionMainline.text = headerText
                binding.collapsedMainLine.text = headerText
                binding.ticketOptionSubline.setTextOrHide(data.getViaText(context))

                // The extra line holds the formatted departure date and is hidden when the date is
                // null.
                binding.ticketOptionExtraline.isVisible = data.departureDateTime != null
                binding.ticketOptionExtraline.text = data.departureDateTime?.let {
                    DateFormats.formatDateTimeLocalized(it, DatePattern.PATTERN_WEEKDAY_SHORT_DAY_MONTH_YEAR, context)
                }

                describeConnection(data)
            }
            is Other -> {
                binding.ticketOptionMainline.icon = data.iconRes
                binding.ticketOptionMainline.text = data.mainLine
                binding.collapsedMainLine.icon = data.iconRes
                binding.collapsedMainLine.text = data.mainLine
                binding.ticketOptionSubline.setTextOrHide(data.subLine)

                binding.ticketOptionExtraline.isVisible = data.extraLine.isNullOrEmpty().not()
                binding.ticketOptionExtraline.text = data.extraLine

                describeOther(data)
            }
        }
        resetMeasurement()
        // Starts the enter transition postponed in onAttachedToWindow; nothing happens when there
        // is no fragment.
        fragmentLookup?.startPostponedEnterTransition()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Holds the fragment's enter transition until bindData starts it.
        fragmentLookup?.postponeEnterTransition()
    }

    fun setLoading(value: Boolean) {
        loading = value
        binding.loadingIndicator.isVisible = loading
    }

    /**
     * The text is assigned in every case, and the view is hidden when that text is null or empty.
     */
    private fun TextView.setTextOrHide(text: String?) {
        this.text = text
        this.isVisible = text.isNullOrEmpty().not()
    }

    /**
     * The description reads the label, "departing from", the departure, "to" and the destination,
     * then the vias and the formatted date. Vias are added only when the list is non-empty, joined
     * with commas: ["A", "B"] gives "via A, B ".
     */
    private fun describeConnection(data: Connection) {
        binding.root.contentDescription = buildString {
            append(resources.getString(R.string.label_solvatix))
            append(" ")
            append(resources.getString(R.string.accessibility_label_departingfrom))
            append(" ")
            append(data.departure)
            append(" ")
            append(resources.getString(R.string.accessibility_label_verbindungto))
            append(" ")
            append(data.destination)
            append(" ")
            if (data.vias.isNotEmpty()) {
                append(resources.getString(R.string.label_via))
                append(" ")
                append(data.vias.joinToString(", "))
                append(" ")
            }
            data.departureDateTime?.let {
                append(DateFormats.formatDateTimeLocalized(it, DatePattern.PATTERN_WEEKDAY_SHORT_DAY_MONTH_YEAR, context))
            }
        }
        AccessibilityHelper.hideFromAccessibility(binding.collapsedMainLine)
        AccessibilityHelper.hideFromAccessibility(binding.ticketOptionMainline)
        AccessibilityHelper.hideFromAccessibility(binding.ticketOptionSubline)
        AccessibilityHelper.hideFromAccessibility(binding.ticketOptionExtraline)
    }

    /**
     * Adds mainLine, then subLine and extraLine when they are non-null, each followed by a space.
     * An empty extraLine is still appended here even though the visible extra line is hidden for
     * it.
     */
    private fun describeOther(data: Other) {
        binding.root.contentDescription = buildString {
            append(data.mainLine)
            append(" ")
            data.subLine?.let {
                append(it)
                append(" ")
            }
            data.extraLine?.let {
                append(it)
                append(" ")
            }
        }
        AccessibilityHelper.hideFromAccessibility(binding.collapsedMainLine)
        AccessibilityHelper.hideFromAccessibility(binding.ticketOptionMainline)
        AccessibilityHelper.hideFromAccessibility(binding.ticketOptionSubline)
        AccessibilityHelper.hideFromAccessibility(binding.ticketOptionExtraline)
    }
}
