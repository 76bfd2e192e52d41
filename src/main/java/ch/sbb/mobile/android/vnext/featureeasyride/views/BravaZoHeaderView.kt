/*
 * Renders a header card from a BravaZoHeaderInfo. The bind method copies the info into the title,
 * subtitle, warning and visibility properties, and each property's setter pushes its value
 * straight into the inflated binding views. The warning is shown or hidden by re-anchoring its
 * label against headerSpace with an animated transition, not by changing its visibility. Edit and
 * voucher clicks go through this view's own handlers to optional lambdas that the host sets, so a
 * click before a listener is set does nothing.
 */
package ch.sbb.mobile.android.vnext.featureeasyride.views

import android.content.Context
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import app.binding2.BravaZoHeaderViewBinding
import app.bralevia.BravaZoHeaderInfo
import app.ui.helpers.dpToPx
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundConstraintLayout

class BravaZoHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : RoundConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Inflating with this view as the parent attaches the layout's views directly under it.
     */
    private val binding = BravaZoHeaderViewBinding.inflate(LayoutInflater.from(context), this)

    var title: String = ""
        set(value) {
            field = value
            binding.title.text = value
        }

    var subtitle: String = ""
        set(value) {
            field = value
            binding.subtitle.text = value
        }

    var warning: String = ""
        set(value) {
            field = value
            binding.errorHeader.text = value
        }

    /**
     * One flag enables or disables both header buttons together, and their click listeners stay
     * attached either way.
     */
    var areHeaderButtonsEnabled: Boolean = true
        set(value) {
            field = value
            binding.bravazoVouchers.isEnabled = value
            binding.editButton.isEnabled = value
        }

    init {
        elevation = 8.dpToPx(context)
        binding.editButton.setOnClickListener(this::onEditClicked)
        binding.bravazoVouchers.setOnClickListener(this::onVouchersClicked)
    }

    private var onEditClickListener: (() -> Unit)? = null
    private var onVouchersClickListener: (() -> Unit)? = null

    var loading: Boolean = false
        set(value) {
            field = value
            // GONE rather than INVISIBLE, so the indicator takes no layout space when loading is
            // false.
            binding.loadingIndicator.visibility = if (value) VISIBLE else GONE
        }

    // Re-anchors the warning label to the header space depending on whether it is shown
    private fun updateWarningPosition(showWarning: Boolean) {
        binding.errorHeader.importantForAccessibility =
            if (showWarning) IMPORTANT_FOR_ACCESSIBILITY_YES else IMPORTANT_FOR_ACCESSIBILITY_NO
        // This must come before the constraint change below, so that the label's move from one
        // anchor to the other is animated rather than jumping.
        TransitionManager.beginDelayedTransition(this)
        with(binding.errorHeader) {
            updateLayoutParams<ConstraintLayout.LayoutParams> {
                // When shown, the label's top aligns to headerSpace's top and its bottom
                // constraint is cleared. When hidden, its bottom aligns to headerSpace's bottom
                // and its top is cleared, so the label sits at the opposite edge.
                topToTop = if (showWarning) binding.headerSpace.id else View.NO_ID
                bottomToBottom = if (showWarning) View.NO_ID else binding.headerSpace.id
            }
        }
    }

    fun bind(data: BravaZoHeaderInfo) {
        title = data.fullName
        subtitle = data.details
        // A null unsupportedAbos gives empty text and a hidden warning. Any non-null string, even
        // an empty one, shows the warning.
        warning = data.unsupportedAbos ?: ""
        showWarning = data.unsupportedAbos != null
        showVouchersButton = data.showVouchersButton
    }

    private var showVouchersButtonFlag = false

    var showVouchersButton: Boolean
        get() = showVouchersButtonFlag
        set(value) {
            showVouchersButtonFlag = value
            binding.bravazoVouchers.isVisible = value
        }

    private var showWarningFlag: Boolean = false

    /**
     * Every set re-runs the layout update and its transition, even when the value has not changed.
     */
    var showWarning: Boolean
        get() = showWarningFlag
        set(value) {
            showWarningFlag = value
            updateWarningPosition(value)
        }

    fun setOnEditClickListener(listener: () -> Unit) {
        onEditClickListener = listener
    }

    fun setOnVouchersClickListener(listener: () -> Unit) {
        onVouchersClickListener = listener
    }

    /**
     * The clicked view is ignored, and only the stored lambda, if any, is called.
     */
    private fun onEditClicked(view: View) {
        onEditClickListener?.invoke()
    }

    private fun onVouchersClicked(view: View) {
        onVouchersClickListener?.invoke()
    }
}
