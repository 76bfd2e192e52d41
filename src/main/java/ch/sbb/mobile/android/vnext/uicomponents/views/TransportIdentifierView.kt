/*
 * A fixed-height row that shows a TransportIdentifier. It renders a product icon, or the raw icon
 * string as fallback text when the icon does not resolve, plus an optional line number, coloured
 * label, free text and a second icon. bindIdentifier first hides the icon, line number, fallback
 * text, label and text, then shows only the parts whose data is present and allowed by showLabel
 * and showText. The second icon is set or cleared in both of its branches. onMeasure forces the
 * height to exactly 20dp.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import ch.sbb.mobile.android.vnext.uicomponents.R
import ch.sbb.mobile.android.vnext.uicomponents.model.TransportIdentifier
import app.ui.binding.TransportIdentifierBinding
import app.ui.helpers.dpToPx
import app.dates.AccessibilityHelper
import app.dates.IconResolver

class TransportIdentifierView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding =
        TransportIdentifierBinding.inflate(LayoutInflater.from(context), this)

    fun bindIdentifier(
        transportIdentifier: TransportIdentifier,
        showLabel: Boolean = true,
        showText: Boolean = false
    ) {
        // clear binding
        binding.transportIcon.isVisible = false
        binding.transportLineNumber.isVisible = false
        binding.transportIconFallbackText.isVisible = false
        binding.transportLabel.isVisible = false
        binding.transportText.isVisible = false

        // Resolution runs only for a non-empty icon string, and a result with resource id 0 counts
        // as unresolved.
        val icon = transportIdentifier.iconString.takeUnless { it.isNullOrEmpty() }
            ?.let {
                IconResolver.ProductIconResolver().resolveIcon(context, it)
            }
        if (icon != null && icon.iconResourceId != 0) {
            binding.transportIcon.isVisible = true
            binding.transportIcon.setImageResource(icon.iconResourceId)
            // The line number appears only beside a resolved icon and only when iconSuffix is
            // non-null; an empty suffix is still shown.
            transportIdentifier.iconSuffix?.let {
                binding.transportLineNumber.isVisible = true
                binding.transportLineNumber.text = it
            }
        } else {
            // When the string is non-empty but did not resolve, the raw string is shown instead; a
            // null or empty string shows neither.
            transportIdentifier.iconString.takeUnless { it.isNullOrEmpty() }?.let {
                binding.transportIcon.isVisible = false
                binding.transportIconFallbackText.isVisible = true
                binding.transportIconFallbackText.text = transportIdentifier.iconString
            }
        }

        if (showLabel) {
            transportIdentifier.label.takeUnless { it.isNullOrEmpty() }?.let { label ->
                binding.transportLabel.isVisible = true
                binding.transportLabel.text = label

                // A null or empty colour string yields a null background, which removes any
                // earlier one. Otherwise the label gets a rounded rectangle with dp2 corners in
                // the parsed colour.
                val backgroundColor =
                    transportIdentifier.transportLabelBgColor.takeUnless { it.isNullOrEmpty() }
                        ?.let { bgColor ->
                            GradientDrawable().apply {
                                setColor(Color.parseColor(bgColor))
                                cornerRadius = binding.root.resources.getDimension(R.dimen.dp2)
                            }
                        }
                binding.transportLabel.background = backgroundColor

                // Without a colour string, the text colour falls back to the
                // disableable_black_or_white resource.
                val labelColor = transportIdentifier.transportLabelTextColor
                if (labelColor.isNullOrEmpty().not()) {
                    binding.transportLabel.setTextColor(Color.parseColor(labelColor))
                } else {
                    binding.transportLabel.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.disableable_black_or_white
                        )
                    )
                }
            }
        }
        if (showText) {
            transportIdentifier.transportText.takeUnless { it.isNullOrEmpty() }?.let {
                binding.transportText.isVisible = true
                binding.transportText.text = it
            }
        }
        // With no resource, the drawable is cleared as well as hidden, so an icon from an earlier
        // bind does not remain.
        transportIdentifier.oevIconResource?.let {
            binding.oevIcon.setImageResource(it)
            binding.oevIcon.isVisible = true
        } ?: kotlin.run {
            binding.oevIcon.setImageDrawable(null)
            binding.oevIcon.isVisible = false
        }

        contentDescription = AccessibilityHelper.describeTransport(
            transportIdentifier,
            context,
            showText
        )
    }

    /**
     * The parent's height spec is replaced with EXACTLY 20dp (for example 60px at density 3),
     * while the width spec is kept.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            widthMeasureSpec,
            View.MeasureSpec.makeMeasureSpec(
                20.dpToPx(context).toInt(),
                View.MeasureSpec.EXACTLY
            )
        )
    }
}
