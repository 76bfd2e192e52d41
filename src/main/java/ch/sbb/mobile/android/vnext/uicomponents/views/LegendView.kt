/*
 * Builds a vertical legend of codes with their icons and descriptions from one LegendData. setData
 * stores the data and calls refreshContent, which clears the container and calls renderSections.
 * renderSections draws the occupancy, train formation, general legend and accessibility sections
 * in that order, with spacers only between sections that have rows. While rendering, the view's
 * contentDescription is built from the accessibility descriptions plus a closing string resource.
 * The accessibility click listener is read during rendering, so it must be set before setData for
 * the rows to use it.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TableRow
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.ui.binding.LegendAccessibilityRowBinding
import app.ui.binding.LegendBinding
import app.ui.binding.LegendIconAccessibilityRowDetailBinding
import app.ui.binding.LegendIconAsImageRowDetailBinding
import app.ui.binding.LegendIconTextRowBinding
import app.ui.helpers.getDrawableOrThrow
import app.dates.IconResolver
import ch.sbb.mobile.android.vnext.uicomponents.R
import ch.sbb.mobile.android.vnext.uicomponents.model.AccessibilityActionType
import ch.sbb.mobile.android.vnext.uicomponents.model.AccessibilityLegendItem
import ch.sbb.mobile.android.vnext.uicomponents.model.LegendItem

class LegendView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with this view as root, so the layout is attached immediately. Its legendContainer
     * is the parent of every row and spacer added later.
     */
    private val binding = LegendBinding.inflate(LayoutInflater.from(context), this)
    private val legendRenderer = IconResolver.SbbSaIconResolver()
    private val occupancyRenderer = IconResolver.SbbIconResolver()
    private val trainFormationRenderer = IconResolver.SbbZfIconResolver()
    /**
     * Captured when rows are rendered, so setting it later has no effect until setData is called
     * again.
     */
    private var accessibilityClickListener: OnItemClickListener? = null
    /**
     * Stays null until setData; refreshContent does nothing while it is null.
     */
    private var data: LegendData? = null

    data class LegendData(
        val legendItems: List<LegendItem>,
        val occupancyItems: List<LegendItem>,
        val trainFormationItems: List<LegendItem>,
        val accessibilityLegendItems: List<AccessibilityLegendItem>
    ) {

        /**
         * Searches the three LegendItem lists in concatenated order, so a code found in several
         * lists returns the description from the earliest list. Returns null when nothing matches.
         * Accessibility items are never searched.
         */
        fun findLabel(code: String) =
            (legendItems + occupancyItems + trainFormationItems)
                .firstOrNull { it.code == code }
                ?.description
    }

    init {
        orientation = VERTICAL

        val dimension = context.resources.getDimensionPixelSize(R.dimen.dp8)
        setPadding(dimension, dimension, dimension, dimension)

        // This sample leaves the train formation and accessibility lists empty, so only the
        // occupancy and general sections appear in the editor.
        if (isInEditMode) {
            // Wird benötigt, damit man sich im Layout-Editor in Android Studio ansehen kann, wie die Komponente aussieht.
            setData(
                LegendData(
                    listOf(
                        LegendItem(
                            "OM",
                            "Maskenpflicht für Reisende ab 12 Jahren",
                        ),
                        LegendItem(
                            "R",
                            "Reservierung möglich",
                        ),
                        LegendItem(
                            "FS",
                            "Bliblablub",
                        ),
                        LegendItem(
                            "VR",
                            "Veloreservation",
                        ),
                    ),
                    listOf(
                        LegendItem("belegung_low", "Tiefe Belegung"),
                        LegendItem("belegung_high", "Hohe Belegung"),
                        LegendItem("belegung_veryhigh", "Sehr hohe Belegung"),
                    ),
                    listOf(),
                    listOf(),
                )
            )
        }
    }

    private fun renderAccessibilityLegend(items: List<AccessibilityLegendItem>) {
        items.forEach {
            val icon = it.icon
            val itemBinding = LegendIconAccessibilityRowDetailBinding.inflate(
                LayoutInflater.from(context),
                binding.legendContainer,
                true
            )
            // A resource id of 0 means there is no icon. INVISIBLE keeps the image's space in the
            // layout, which GONE would not.
            if (icon.iconResourceId == 0) {
                itemBinding.iconImage.visibility = View.INVISIBLE
            } else {
                itemBinding.iconImage.visibility = View.VISIBLE
                itemBinding.iconImage.setImageResource(icon.iconResourceId)
            }
            itemBinding.description.text = it.description
            // Appends without a separator, so descriptions "A" and "B" become "AB". refreshContent
            // resets the text to an empty string before rendering starts.
            contentDescription = "$contentDescription${it.description}"
            // The description is clickable only if a listener existed at render time; the callback
            // gets the whole item.
            accessibilityClickListener?.let { listener ->
                itemBinding.description.setOnClickListener { view -> listener.onItemClick(it) }
            }
            // Clears the button container so it ends up holding only the buttons added below, one
            // per supported action.
            itemBinding.accessibilityActionButtons.removeAllViews()
            // An action whose type is not PHONE, MAILTO or LINK gets no icon, and so no button is
            // inflated for it.
            it.actions.forEachIndexed { i, action ->
                val iconRes = when (action.type) {
                    AccessibilityActionType.PHONE -> R.drawable.ic_smartphone
                    AccessibilityActionType.MAILTO -> R.drawable.ic_envelope
                    AccessibilityActionType.LINK -> R.drawable.ic_globe
                    else -> null
                }
                iconRes?.let { icon ->
                    val button = LegendAccessibilityRowBinding.inflate(
                        LayoutInflater.from(context),
                        itemBinding.accessibilityActionButtons,
                        true
                    ).button
                    button.setCompoundDrawablesWithIntrinsicBounds(
                        button.context.getDrawableOrThrow(icon),
                        null,
                        null,
                        null
                    )
                    button.text = action.description
                    // PHONE and MAILTO add a scheme prefix, so the action "0800" becomes
                    // "tel:0800". LINK parses the action string as a complete URI.
                    val intent = when (action.type) {
                        AccessibilityActionType.PHONE ->
                            Intent(Intent.ACTION_DIAL).apply {
                                data = Uri.parse("tel:${action.action}")
                            }
                        AccessibilityActionType.MAILTO ->
                            Intent(Intent.ACTION_SENDTO).apply {
                                data = Uri.parse("mailto:${action.action}")
                            }
                        AccessibilityActionType.LINK ->
                            Intent(Intent.ACTION_VIEW).apply {
                                data = Uri.parse(action.action)
                            }
                        else -> null
                    }
                    intent?.let { actionIntent ->
                        button.setOnClickListener {
                            // If no installed activity can handle the intent, the tap does nothing
                            // instead of attempting the launch.
                            if (actionIntent.resolveActivity(button.context.packageManager) != null) {
                                ContextCompat.startActivity(button.context, actionIntent, null)
                            }
                        }
                    }
                    // für den letzten Action-Button sollte vom MaterialButton-Styling der untere Margin auf 0 gesetzt werden
                    if (i == it.actions.lastIndex) {
                        // This code runs only when the last action in the list is itself a
                        // supported type, because i counts unsupported actions as well.
                        val lp =
                            button.layoutParams as MarginLayoutParams
                        lp.bottomMargin = 0
                        button.layoutParams = lp
                    }
                }
            }
        }
    }

    /**
     * Adds a full-width gap, dp12 high, directly to the legend container to separate two sections.
     */
    private fun addSpacer() {
        val space = Space(context).apply {
            layoutParams =
                TableRow.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    resources.getDimensionPixelSize(R.dimen.dp12)
                )
        }
        binding.legendContainer.addView(space)
    }

    /**
     * Clearing the container first keeps repeated setData calls from stacking new rows under the
     * old ones.
     */
    private fun refreshContent() {
        data?.let {
            binding.legendContainer.removeAllViews()
            contentDescription = ""
            renderSections(
                it.legendItems,
                it.occupancyItems,
                it.accessibilityLegendItems,
                it.trainFormationItems
            )

            // withoutguarantee
            val withoutGuarantee = context.getString(R.string.label_withoutguarantee)
            // The disclaimer always comes last, after every accessibility description.
            contentDescription = "$contentDescription$withoutGuarantee"

            // The title depends only on the three LegendItem lists, so a legend with only
            // accessibility items has no title.
            binding.legendTitle.isVisible = (it.legendItems.size + it.occupancyItems.size + it.trainFormationItems.size) > 0
        }
    }

    /**
     * Replaces any earlier data and rebuilds all rows and the content description.
     */
    fun setData(data: LegendData) {
        this.data = data
        refreshContent()
    }

    /**
     * Spacers go only between non-empty sections. With occupancy and legend items but no train
     * formation items, the check on the next lines adds one spacer between occupancy and legend,
     * and the train formation check adds none. The accessibility section always gets a leading
     * spacer, even when nothing is drawn above it.
     */
    private fun renderSections(
        legendItems: List<LegendItem>,
        occupancyItems: List<LegendItem>,
        accessibilityLegendItems: List<AccessibilityLegendItem>,
        trainFormationItems: List<LegendItem>
    ) {
        // Occupancy icons keep their own colours; the other two sections use the default tint.
        renderItems(occupancyItems, occupancyRenderer, false)
        if (occupancyItems.isNotEmpty() && (trainFormationItems.isNotEmpty() || legendItems.isNotEmpty())) addSpacer()
        renderItems(trainFormationItems, trainFormationRenderer)
        if (trainFormationItems.isNotEmpty() && legendItems.isNotEmpty()) addSpacer()
        renderItems(legendItems, legendRenderer)
        if (accessibilityLegendItems.isNotEmpty()) {
            addSpacer()
            renderAccessibilityLegend(accessibilityLegendItems)
        }
    }

    /**
     * Resolves an icon for each item's code. An id of 0 produces a text row that shows the
     * shortCode; any other id produces an image row. When tinted is set, the metal_or_smoke colour
     * is applied to the text or to the image.
     */
    private fun renderItems(items: List<LegendItem>, renderer: IconResolver, tinted: Boolean = true) {
        val inflater = LayoutInflater.from(context)

        val color = ContextCompat.getColor(context, R.color.metal_or_smoke)

        items.forEach {
            var resolveIcon = renderer.resolveIcon(context, it.code)

            // In the layout editor, a drawable that cannot be loaded sets the id to 0, which sends
            // the item down the text-row path below.
            if (isInEditMode) {
                try {
                    context.getDrawableOrThrow(resolveIcon.iconResourceId)
                } catch (ex: Exception) {
                    // Nur zur Darstellung im Layout-Editor - wir wollen da keine Icons haben, die es gar noch nicht gibt...
                    resolveIcon.iconResourceId = 0
                }
            }

            if (resolveIcon.iconResourceId == 0) {
                val itemBinding = LegendIconTextRowBinding.inflate(
                    inflater,
                    binding.legendContainer,
                    true
                )
                itemBinding.iconText.text = it.shortCode
                itemBinding.description.text = it.description
                if (tinted) {
                    itemBinding.iconText.setTextColor(color)
                }
            } else {
                val itemBinding = LegendIconAsImageRowDetailBinding.inflate(
                    inflater,
                    binding.legendContainer,
                    true
                )
                itemBinding.iconImage.setImageResource(resolveIcon.iconResourceId)
                itemBinding.description.text = it.description
                // Only train formation icons get a view id, taken from mapIconToId.
                if (renderer == trainFormationRenderer) {
                    itemBinding.iconImage.id = mapIconToId(resolveIcon.iconResourceId)
                }
                if (tinted) {
                    itemBinding.iconImage.imageTintList = ColorStateList.valueOf(color)
                }
            }
        }
    }

    fun setAccessibilityClickListener(listener: OnItemClickListener) {
        this.accessibilityClickListener = listener
    }

    /**
     * Called with the accessibility item whose description row was tapped.
     */
    interface OnItemClickListener {
        fun onItemClick(item: AccessibilityLegendItem)
    }

    companion object {
        /**
         * Maps each train formation drawable to a fixed view id. Any other drawable returns -1,
         * the same value as View.NO_ID.
         */
        fun mapIconToId(iconResourceId: Int): Int = when (iconResourceId) {
            R.drawable.sbb_zf_fahrtrichtung -> R.id.dralevan_legend_Fahrtrichtung
            R.drawable.sbb_zf_wr -> R.id.dralevan_legend_WR
            R.drawable.sbb_zf_niederflureinstieg -> R.id.dralevan_legend_NiederflurEinstieg
            R.drawable.sbb_zf_abteilrollstuhl -> R.id.dralevan_legend_AbteilRollstuhl
            R.drawable.sbb_zf_reisegruppe -> R.id.dralevan_legend_Reisegruppe
            R.drawable.sbb_zf_abteilvelores -> R.id.dralevan_legend_AbteilVeloRes
            R.drawable.sbb_zf_abteilvelopl -> R.id.dralevan_legend_AbteilVeloPl
            R.drawable.sbb_zf_abteilfamilien -> R.id.dralevan_legend_AbteilFamilien
            R.drawable.sbb_zf_abteilbusiness -> R.id.dralevan_legend_AbteilBusiness
            R.drawable.sbb_zf_abteilkinderwagen -> R.id.dralevan_legend_AbteilKinderwagen
            R.drawable.sbb_zf_fa -> R.id.dralevan_FA
            R.drawable.sbb_zf_hfs_wg_num -> R.id.dralevan_legend_HFS_WG_NUM
            R.drawable.sbb_zf_wl -> R.id.dralevan_legend_WL
            R.drawable.sbb_zf_cc -> R.id.dralevan_legend_CC
            R.drawable.sbb_zf_wc -> R.id.dralevan_legend_WC
            R.drawable.sbb_zf_lk -> R.id.dralevan_legend_LK
            R.drawable.sbb_zf_cw -> R.id.dralevan_legend_CW
            R.drawable.sbb_zf_1 -> R.id.dralevan_legend_1
            R.drawable.sbb_zf_2 -> R.id.dralevan_legend_2
            else -> -1
        }
    }
}
