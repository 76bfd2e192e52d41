/*
 * Binds one journey leg (SectionItem) into a swipeable row and reports taps back through
 * ConnectionDetailCallback. bind() runs the realtime cancellation container, delays, realtime
 * icons and the train-formation swipe background first. It then fills times, tracks, accessibility
 * legends, transport identifier, occupancy and service attributes. buildAccessibilityDescription
 * runs last because it copies the content descriptions those steps leave on child views, such as
 * the realtime icon container's. bindTrainFormation sets isRemarksAvailable, which the swipe
 * callback later reads through isLeftSwiped(). Row taps send the adapter position to
 * onItemSelected, and taps on the cancellation container call onRefresh.
 */
package app.ui.departure

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.ConnectionDetailSectionBinding
import app.connection.items.SectionItem
import app.connection.section.AccessibilityInfo
import app.connection.section.ConnectionSection
import app.dates.AccessibilityHelper
import app.dates.DateFormats
import app.common.types.DatePattern
import app.dates.IconResolver
import app.journey.pearlcord.PearlCordSegmentOptions
import app.ui.helpers.dpToPx
import itemtouch.SwipeDragCallback.SwipeViewHolder
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.uicomponents.model.TransportIdentifier
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundConstraintLayout
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundedCornerView
import connection.detail.ConnectionDetailAdapter.ConnectionDetailCallback

/**
 * ViewHolder for displaying a journey segment ({@link SectionItem}) within the connection detail list.
 * Represents a single leg of the journey, containing departure and arrival information,
 * transport details, delays, and realtime updates.
 */
class JourneySegmentViewHolder(private val binding: ConnectionDetailSectionBinding) : RecyclerView.ViewHolder(binding.root), SwipeViewHolder {

    /**
     * Returned by isDraggable(); no code in this class assigns it after construction, so it stays
     * false.
     */
    private var isDraggable = false
    private var leftActionViewDefault = false
    private var rightActionViewDefault = true
    /**
     * Both views are resolved once from the binding and handed to the swipe callback through
     * getContentView() and getLeftActionView().
     */
    private val content = binding.foreground.root
    private val leftActionView = binding.swipeBackgroundLeft.root

    /**
     * canSwipeRight reports leftActionViewDefault and canSwipeLeft reports rightActionViewDefault;
     * neither field is reassigned here, so the answers are fixed at false and true.
     */
    override fun canSwipeRight() = leftActionViewDefault
    override fun canSwipeLeft() = rightActionViewDefault

    override fun getContentView(): RoundConstraintLayout {
        return content
    }

    override fun getLeftActionView(): FrameLayout {
        return leftActionView
    }

    /**
     * Depends on bindTrainFormation having run for the current item; before the first bind
     * isRemarksAvailable is true, so this returns false.
     */
    override fun isLeftSwiped(): Boolean {
        return !isRemarksAvailable
    }

    override fun isDraggable(): Boolean {
        return isDraggable
    }

    /**
     * The position is read when the tap happens, not at bind time, so it reflects later inserts or
     * removals. NO_POSITION (for example while the holder is being removed) drops the tap.
     */
    private fun onSegmentClick(holder: JourneySegmentViewHolder, listener: ConnectionDetailCallback, view: View) {
        val position = holder.bindingAdapterPosition
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        listener.onItemSelected(position)
    }

    /**
     * Shows the legend with the icon as start drawable; a null iconId becomes 0, which Android
     * treats as no drawable. A null legend hides the view, so a recycled row keeps no old legend.
     */
    private fun bindAccessibilityInfo(view: TextView, accessibilityInfo: AccessibilityInfo) {
        if (accessibilityInfo.legend != null) {
            view.visibility = View.VISIBLE
            view.text = accessibilityInfo.legend
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(accessibilityInfo.icon.iconId ?: 0, 0, 0, 0)
        } else {
            view.visibility = View.GONE
        }
    }

    /**
     * The icons are real children of the foreground root; segmentRealtimeIconContainer only
     * references them by id. Cleanup therefore looks the old views up by those ids, removes them
     * from the root and empties the id list. Without this, each rebind of a recycled row would add
     * icons on top of the old ones.
     */
    private fun bindRealtimeIcons(item: SectionItem) {
        val iconResolver = IconResolver.NoPrefixIconResolver()
        val context = binding.root.context
        // clear realtime info badges
        binding.segmentRealtimeInfoContainer.removeAllViews()
        val segmentRealtimeIconContainer = binding.foreground.segmentRealtimeIconContainer
        // Reset because the loop below builds the description by appending each icon's text.
        segmentRealtimeIconContainer.contentDescription = ""
        val realtimeIconViews = segmentRealtimeIconContainer.referencedIds.map { binding.root.findViewById(it) as ImageView }
        realtimeIconViews.forEach { binding.foreground.root.removeView(it) }
        // clear the reference ids of the removed icons
        segmentRealtimeIconContainer.referencedIds = intArrayOf()
        val realTimeIconResourceIds = mutableListOf<Int>()
        // round the corners depending on realtime messages and transport hint
        val realTimeMessages = item.connectionSection.realTimeInfo?.realTimeMessages
        // With messages, or without messages but with a non-empty transport hint, the root gets
        // radii (0, dp16, dp16). With neither, the radii are left as they are.
        if (realTimeMessages.isNullOrEmpty()) {
            val realTimeInfoHasTransportHint = item.connectionSection.transportHintFormatted?.isNotEmpty() ?: false
            if (realTimeInfoHasTransportHint) {
                // when realtime info text is hidden but transport hint text is showing
                RoundedCornerView.RoundedViewHelper.updateRadii(binding.root, 0f, context.resources.getDimension(R.dimen.dp16), context.resources.getDimension(R.dimen.dp16))
            }
        } else {
            // when realtime info text is showing
            RoundedCornerView.RoundedViewHelper.updateRadii(binding.root, 0f, context.resources.getDimension(R.dimen.dp16), context.resources.getDimension(R.dimen.dp16))
        }
        // Only messages with displayIcon get an icon, and resolved resource id 0 is skipped. An
        // icon resource already shown is skipped too. For example, types A, A, B resolving to two
        // distinct icons give two views, and the description holds A's and B's text once each.
        realTimeMessages?.forEach { realtimeMessage ->
            if (realtimeMessage.displayIcon) {
                val icon = iconResolver.resolveIcon(context, realtimeMessage.type)
                if (icon.iconResourceId != 0 && !realTimeIconResourceIds.contains(icon.iconResourceId)) {
                    val size = 20.dpToPx(context).toInt()
                    val iconView = ImageView(context)
                    iconView.layoutParams = ViewGroup.LayoutParams(size, size)
                    iconView.scaleType = ImageView.ScaleType.FIT_XY
                    iconView.setImageResource(icon.iconResourceId)
                    // A generated unique id lets the container reference the view and lets the
                    // next bind find it again with findViewById.
                    iconView.id = View.generateViewId()
                    binding.foreground.root.addView(iconView)
                    segmentRealtimeIconContainer.addView(iconView)
                    // Prefers the icon's own accessibility string and falls back to the message's
                    // descriptionAccessibility when that resource id is 0. Texts are concatenated
                    // with no separator.
                    val realtimeContentDescription = if (icon.accessibilityTextResourceId != 0) context.getString(icon.accessibilityTextResourceId) else realtimeMessage.descriptionAccessibility
                    segmentRealtimeIconContainer.contentDescription = segmentRealtimeIconContainer.contentDescription.toString() + realtimeContentDescription
                    realTimeIconResourceIds.add(icon.iconResourceId)
                }
            }
        }
    }

    private fun bindDepartureInfo(item: SectionItem) {
        // Without realtime info the delays are cleared and the indicators hidden, so a recycled
        // row shows nothing of its previous item.
        item.connectionSection.realTimeInfo?.run {
            with(binding.foreground) {
                segmentDepartureTimeDelay.text = departureDelay
                segmentDepartureCancellation.visibility = if (isDepartureCancellation) View.VISIBLE else View.GONE
                segmentDepartureDelay.visibility = if (isDepartureIndefinitelyDelayed) View.VISIBLE else View.GONE
                segmentDestinationTimeDelay.text = destinationDelay
                segmentDestinationCancellation.visibility = if (isDestinationCancellation) View.VISIBLE else View.GONE
                segmentDestinationDelay.visibility = if (isDestinationIndefinitelyDelayed) View.VISIBLE else View.GONE
            }
        } ?: with(binding.foreground) {
            segmentDepartureTimeDelay.text = null
            segmentDepartureCancellation.visibility = View.GONE
            segmentDepartureDelay.visibility = View.GONE
            segmentDestinationTimeDelay.text = null
            segmentDestinationCancellation.visibility = View.GONE
            segmentDestinationDelay.visibility = View.GONE
        }
    }

    /**
     * Defaults to true and is overwritten on each bind from the section's train formation URL.
     */
    private var isRemarksAvailable = true
    fun bindTrainFormation(connectionSection: ConnectionSection) {
        // A null or empty URL counts as unavailable. Exactly one of the two left-swipe layouts is
        // visible afterwards.
        isRemarksAvailable = !connectionSection.trainFormationUrl.isNullOrEmpty()
        with(binding.swipeBackgroundLeft) {
            draleVanNotAvailableLayout.visibility = if (!isRemarksAvailable) View.VISIBLE else View.GONE
            draleVanAvailableLayout.visibility = if (!isRemarksAvailable) View.GONE else View.VISIBLE
        }
    }

    /**
     * Builds the accessibility description for this segment for talkback/screenreaders
     * in order to always have everything in the correct order.
     */
    private fun buildAccessibilityDescription(
        connectionSection: ConnectionSection,
        transportIdentifier: TransportIdentifier?
    ) {
        // The order of appends fixes the order in which a screen reader speaks the segment. Each
        // optional part collapses to an empty string, but the separating spaces are still
        // appended.
        val segmentBinding = binding.foreground
        val contentDescription = StringBuilder()
        with(segmentBinding) {
            val ctx = root.resources
            contentDescription.append(
                connectionSection.departureDateTime?.let {
                    // Empty when departureDateTime is null; otherwise the label, the hour-minute
                    // time, then the delay text (or nothing).
                    ctx.getString(R.string.accessibility_label_departure).toString() +
                            " ${DateFormats.formatDateTime(it, DatePattern.PATTERN_HOUR_MINUTE)} " +
                            (connectionSection.realTimeInfo?.departureDelayAccessibility ?: "")
                }.orEmpty()
            )
            contentDescription.append(" ")
            contentDescription.append(ctx.getString(R.string.accessibility_label_departingfrom) + " " + connectionSection.departureName)
            contentDescription.append(" ")
            contentDescription.append(segmentDepartureTrack.contentDescription)
            // Appended only for a departure cancellation. A null message falls back to a
            // non-breaking space before ". ", while the destination case below falls back to an
            // empty string.
            contentDescription.append(connectionSection.realTimeInfo?.takeIf {
                it.isDepartureCancellation
            }?.run {
                "${this.cancellationMessageAccessibility ?: "\u00a0"}. "
            }.orEmpty())
            contentDescription.append(" ")
            // The legend follows the label with no space in between.
            contentDescription.append(connectionSection.departureAccessibilityInfo.legend?.let {
                ctx.getString(R.string.accessibility_label_barrierefreiheit) + connectionSection.departureAccessibilityInfo.legend
            }.orEmpty())
            contentDescription.append(" ")
            contentDescription.append(segmentRealtimeIconContainer.contentDescription)
            contentDescription.append(" ")
            contentDescription.append(segmentTransportIdentifier.contentDescription)
            contentDescription.append(". ")
            contentDescription.append(
                connectionSection.realTimeInfo?.takeIf {
                    it.isDestinationCancellation
                }?.run {
                    "${this.cancellationMessageAccessibility ?: ""}. "
                }.orEmpty()
            )
            contentDescription.append(
                connectionSection.destinationDateTime?.let {
                    ctx.getString(R.string.accessibility_label_arrival).toString() +
                            " ${DateFormats.formatDateTime(it, DatePattern.PATTERN_HOUR_MINUTE)} " +
                            (connectionSection.realTimeInfo?.destinationDelayAccessibility ?: "")
                }.orEmpty()
            )
            contentDescription.append(" ")
            contentDescription.append(ctx.getString(R.string.accessibility_label_arrivingat) + " " + connectionSection.destinationName)
            contentDescription.append(" ")
            contentDescription.append(segmentDestinationTrack.contentDescription)
            contentDescription.append(" ")
            contentDescription.append(connectionSection.destinationAccessibilityInfo.legend?.let {
                ctx.getString(R.string.accessibility_label_barrierefreiheit) + connectionSection.destinationAccessibilityInfo.legend
            }.orEmpty())
            contentDescription.append(" ")
            contentDescription.append(segmentServiceAttributeContainer.contentDescription)
            contentDescription.append(". ")
            contentDescription.append(segmentOccupancy.contentDescription)
            // The occupancy view's description was already copied into the builder above, so
            // whatever describeOccupancy does to the view is not part of this text.
            AccessibilityHelper.describeOccupancy(segmentOccupancy)
            root.contentDescription = contentDescription
        }
    }

    /**
     * Binds the section item to the view.
     * Sets up departure and arrival information, transport details, delays, realtime updates,
     * occupancy information, and accessibility descriptions.
     *
     * @param item The section item to display.
     * @param listener Callback for handling user interactions on this segment.
     */
    fun bind(item: SectionItem, listener: ConnectionDetailCallback) {
        val connectionSection = item.connectionSection
        // Only touches the cancellation container when realtime info exists; its click leads to
        // onForegroundClick and then onRefresh.
        connectionSection.realTimeInfo?.let { realTimeInfo ->
            binding.segmentCancellationContainer.showRealTimeInfo(realTimeInfo) {
                onForegroundClick(listener, it)
            }
        }
        bindDepartureInfo(item)
        bindRealtimeIcons(item)
        bindTrainFormation(connectionSection)
        // True whenever a cancellation message is present; it selects the pearl cord options for
        // this segment together with the segment position.
        val isServiceChange = item.connectionSection.realTimeInfo?.cancellationMessage != null
        with(binding.foreground) {
            segmentPearlCord.setOptions(PearlCordSegmentOptions.FACTORY.create(item.pearlCordSegmentPosition, isServiceChange))
            segmentDepartureTime.text =
                connectionSection.departureDateTime?.let { DateFormats.formatDateTime(it, DatePattern.PATTERN_HOUR_MINUTE) }
            segmentDeparture.text = connectionSection.departureName

            segmentDepartureTrack.setTrack(
                connectionSection.departureTrack,
                connectionSection.departureTrackLabel,
                connectionSection.departureTrackLabelAccessibility,
                connectionSection.realTimeInfo?.isDeparturePlatformChange,
                R.style.SbbTextView_Bold_Medium,
                R.style.SbbTextView_Bold_Medium_Red
            )
            // These assignments come after setTrack, so their text and visibility are what the row
            // ends with. A null or empty departure track hides the view.
            val track = connectionSection.departureTrack?.takeIf { it.isNotEmpty() }
            segmentDepartureTrack.text = connectionSection.departureTrackLabel + " " + track
            segmentDepartureTrack.visibility = if (track == null) View.GONE else View.VISIBLE

            bindAccessibilityInfo(segmentDepartureAccessibilityInfo, connectionSection.departureAccessibilityInfo)
            // Hidden when the transport name is null or empty, so a recycled row shows no stale
            // name.
            segmentMarketingNameText.visibility = if (item.transportIdentifier?.transportName.isNullOrEmpty()) View.GONE else View.VISIBLE
            segmentMarketingNameText.text = item.transportIdentifier?.transportName
            // A null direction leaves the text null instead of a formatted "direction" string.
            segmentDirectionText.text = item.transportIdentifier?.transportDirection?.let {
                root.context.getString(R.string.label_direction, it)
            }
            segmentDestinationTime.text =
                connectionSection.destinationDateTime?.let { DateFormats.formatDateTime(it, DatePattern.PATTERN_HOUR_MINUTE) }
            segmentDestination.text = connectionSection.destinationName

            segmentDestinationTrack.setTrack(
                connectionSection.destinationTrack,
                connectionSection.destinationTrackLabel,
                connectionSection.destinationTrackLabelAccessibility,
                connectionSection.realTimeInfo?.isDestinationPlatformChange,
                R.style.SbbTextView_Medium,
                R.style.SbbTextView_Medium_Red
            )

            bindAccessibilityInfo(segmentDestinationAccessibilityInfo, connectionSection.destinationAccessibilityInfo)
            item.transportIdentifier?.let {
                segmentTransportIdentifier.bindIdentifier(it)
            }
            segmentOccupancy.setOccupancyInfo(connectionSection.occupancyInfo)
            segmentServiceAttributeContainer.serviceAttributes = connectionSection.serviceAttributes
            // Set on every bind so the click always uses the listener passed in most recently.
            root.setOnClickListener {
                onSegmentClick(this@JourneySegmentViewHolder, listener, it)
            }
            buildAccessibilityDescription(connectionSection, item.transportIdentifier)
        }
    }

    /**
     * The tapped view is ignored; any tap here only asks the listener to refresh.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun onForegroundClick(listener: ConnectionDetailCallback, view: View) {
        listener.onRefresh()
    }

}
