/*
 * Shows the header of a connection's additional details: the transport identifier, name,
 * direction, service attributes and a last-update line. Until transportInfo is assigned, the
 * identifier and direction show shimmering placeholders. Each non-null assignment clears the
 * placeholders and rebinds every field, while null keeps the last content. Setting
 * lastUpdateTimestamp updates the timestamp text and re-anchors it around space2; the property's
 * initial 0 does not run the setter, so that layout applies only after the first assignment.
 */
package ch.sbb.mobile.android.vnext.main.plan.connectionadditionaldetails

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.binding.ServiceHeaderBinding
import app.dates.AccessibilityHelper
import app.ui.helpers.setPlaceholderState
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.uicomponents.adapter.braredex.items.model.TransportInfo
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundConstraintLayout

class ConnectionAdditionalDetailsHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : RoundConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val binding = ServiceHeaderBinding.inflate(LayoutInflater.from(context), this)

    var transportInfo: TransportInfo? = null
        set(value) {
            field = value
            bindTransportInfo()
        }

    var lastUpdateTimestamp: Long = 0L
        set(value) {
            field = value
            updateLastUpdateLayout(value)
        }

    init {
        elevation = resources.getDimension(R.dimen.dp8)
        // Placeholders and shimmer are skipped in the layout editor preview.
        if (!isInEditMode) {
            binding.transportIdentifier.setPlaceholderState(true, 0.6f)
            binding.directionText.setPlaceholderState(true, 0.4f)
            binding.transportIdentifierShimmer.showShimmer(true)
            binding.directionTextShimmer.showShimmer(true)
        }
    }

    private fun bindTransportInfo() {
        val transportInfo = transportInfo ?: return
        binding.transportIdentifier.setPlaceholderState(false)
        binding.directionText.setPlaceholderState(false)
        binding.transportIdentifierShimmer.hideShimmer()
        binding.directionTextShimmer.hideShimmer()
        binding.transportIdentifier.bindIdentifier(transportInfo.transportIdentifier, true, showText = true)
        // Name and direction are set to GONE when null or empty, so they take up no space.
        if (!transportInfo.transportName.isNullOrEmpty()) {
            binding.transportName.text = transportInfo.transportName
            binding.transportName.visibility = View.VISIBLE
        } else {
            binding.transportName.visibility = View.GONE
        }
        if (!transportInfo.direction.isNullOrEmpty()) {
            val sequenceLabel = context.getString(R.string.label_direction, transportInfo.direction)
            binding.directionText.text = sequenceLabel
            binding.directionText.visibility = View.VISIBLE
        } else {
            binding.directionText.visibility = View.GONE
        }
        binding.serviceAttributeContainer.serviceAttributes = transportInfo.serviceAttributes

        // The header is read as one node combining identifier, direction and service attributes;
        // direction and attributes are then excluded so they are not announced twice.
        val directionDescription =
            if (!transportInfo.direction.isNullOrEmpty()) "${binding.directionText.text}. " else ""
        binding.headerContainer.contentDescription =
            "${binding.transportIdentifier.contentDescription}. $directionDescription${binding.serviceAttributeContainer.contentDescription}"

        AccessibilityHelper.excludeFromAccessibility(binding.directionText)
        AccessibilityHelper.excludeFromAccessibility(binding.serviceAttributeContainer)
    }

    private fun updateLastUpdateLayout(timestamp: Long) {
        // Any positive timestamp counts as shown; 0 or a negative value hides the line from
        // accessibility.
        val isLastUpdateVisible = timestamp > 0
        with(binding.lastUpdate) {
            setLastUpdatedTimestamp(timestamp)
            importantForAccessibility =
                if (isLastUpdateVisible) View.IMPORTANT_FOR_ACCESSIBILITY_YES else View.IMPORTANT_FOR_ACCESSIBILITY_NO
            val params = layoutParams as ConstraintLayout.LayoutParams
            // When shown, the view's top is tied to the bottom of space2; when hidden, only its
            // bottom is tied to the top of space2 instead.
            params.topToBottom = if (isLastUpdateVisible) binding.space2.id else ConstraintSet.UNSET
            params.bottomToTop = if (!isLastUpdateVisible) binding.space2.id else ConstraintSet.UNSET
            // Reassigning layoutParams applies the changed constraints; editing the object alone
            // does not request a new layout.
            layoutParams = params
        }
    }

}
