/*
 * A horizontal RecyclerView that draws a train formation. Two XML flags are read once in init:
 * compact and passClickToParent. setData swaps in new direction and sector item decorations and
 * sets a spoken description. It then recomputes the adapter's item height and top padding, and
 * only after that passes the items to the adapter. When passClickToParent is set, touches still go
 * through normal RecyclerView handling, but a tap ending on ACTION_UP also presses and clicks the
 * parent view.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.sbb.mobile.android.vnext.uicomponents.R
import app.ui.helpers.dpToPx
import app.formation.ClosedWagonItem
import app.formation.DirectionDecoration
import app.formation.FormationData
import app.formation.SectionDecoration
import app.formation.TrainFormationAdapter
import app.formation.TrainFormationItem
import app.extensions.isTap
import app.dates.AccessibilityHelper

class DraleVanView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private val formationAdapter = TrainFormationAdapter()
    private var compact = false
    private var wagonDecoration: DirectionDecoration? = null
    private var sectionDecoration: SectionDecoration? = null
    /**
     * Starts at -1, which never equals a computed maximum (always 0 or more), so the first
     * updateWagonSpacing call always computes the spacing.
     */
    @Suppress("MagicNumber")
    private var wagonCount = -1

    /**
     * When true, onTouchEvent also forwards taps to the parent view.
     */
    private var passClickToParent = false
    /**
     * Position and time of the last ACTION_DOWN, which ACTION_UP uses to decide whether the
     * gesture was a tap.
     */
    private var touchDownX = 0f
    private var touchDownY = 0f
    private var touchDownTime = 0L

    init {
        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        adapter = formationAdapter
        // defStyleAttr is passed both as the style attribute and as the default style resource.
        applyStyledAttributes(attrs, defStyleAttr, defStyleAttr)
    }

    private fun applyStyledAttributes(attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.DraleVanView,
            defStyleAttr,
            defStyleRes
        ).apply {
            compact = getBoolean(R.styleable.DraleVanView_isCompact, false)
            passClickToParent = getBoolean(R.styleable.DraleVanView_passClickToParent, false)
            // The flags are copied into fields before the TypedArray is recycled.
            recycle()
        }
    }

    /**
     * Sets the height from the largest serviceAttributes count among ClosedWagonItem entries, the
     * compact flag and whether any wagon has a sector. Example: not compact, a sector present and
     * a largest count of 5 give 146dp + 2 × 17dp = 180dp height and a dp72 top padding.
     */
    private fun updateWagonSpacing(formationItems: List<TrainFormationItem>) {
        val minWagonCount = wagonCount
        val maxWagonCount =
            formationItems.filterIsInstance<ClosedWagonItem>().maxOfOrNull { it.model.serviceAttributes.size } ?: 0
        // Leaves the adapter unchanged when the largest count equals the value cached by the
        // previous call.
        if (minWagonCount == maxWagonCount) {
            return
        }

        wagonCount = maxWagonCount

        var itemHeight = 146.dpToPx(context)
        var windowTop = context.resources.getDimension(R.dimen.dp72)

        // if compact change itemHeight and windowTop accordingly
        if (compact) {
            val compactDecrease = context.resources.getDimension(R.dimen.dp16)
            itemHeight -= compactDecrease
            windowTop -= compactDecrease
        }
        // if no wagon sector is present remove some height
        if (formationItems.filterIsInstance<ClosedWagonItem>().none { it.sector.isNotEmpty() }) {
            val decreaseNoSector = context.resources.getDimension(R.dimen.dp20)
            itemHeight -= decreaseNoSector
            windowTop -= decreaseNoSector
        }

        // increase item height, twice as much if more than three wagons are present
        val increaseOneRowWagons = 17.dpToPx(context)
        // A largest count of 0 (no closed wagons, or none with attributes) matches neither branch
        // and adds nothing. A count of 1 to 3 adds 17dp, and 4 or more adds 34dp.
        when (maxWagonCount) {
            in 1..3 -> {
                itemHeight += increaseOneRowWagons
            }
            in 4..Int.MAX_VALUE -> {
                itemHeight += increaseOneRowWagons * 2
            }
        }

        // Both values are cut to whole pixels when they are handed to the adapter.
        formationAdapter.paddingTop = windowTop.toInt()
        formationAdapter.itemHeight = itemHeight.toInt()
    }

    /**
     * super.onTouchEvent runs in both branches, so scrolling keeps working and its result is what
     * gets returned.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (!passClickToParent) {
            super.onTouchEvent(event)
        } else {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    touchDownX = event.x
                    touchDownY = event.y
                    touchDownTime = event.eventTime
                }
                MotionEvent.ACTION_UP -> {
                    if (event.isTap(context, touchDownX, touchDownY, touchDownTime)) {
                        (parent as ViewGroup).apply {
                            // Marks the parent pressed and runs its click handling.
                            isPressed = true
                            performClick()
                        }
                    }
                }

            }
            super.onTouchEvent(event)
        }
    }

    /**
     * Old decorations are removed before new ones are added, so repeated calls do not stack them.
     * Height and padding are set before updateItems hands the new items over.
     */
    fun setData(trainFormationData: FormationData) {
        // add sector and wagon decoration
        wagonDecoration?.let { removeItemDecoration(it) }
        wagonDecoration = DirectionDecoration(this, trainFormationData.directionLabelItems)
        wagonDecoration?.let { addItemDecoration(it) }

        sectionDecoration?.let { removeItemDecoration(it) }
        // The sector band is dp28 high in compact mode and dp44 otherwise.
        val sectionHeight = if (compact) R.dimen.dp28 else R.dimen.dp44
        sectionDecoration = SectionDecoration(
            this, trainFormationData.sectorItemDecorations,
            context.resources.getDimension(sectionHeight)
        )
        sectionDecoration?.let { addItemDecoration(it) }

        val formationItems = trainFormationData.trainFormationItems
        contentDescription = AccessibilityHelper.describeFormation(formationItems, context)

        // set item height depending on wagon count, sector and compact
        updateWagonSpacing(formationItems)

        formationAdapter.updateItems(formationItems)
    }
}
