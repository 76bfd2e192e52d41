/*
 * Binds one ConnectionItem to a swipeable list row. bind fills the foreground texts, pearl cord,
 * platform, occupancy, transport identifier, footpath labels and real-time icon, sets up the two
 * swipe background panels, and finally builds one combined spoken description. The current item
 * lives in connectionItem: the swipe queries and the description read it, and updatePrice replaces
 * it with a copy that carries the new price tag. Prices are placed by rewriting ConstraintLayout
 * constraints: both price labels are first anchored past the parent's end, then at most one is
 * pulled back into view depending on the super-saver and show-price flags. The description reads
 * the contentDescription of child views, so those children must be bound before it is built.
 */
package app.connections.adapter

import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import app.connection.section.ConnectionRealTimeInfo
import app.connection.section.ConnectionSection
import app.connection.section.OccupancyInfo
import app.connection.section.SectionType
import app.braredex.ConnectionListAdapter
import app.connections.model.ConnectionItem
import app.dates.AccessibilityHelper
import app.dates.DateFormats
import app.dates.IconResolver
import app.common.types.DatePattern
import app.journey.pearlcord.PearlCordSegmentData
import app.ui.binding.ConnectionOverviewBinding
import ch.sbb.mobile.android.vnext.uicomponents.R
import ch.sbb.mobile.android.vnext.uicomponents.adapter.braredex.items.model.PriceTag
import ch.sbb.mobile.android.vnext.uicomponents.adapter.braredex.items.model.ServiceAttribute
import ch.sbb.mobile.android.vnext.uicomponents.model.DataState
import ch.sbb.mobile.android.vnext.uicomponents.model.TransportIdentifier
import itemtouch.SwipeDragCallback

/**
 * Implements SwipeViewHolder so the swipe callback can ask which directions are allowed and which
 * views act as content and as left and right action panels.
 */
internal class ConnectionViewHolder(
    private val binding: ConnectionOverviewBinding,
    private val listener: ConnectionListAdapter.Listener?,
) : RecyclerView.ViewHolder(binding.root), SwipeDragCallback.SwipeViewHolder {

    /**
     * Overwritten from the item on every bind, so a recycled holder never keeps the previous row's
     * setting.
     */
    private var canSwipeRight = true
    override fun canSwipeRight() = canSwipeRight
    /**
     * Left swipe is allowed and dragging is refused for every item, whatever its state.
     */
    override fun canSwipeLeft() = true
    override fun isDraggable(): Boolean = false
    /**
     * The foreground layout is the swiping content; the two background bindings below are returned
     * as the action views.
     */
    override fun getContentView(): View = binding.foreground.root

    override fun getLeftActionView(): FrameLayout? = binding.itemBrareDexConnectionBackgroundLeft.root

    override fun getRightActionView(): FrameLayout? = binding.itemBrareDexConnectionBackgroundRight.root

    /**
     * Reports the row as already swiped right only for an EXPIRED trip; before the first bind
     * connectionItem is null, so the comparison is false.
     */
    override fun isRightSwiped() = connectionItem?.tripState == DataState.EXPIRED

    /**
     * Set by bind and replaced by updatePrice with a copy; isRightSwiped and
     * updateContentDescription read it.
     */
    private var connectionItem: ConnectionItem? = null

    /**
     * Until this has run once, updatePrice changes no description, because
     * updateContentDescription returns early while no item is stored.
     */
    fun bind(connectionItem: ConnectionItem) {
        this.connectionItem = connectionItem
        canSwipeRight = connectionItem.isSwipeRightEnabled
        val connectionInfo = connectionItem.connectionInfo
        // The lambda captures this item's id, so after recycling a click reports the item bound
        // last; with a null listener the click does nothing.
        binding.root.setOnClickListener { listener?.onConnectionSelected(connectionInfo.connectionId) }
        binding.foreground.apply {
            // Highlighted rows get a flat colour resource as background, other rows get the ripple
            // drawable.
            root.setBackgroundResource(
                if (connectionItem.highlighted) {
                    R.color.cloud_or_anthracite
                } else {
                    R.drawable.background_white_or_charcoal_ripple
                },
            )
            headerDepartureTimeText.text =
                DateFormats.formatDateTime(connectionInfo.departureDateTime, DatePattern.PATTERN_HOUR_MINUTE)
            headerDestinationTimeText.text =
                DateFormats.formatDateTime(connectionInfo.destinationDateTime, DatePattern.PATTERN_HOUR_MINUTE)
            // A null direction hides the text; otherwise the text is formatted into
            // label_direction and made visible again, which undoes a GONE left by an earlier row.
            if (connectionInfo.direction == null) {
                directionText.visibility = View.GONE
            } else {
                directionText.text =
                    root.resources.getString(R.string.label_direction, connectionInfo.direction)
                directionText.visibility = View.VISIBLE
            }

            headerDurationText.text = connectionInfo.duration

            // One PearlCordSegmentData per section timestamp, in the same order, carrying the
            // cancellation flag, both indefinite-delay flags and both timestamps.
            trainLine.segmentData = connectionInfo.sectionTimestamps.map {
                PearlCordSegmentData(it.isCancelled, it.isDepartureIndefinitelyDelayed, it.isArrivalIndefinitelyDelayed, it.departureTimestamp, it.arrivalTimestamp)
            }
            trainLine.showRealtime = false
            // The platform-change flag is null when the item has no real-time info; both text
            // styles are passed through to setTrack.
            platformText.setTrack(
                connectionInfo.departureTrack,
                connectionInfo.departureTrackLabel,
                connectionInfo.departureTrackLabelAccessibility,
                connectionItem.realTimeInfo?.isDeparturePlatformChange,
                R.style.SbbTextView_Medium,
                R.style.SbbTextView_Bold_Medium_Red,
            )
            bindOccupancy(connectionInfo.occupancyInfo)
            bindTransportIdentifier(connectionItem.transportIdentifier)
            // updatePrice already rebuilds the description here, before the service attributes,
            // footpaths and icon are bound; the call at the end of bind rebuilds it with
            // everything in place.
            updatePrice(connectionItem.showPrices, connectionItem.priceTag)
            setPriceLabelVisibility(connectionItem.isPurchaseAvailable)
            setSaveStateVisibility(connectionItem.tripState)
            bindServiceAttributes(connectionItem.serviceAttributes)
            setLabels(connectionInfo.footPathBeginningDuration, connectionInfo.footPathEndDuration)
            bindTransportIcon(connectionItem.realTimeInfo)
            // Kept last because the description reads the contentDescription of platformText,
            // transportIdentifier, connectionOccupancy and serviceAttributeContainer, which are
            // bound above.
            updateContentDescription()
        }
    }

    /**
     * A null duration hides both the icon and the text for that end of the journey; any non-null
     * value, even an empty one, shows them.
     */
    private fun setLabels(startDuration: String?, endDuration: String?) {
        val content = binding.foreground
        content.apply {
            if (startDuration != null) {
                footpathStartIcon.visibility = View.VISIBLE
                footpathStartDuration.visibility = View.VISIBLE
                footpathStartDuration.text = startDuration
            } else {
                footpathStartIcon.visibility = View.GONE
                footpathStartDuration.visibility = View.GONE
            }
            if (endDuration != null) {
                footpathEndIcon.visibility = View.VISIBLE
                footpathEndDuration.visibility = View.VISIBLE
                footpathEndDuration.text = endDuration
            } else {
                footpathEndIcon.visibility = View.GONE
                footpathEndDuration.visibility = View.GONE
            }
        }
    }

    private fun bindOccupancy(occupancyInfo: OccupancyInfo) {
        // The occupancy view is shown when at least one of the two classes is known, and then it
        // receives the whole OccupancyInfo.
        if (occupancyInfo.firstClassOccupancy.isKnown() || occupancyInfo.secondClassOccupancy.isKnown()) {
            binding.foreground.connectionOccupancy.run {
                visibility = View.VISIBLE
                setOccupancyInfo(occupancyInfo)
            }
        } else {
            binding.foreground.connectionOccupancy.visibility = View.GONE
        }
    }

    private fun bindTransportIcon(realTimeInfo: ConnectionRealTimeInfo?) {
        // If there is no real-time info the icon is hidden, so a recycled row does not show the
        // previous row's icon.
        if (realTimeInfo == null) binding.foreground.realtimeIcon.visibility = View.GONE
        realTimeInfo ?: return
        binding.foreground.run {
            // When real-time info is present but has no icon string, the icon is still hidden.
            if (realTimeInfo.iconString == null) {
                realtimeIcon.visibility = View.GONE
            } else {
                realtimeIcon.visibility = View.VISIBLE
                realtimeIcon.setImageResource(
                    IconResolver.NoPrefixIconResolver()
                        .resolveIcon(root.context, realTimeInfo.iconString).iconResourceId,
                )
            }
        }
    }

    /**
     * A non-empty attribute set gives the occupancy view dp2 of right padding; an empty set puts
     * the padding back to zero.
     */
    private fun bindServiceAttributes(serviceAttributes: Set<ServiceAttribute>) {
        binding.foreground.serviceAttributeContainer.serviceAttributes = serviceAttributes
        binding.foreground.connectionOccupancy.setPadding(
            0,
            0,
            if (serviceAttributes.isEmpty()) {
                0
            } else {
                binding.foreground.root.resources.getDimensionPixelSize(R.dimen.dp2)
            },
            0,
        )
    }

    private fun bindTransportIdentifier(transportIdentifier: TransportIdentifier?) {
        // With a null identifier the view is left as it was.
        if (transportIdentifier != null) {
            binding.foreground.transportIdentifier.bindIdentifier(transportIdentifier)
        }
    }

    /**
     * Copies the new tag into connectionItem so the description rebuilt at the end reads it; only
     * priceTag is copied, and the stored showPrices flag stays. The left panel gets
     * label_buyticket when there is no price or prices are shown. Otherwise it gets
     * label_viewticketswithprice filled with the price: a price of "12.00" with isShowPrice false
     * yields the view-tickets text containing 12.00.
     */
    fun updatePrice(isShowPrice: Boolean, priceTag: PriceTag?) {
        connectionItem = connectionItem?.copy(priceTag = priceTag)

        val lowestPrice = priceTag?.price
        val isSupersaver = priceTag?.superSaver
        val label = if (lowestPrice == null || isShowPrice) {
            binding.root.resources.getString(R.string.label_buyticket)
        } else {
            binding.root.resources.getString(R.string.label_viewticketswithprice, lowestPrice)
        }

        // Both foreground labels receive the same text; the constraint changes below decide which
        // one, if any, is in view.
        if (lowestPrice != null && isShowPrice) {
            binding.foreground.specialPriceLabel.specialPrice.text = lowestPrice
            binding.foreground.normalPriceLabel.normalPrice.text = lowestPrice
        }
        binding.itemBrareDexConnectionBackgroundLeft.itemFahrplanneuOverviewVerbindungViewTickets.text = label

        // Both price labels are first pushed past the parent's end, so a row with no price, or a
        // non-super-saver with prices hidden, shows neither.
        applyBuyTicketLayout()
        applyNormalPriceLayout()

        // Super-saver with prices shown puts the special label against the right edge with its
        // from-text visible. Super-saver without prices anchors it to specialPriceTeaserGuideline
        // with the from-text invisible. A plain price that is shown brings the normal label to the
        // right edge.
        if (lowestPrice != null) {
            if (isSupersaver == true) {
                if (isShowPrice) {
                    showPriceLabel()
                } else {
                    hidePriceLabel()
                }
            } else if (isShowPrice) {
                applySpecialPriceLayout()
            }
        }

        updateContentDescription()
    }

    /**
     * Takes the last TRANSPORT section and returns an empty string when there is none; an empty
     * destination track is passed as null, and missing real-time info counts as no platform
     * change.
     */
    private fun buildDirectionText(realTimeInfo: ConnectionRealTimeInfo?, sections: List<ConnectionSection>): String {
        var text = ""

        val lastTransportSection = sections.lastOrNull { it.type == SectionType.TRANSPORT }
        if (lastTransportSection != null) {
            val trackSection = if (lastTransportSection.destinationTrack.isNullOrEmpty()) {
                null
            } else {
                lastTransportSection.destinationTrack
            }

            text = AccessibilityHelper.formatDirection(
                isPlatformChange = realTimeInfo?.isPlatformChange ?: false,
                destinationTrack = trackSection,
                destinationTrackAccessible = lastTransportSection.destinationTrackLabelAccessibility,
                res = binding.root.resources,
            )
        }
        return text
    }

    private fun updateContentDescription() {
        // Returns early while no item has been bound.
        val connectionItem = connectionItem ?: return
        val res = binding.root.resources
        val context = binding.root.context
        val contentDescription = StringBuilder()
        val connection = connectionItem.connectionInfo
        val sections = connection.sections
        val realTimeInfo = connectionItem.realTimeInfo

        // Add footpath section description if present
        connection.footPathBeginningDuration?.let {
            // The start walk is described from sections[0] whenever a beginning footpath duration
            // exists, so the first section is treated as that walk.
            contentDescription.append(buildFootpathDescription(sections[0]))
        }

        // Add departure information
        contentDescription.append(res.getString(R.string.accessibility_label_departure))
        // Where real-time info has an actual departure time, it is used instead of the planned
        // time; arrival below works the same way.
        contentDescription.append(
            DateFormats.formatAccessibleTime(
                realTimeInfo?.actualDepartureDateTime ?: connection.departureDateTime,
                context,
            ),
        )
        contentDescription.append(" ")
        // Appends whatever contentDescription platformText and transportIdentifier hold at this
        // moment, so those views must be bound first.
        contentDescription.append(binding.foreground.platformText.contentDescription)
        contentDescription.append(" ")
        contentDescription.append(binding.foreground.transportIdentifier.contentDescription)
        contentDescription.append(". ")

        // Add price information if available
        val priceTag = connectionItem.priceTag
        // The price is spoken only when a tag with a price exists and the stored showPrices flag
        // is set; the superSaver flag picks which string is used.
        if (priceTag != null && connectionItem.showPrices && priceTag.price != null) {
            if (priceTag.superSaver) {
                contentDescription.append(res.getString(R.string.accessbility_supersaver_ticket_from, priceTag.price))
            } else {
                contentDescription.append(res.getString(R.string.accessbility_ticket_from, priceTag.price))
            }
            contentDescription.append(". ")
        }

        // Add arrival information
        contentDescription.append(res.getString(R.string.accessibility_label_arrival))
        contentDescription.append(
            DateFormats.formatAccessibleTime(
                realTimeInfo?.actualDestinationDateTime ?: connection.destinationDateTime,
                context,
            ),
        )
        contentDescription.append(" ")
        contentDescription.append(buildDirectionText(realTimeInfo, sections))
        contentDescription.append(" ")
        contentDescription.append(". ")

        // Add duration and transfer information
        val lastSection = sections.last()
        if (lastSection.type == SectionType.WALK) {
            contentDescription.append(buildFootpathDescription(lastSection))
        }
        contentDescription.append(res.getString(R.string.accessibility_label_journeyDuration))
        contentDescription.append(" ")
        contentDescription.append(connection.durationAccessability)
        contentDescription.append(". ")
        // The transfer count is turned into text by AccessibilityHelper.formatTransfers.
        contentDescription.append(AccessibilityHelper.formatTransfers(connection.transfers, res))
        contentDescription.append(". ")

        // Add optional information
        binding.foreground.connectionOccupancy.contentDescription?.let { contentDescription.append(it) }
        binding.foreground.serviceAttributeContainer.contentDescription?.let { contentDescription.append(it) }
        // An empty detail message adds nothing, not even the separator.
        realTimeInfo?.detailMessageAccessibility?.let { message ->
            if (message.isNotEmpty()) {
                contentDescription.append(realTimeInfo.detailMessageAccessibility)
                contentDescription.append(". ")
            }
        }

        // Set content description and hide specific elements from accessibility
        binding.foreground.apply {
            // The builder is assigned as the root's CharSequence; after that, the children whose
            // content the combined text repeats are passed to hideFromAccessibility.
            root.contentDescription = contentDescription
            AccessibilityHelper.hideFromAccessibility(directionText)
            AccessibilityHelper.hideFromAccessibility(headerDepartureTimeText)
            AccessibilityHelper.hideFromAccessibility(headerDestinationTimeText)
            AccessibilityHelper.hideFromAccessibility(trainLine)
            AccessibilityHelper.hideFromAccessibility(headerDurationText)
            AccessibilityHelper.hideFromAccessibility(platformText)
            AccessibilityHelper.hideFromAccessibility(footpathStartDuration)
            AccessibilityHelper.hideFromAccessibility(footpathEndDuration)
            AccessibilityHelper.hideFromAccessibility(normalPriceLabel.root)
            AccessibilityHelper.hideFromAccessibility(specialPriceLabel.root)
            AccessibilityHelper.hideFromAccessibility(connectionOccupancy)
        }
    }

    /**
     * Prefers real-time times over planned ones at each end and returns an empty string if either
     * end is still null. Example: 10:02:00 to 10:07:00 gives 300 seconds, passed as 300000
     * milliseconds to formatFootpathDuration.
     */
    private fun buildFootpathDescription(section: ConnectionSection): String {
        val departure = section.realTimeInfo?.actualDepartureDateTime ?: section.departureDateTime
        val destination = section.realTimeInfo?.actualDestinationDateTime ?: section.destinationDateTime

        return if (departure != null && destination != null) {
            val departureSeconds = DateFormats.toEpochSecondZurich(departure)
            val destinationSeconds = DateFormats.toEpochSecondZurich(destination)
            val footpathDuration = destinationSeconds - departureSeconds
            val footpathDurationAccessible = AccessibilityHelper.formatFootpathDuration(footpathDuration * 1000, binding.root.resources)
            "${binding.root.resources.getString(R.string.label_footpath)} $footpathDurationAccessible. "
        } else {
            ""
        }
    }

    /**
     * Clears normalPriceLabel's start and anchors its end to the parent's end, so it sits against
     * the right edge, and ends directionText at the label's start; beginDelayedTransition animates
     * the change.
     */
    private fun applySpecialPriceLayout() {
        val constraintSet = ConstraintSet()
        val foregroundBinding = binding.foreground

        // clone copies the layout's current constraints, so only the anchors cleared and connected
        // below change.
        constraintSet.clone(foregroundBinding.root)

        constraintSet.clear(foregroundBinding.normalPriceLabel.root.id, ConstraintSet.START)
        constraintSet.clear(foregroundBinding.normalPriceLabel.root.id, ConstraintSet.END)
        constraintSet.connect(
            foregroundBinding.directionText.id,
            ConstraintSet.END,
            foregroundBinding.normalPriceLabel.root.id,
            ConstraintSet.START,
        )
        constraintSet.connect(
            foregroundBinding.normalPriceLabel.root.id,
            ConstraintSet.END,
            foregroundBinding.root.id,
            ConstraintSet.END,
        )

        TransitionManager.beginDelayedTransition(foregroundBinding.root)
        constraintSet.applyTo(foregroundBinding.root)
    }

    /**
     * Same anchoring as applySpecialPriceLayout, but for specialPriceLabel, and it also makes the
     * label's from-price text visible.
     */
    private fun showPriceLabel() {
        val constraintSet = ConstraintSet()
        val foregroundBinding = binding.foreground

        foregroundBinding.specialPriceLabel.specialPriceFromPriceText.visibility = View.VISIBLE
        constraintSet.clone(foregroundBinding.root)
        constraintSet.clear(foregroundBinding.specialPriceLabel.root.id, ConstraintSet.END)
        constraintSet.clear(foregroundBinding.specialPriceLabel.root.id, ConstraintSet.START)
        constraintSet.connect(
            foregroundBinding.directionText.id,
            ConstraintSet.END,
            foregroundBinding.specialPriceLabel.root.id,
            ConstraintSet.START,
        )
        constraintSet.connect(
            foregroundBinding.specialPriceLabel.root.id,
            ConstraintSet.END,
            foregroundBinding.root.id,
            ConstraintSet.END,
        )

        TransitionManager.beginDelayedTransition(foregroundBinding.root)
        constraintSet.applyTo(foregroundBinding.root)
    }

    /**
     * Anchors specialPriceLabel's start to the end of specialPriceTeaserGuideline and makes the
     * from-price text INVISIBLE, so that text still takes up its space.
     */
    private fun hidePriceLabel() {
        val constraintSet = ConstraintSet()
        val foregroundBinding = binding.foreground

        foregroundBinding.specialPriceLabel.specialPriceFromPriceText.visibility = View.INVISIBLE
        constraintSet.clone(foregroundBinding.root)
        constraintSet.clear(foregroundBinding.specialPriceLabel.root.id, ConstraintSet.END)
        constraintSet.clear(foregroundBinding.specialPriceLabel.root.id, ConstraintSet.START)
        constraintSet.connect(
            foregroundBinding.directionText.id,
            ConstraintSet.END,
            foregroundBinding.specialPriceLabel.root.id,
            ConstraintSet.START,
        )
        constraintSet.connect(
            foregroundBinding.specialPriceLabel.root.id,
            ConstraintSet.START,
            foregroundBinding.specialPriceTeaserGuideline.id,
            ConstraintSet.END,
        )

        TransitionManager.beginDelayedTransition(foregroundBinding.root)
        constraintSet.applyTo(foregroundBinding.root)
    }

    /**
     * Anchoring the special label's start to the parent's end places it beyond the right edge;
     * unlike the other layouts, this one applies without a transition.
     */
    private fun applyBuyTicketLayout() {
        val constraintSet = ConstraintSet()
        val foregroundBinding = binding.foreground

        constraintSet.clone(foregroundBinding.root)
        constraintSet.clear(foregroundBinding.specialPriceLabel.root.id, ConstraintSet.START)
        constraintSet.clear(foregroundBinding.specialPriceLabel.root.id, ConstraintSet.END)
        constraintSet.connect(
            foregroundBinding.directionText.id,
            ConstraintSet.END,
            foregroundBinding.specialPriceLabel.root.id,
            ConstraintSet.START,
        )
        constraintSet.connect(
            foregroundBinding.specialPriceLabel.root.id,
            ConstraintSet.START,
            foregroundBinding.root.id,
            ConstraintSet.END,
        )

        constraintSet.applyTo(foregroundBinding.root)
    }

    /**
     * Moves normalPriceLabel beyond the right edge the same way, with an animated transition.
     */
    private fun applyNormalPriceLayout() {
        val constraintSet = ConstraintSet()
        val foregroundBinding = binding.foreground

        constraintSet.clone(foregroundBinding.root)

        constraintSet.clear(foregroundBinding.normalPriceLabel.root.id, ConstraintSet.START)
        constraintSet.clear(foregroundBinding.normalPriceLabel.root.id, ConstraintSet.END)
        constraintSet.connect(
            foregroundBinding.directionText.id,
            ConstraintSet.END,
            foregroundBinding.normalPriceLabel.root.id,
            ConstraintSet.START,
        )
        constraintSet.connect(
            foregroundBinding.normalPriceLabel.root.id,
            ConstraintSet.START,
            foregroundBinding.root.id,
            ConstraintSet.END,
        )

        TransitionManager.beginDelayedTransition(foregroundBinding.root)
        constraintSet.applyTo(foregroundBinding.root)
    }

    /**
     * Exactly one of the two left-panel layouts is visible, chosen by purchase availability.
     */
    private fun setPriceLabelVisibility(isPurchaseAvailable: Boolean) {
        val left = binding.itemBrareDexConnectionBackgroundLeft
        if (isPurchaseAvailable) {
            left.purchaseNotAvailableLayout.visibility = View.GONE
            left.purchaseAvailableLayout.visibility = View.VISIBLE
        } else {
            left.purchaseNotAvailableLayout.visibility = View.VISIBLE
            left.purchaseAvailableLayout.visibility = View.GONE
        }
    }

    /**
     * Each known state shows exactly one of the three right-panel layouts, and NOT_LOADED is
     * treated like NOT_SAVED; null or any other value falls to else and leaves the layouts as they
     * were.
     */
    private fun setSaveStateVisibility(tripState: DataState?) {
        binding.itemBrareDexConnectionBackgroundRight.run {
            when (tripState) {
                DataState.NOT_LOADED,
                DataState.NOT_SAVED,
                -> {
                    connectionExpiredLayout.visibility = View.GONE
                    addToTripsLayout.visibility = View.VISIBLE
                    showTripLayout.visibility = View.GONE
                }
                DataState.SAVED -> {
                    connectionExpiredLayout.visibility = View.GONE
                    addToTripsLayout.visibility = View.GONE
                    showTripLayout.visibility = View.VISIBLE
                }
                DataState.EXPIRED -> {
                    connectionExpiredLayout.visibility = View.VISIBLE
                    addToTripsLayout.visibility = View.GONE
                    showTripLayout.visibility = View.GONE
                }
                else -> Unit
            }
        }
    }
}
