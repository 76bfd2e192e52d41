/*
 * Lays out a set of service attribute codes as tinted icons or bold text labels that wrap across
 * rows through a ConstraintLayout Flow helper. The isDraleVan attribute, read once in init,
 * selects the icon resolver, the text size, the icon height and a limit of three elements per row.
 * Assigning serviceAttributes rebuilds everything. All children are removed and a fresh Flow is
 * added and stored. Each attribute then becomes an icon when its resolved resource id is nonzero,
 * or a text label otherwise. Finally, the view's content description is rebuilt from the whole
 * set.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.dates.AccessibilityHelper
import app.dates.ErrorIllustration
import app.dates.IconResolver
import app.ui.helpers.dpToPx
import app.ui.helpers.getDrawableOrThrow
import ch.sbb.mobile.android.vnext.uicomponents.R
import ch.sbb.mobile.android.vnext.uicomponents.adapter.braredex.items.model.ServiceAttribute
import ch.sbb.mobile.android.vnext.uicomponents.model.Icon

class ServiceAttributeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Maps a service-attribute drawable to a fixed view id for its icon view. Drawables not
         * listed give -1.
         */
        fun getServiceAttributeIconId(iconResourceId: Int) =
            when (iconResourceId) {
                R.drawable.sbb_sa_1 -> R.id.serviceattribute_1
                R.drawable.sbb_sa_2 -> R.id.serviceattribute_2
                R.drawable.sbb_sa_b -> R.id.serviceattribute_B
                R.drawable.sbb_sa_cc -> R.id.serviceattribute_CC
                R.drawable.sbb_sa_dz -> R.id.serviceattribute_DZ
                R.drawable.sbb_sa_fl -> R.id.serviceattribute_FL
                R.drawable.sbb_sa_gl -> R.id.serviceattribute_GL
                R.drawable.sbb_sa_gn -> R.id.serviceattribute_GN
                R.drawable.sbb_sa_mi -> R.id.serviceattribute_MI
                R.drawable.sbb_sa_pa -> R.id.serviceattribute_PA
                R.drawable.sbb_sa_r -> R.id.serviceattribute_R
                R.drawable.sbb_sa_rr -> R.id.serviceattribute_RR
                R.drawable.sbb_sa_sn -> R.id.serviceattribute_SN
                R.drawable.sbb_sa_vn -> R.id.serviceattribute_VN
                R.drawable.sbb_sa_vr -> R.id.serviceattribute_VR
                R.drawable.sbb_sa_wl -> R.id.serviceattribute_WL
                R.drawable.sbb_sa_wr -> R.id.serviceattribute_WR
                R.drawable.sbb_sa_ws -> R.id.serviceattribute_WS
                R.drawable.sbb_sa_sc -> R.id.serviceattribute_SC
                R.drawable.sbb_sa_sp -> R.id.serviceattribute_SP
                R.drawable.sbb_sa_om -> R.id.serviceattribute_OM
                R.drawable.sbb_sa_mo -> R.id.serviceattribute_MO
                R.drawable.sbb_sa_wf -> R.id.serviceattribute_WF
                R.drawable.sbb_sa_vb -> R.id.serviceattribute_VB
                else -> -1
            }

        /**
         * Does the same mapping for train-formation drawables and is used instead of the one above
         * when trainFormation is set. Drawables not listed give -1.
         */
        fun getTrainFormationIconId(iconResourceId: Int) = when (iconResourceId) {
            R.drawable.sbb_zf_fahrtrichtung -> R.id.dralevan_Fahrtrichtung
            R.drawable.sbb_zf_wr -> R.id.dralevan_WR
            R.drawable.sbb_zf_niederflureinstieg -> R.id.dralevan_NiederflurEinstieg
            R.drawable.sbb_zf_abteilrollstuhl -> R.id.dralevan_AbteilRollstuhl
            R.drawable.sbb_zf_reisegruppe -> R.id.dralevan_Reisegruppe
            R.drawable.sbb_zf_abteilvelores -> R.id.dralevan_AbteilVeloRes
            R.drawable.sbb_zf_abteilvelopl -> R.id.dralevan_AbteilVeloPl
            R.drawable.sbb_zf_abteilfamilien -> R.id.dralevan_AbteilFamilien
            R.drawable.sbb_zf_abteilbusiness -> R.id.dralevan_AbteilBusiness
            R.drawable.sbb_zf_abteilkinderwagen -> R.id.dralevan_AbteilKinderwagen
            R.drawable.sbb_zf_fa -> R.id.dralevan_FA
            R.drawable.sbb_zf_hfs_wg_num -> R.id.dralevan_legend_HFS_WG_NUM
            R.drawable.sbb_zf_wl -> R.id.dralevan_WL
            R.drawable.sbb_zf_cc -> R.id.dralevan_CC
            R.drawable.sbb_zf_wc -> R.id.dralevan_WC
            else -> -1
        }
    }

    /**
     * Assigned only by addFlow, so the serviceAttributes setter must call addFlow before any icon
     * or text view is added.
     */
    private lateinit var flow: Flow

    /**
     * Default tint, which init replaces with the tint attribute when it is present, before any
     * views are built.
     */
    private var tintColor = ContextCompat.getColor(context, R.color.metal_or_smoke)
    private val horizontalGap = 3.dpToPx(context).toInt()
    private val verticalGap = resources.getDimensionPixelSize(R.dimen.dp4)
    private val trainFormation: Boolean
    private val iconResolver: IconResolver

    private val textSize: Float
    private val iconSize: Int

    var serviceAttributes: Set<ServiceAttribute> = emptySet()
        set(value) {
            field = value
            // Replacing the set drops the previous Flow and its views together. For example, a set
            // of three attributes ends with one Flow plus three views.
            removeAllViews()
            addFlow()
            value.forEach { serviceAttribute ->
                val icon = iconResolver.resolveIcon(context, serviceAttribute.code)
                // In the layout editor, a drawable that fails to load sets the resolved id to 0,
                // so the attribute is drawn as text instead.
                if (isInEditMode) {
                    try {
                        context.getDrawableOrThrow(icon.iconResourceId)
                    } catch (e: Exception) {
                        icon.iconResourceId = 0
                    }
                }
                if (icon.iconResourceId == 0) {
                    addTextView(serviceAttribute)
                } else {
                    addIconView(icon)
                }
            }
            // Built from the whole set after all views have been added.
            contentDescription =
                AccessibilityHelper.buildContentDescription(value, true, context)
        }

    private fun addIconView(icon: Icon) {
        ImageView(context)
            .apply {
                adjustViewBounds = true
                // In train-formation mode the height is fixed at 15 dp, and adjustViewBounds with
                // FIT_CENTER scales the width to keep the aspect ratio. Otherwise the icon keeps
                // its own size.
                layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, iconSize)
                id = if (trainFormation)
                    getTrainFormationIconId(icon.iconResourceId)
                else
                    getServiceAttributeIconId(icon.iconResourceId)
                scaleType = ImageView.ScaleType.FIT_CENTER
                setImageResource(icon.iconResourceId)
                // Icons are tinted with the same color used for the text labels.
                setColorFilter(tintColor)
            }
            .also {
                // Each view is added to this layout and then referenced by the Flow, which
                // positions it. The reference depends on the view's id.
                addView(it)
            }
            .also {
                flow.addView(it)
            }
    }

    @SuppressLint("SetTextI18n")
    private fun addTextView(serviceAttribute: ServiceAttribute) {
        TextView(context, null, R.style.SbbTextView_Bold_XSmall)
            .apply {
                layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // Text labels get a generated id because they have no fixed id mapping.
                id = View.generateViewId()
                // A trailing non-breaking space is appended, so code RR shows as RR followed by
                // that space.
                text = "${serviceAttribute.code}\u00A0"
                setTextColor(tintColor)
                // The size is 13 in train-formation mode and 11 otherwise, in dip units.
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
                includeFontPadding = false
                ErrorIllustration.applyStyle(this, true, true)
                setLines(1)
            }.also {
                addView(it)
            }.also {
                flow.addView(it)
            }
    }

    private fun addFlow() {
        Flow(context)
            .apply {
                id = View.generateViewId()
                layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                // Rows wrap as chains packed toward the center, with horizontal gaps of 3 dp and
                // vertical gaps from the dp4 dimension.
                setWrapMode(Flow.WRAP_CHAIN)
                setHorizontalStyle(Flow.CHAIN_PACKED)
                setHorizontalAlign(Flow.HORIZONTAL_ALIGN_CENTER)
                setVerticalGap(verticalGap)
                setHorizontalGap(horizontalGap)
                setOrientation(Flow.HORIZONTAL)
                if (trainFormation) {
                    // In train formation, a row holds at most three elements before wrapping.
                    setMaxElementsWrap(3)
                }
                setPaddingTop(2.dpToPx(context).toInt())
            }.also {
                flow = it
            }.also {
                addView(it)
            }
    }

    init {
        val styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.ServiceAttributeView)
        // These values must be assigned before the edit-mode assignment below, because the
        // serviceAttributes setter reads the resolver, the sizes and the mode flag.
        trainFormation = styledAttrs.getBoolean(R.styleable.ServiceAttributeView_isDraleVan, false)
        iconResolver = if (trainFormation) IconResolver.SbbZfIconResolver() else IconResolver.SbbSaIconResolver()
        textSize = if (trainFormation) 13f else 11f
        iconSize = if (trainFormation) 15.dpToPx(context).toInt() else ViewGroup.LayoutParams.WRAP_CONTENT

        tintColor = styledAttrs.getColor(R.styleable.ServiceAttributeView_tint, tintColor)
        if (isInEditMode) {
            // Runs only in the layout editor. The previewAttributes text, or a fixed sample list
            // when it is missing or empty, is split on commas and trimmed, so "RR, FS" becomes the
            // codes RR and FS.
            serviceAttributes = (
                styledAttrs.getString(R.styleable.ServiceAttributeView_previewAttributes)
                    ?.takeIf { it.isNotEmpty() } ?: "RR, FS, R, VR, OM"
                )
                .split(",")
                .map { ServiceAttribute(it.trim(), null) }
                .toSet()
        }
        // Recycled only after the preview values have been read.
        styledAttrs.recycle()
    }
}
