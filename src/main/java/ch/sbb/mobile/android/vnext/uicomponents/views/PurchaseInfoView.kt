/*
 * Renders a purchase as a vertical card with dividers between its parts: title, subtitle,
 * validity, details, payment method, one row per customer and an optional total. setData writes
 * every part from one PurchaseInfo and may be called again on the same view. The customer list is
 * rebuilt on each call, and the payment block only fades in when it was not shown before. Each
 * text row is hidden when its text ends up empty.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import ch.sbb.mobile.android.vnext.uicomponents.R
import ch.sbb.mobile.android.vnext.uicomponents.model.PurchaseInfo
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundLinearLayout
import app.ui.binding.PurchaseInfoBinding
import app.ui.binding.PurchaseInfoCustomerBinding
import app.ui.helpers.formatValidDate
import app.ui.helpers.formatValidity
import app.ui.helpers.isNotNullOrEmpty
import app.dates.ErrorIllustration

/**
 * A card like view containing purchase information.
 */
class PurchaseInfoView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RoundLinearLayout(context, attrs, defStyleAttr) {

    /**
     * Public so callers can reach the inflated children directly; the layout is attached to this
     * card at construction.
     */
    val binding = PurchaseInfoBinding.inflate(LayoutInflater.from(context), this)

    init {
        setBackgroundColor(ContextCompat.getColor(context, R.color.white_or_charcoal))
        dividerDrawable = ContextCompat.getDrawable(context, R.drawable.divider_recyclerview_cloud_or_iron_horizontal_padded_left_16dp)
        showDividers = SHOW_DIVIDER_MIDDLE
        orientation = VERTICAL
    }

    /**
     * Fill the view with data from the provided [purchaseInfo] object.
     */
    @SuppressLint("SetTextI18n")
    fun setData(purchaseInfo: PurchaseInfo) = with(binding) {
        // ticketType takes precedence over title; the title then moves to the details line.
        title.text = purchaseInfo.ticketType ?: purchaseInfo.title
        title.contentDescription = purchaseInfo.accessibilityTitle
        subtitle.text = purchaseInfo.subtitle
        subtitle.isVisible = purchaseInfo.subtitle.isNotNullOrEmpty()

        // With both dates the text is a range from formatValidity, and with only validFrom it is a
        // single date from formatValidDate. Without validFrom the text is null and the row is
        // hidden.
        val validityText = if (purchaseInfo.validUntil != null) {
            purchaseInfo.validFrom?.let { formatValidity(it, context, purchaseInfo.validUntil) }
        } else {
            purchaseInfo.validFrom?.let { formatValidDate(it, context) }
        }
        validity.text = validityText
        validity.isVisible = validityText.isNotNullOrEmpty()

        val priceInfoText = purchaseInfo.travelClassRes?.let { context.getString(it) }
        // Details join two parts with ", ": the title, but only when a different ticketType took
        // the title slot, and the travel class text. Example: ticketType "Day pass", title "A" and
        // class text "2nd class" give "A, 2nd class"; with ticketType null only "2nd class" is
        // shown.
        details.text = listOfNotNull(
            purchaseInfo.title.takeIf { it != purchaseInfo.ticketType && purchaseInfo.ticketType != null },
            priceInfoText
        ).joinToString()

        details.isVisible = details.length() > 0

        // With no payment icon and no text the block is made invisible, not gone, so it still
        // takes its space in the card.
        if (purchaseInfo.paymentTypeRes == null && purchaseInfo.paymentText == null) {
            paymentMethodInfo.isInvisible = true
        } else {
            paymentMethodIcon.setImageDrawable(purchaseInfo.paymentTypeRes?.let { ContextCompat.getDrawable(context, it) })
            paymentMethodText.text = purchaseInfo.paymentText
            paymentMethodText.isVisible = !paymentMethodText.text.isNullOrEmpty()
            // Fades in over 300 ms only on the change from hidden to shown; later calls while it
            // is visible just update the content.
            if (!paymentMethodInfo.isVisible) {
                paymentMethodInfo.isVisible = true
                paymentMethodInfo.alpha = 0f
                paymentMethodInfo.animate()
                    .alpha(1f)
                    .setDuration(300)
            }
        }

        val inflater = LayoutInflater.from(context)
        // Cleared first so repeated setData calls do not pile up customer rows.
        customers.removeAllViews()
        purchaseInfo.customers.forEach {
            val itemBinding = PurchaseInfoCustomerBinding.inflate(inflater, customers, false)
            // A discount card is shown in parentheses after the name; otherwise the full price
            // label is appended.
            val priceType = if (it.discountCard != null) {
                "(${it.discountCard})"
            } else {
                context.getString(R.string.label_fullprice)
            }
            itemBinding.customer.text = "${it.name} $priceType"
            itemBinding.valueInChf.text = it.valueInChf
            // With a single customer no total row is added, so this row gets the bold styles
            // instead.
            if (purchaseInfo.customers.size == 1) {
                ErrorIllustration.setBoldFont(itemBinding.unit, R.style.SbbTextView_Bold_XSmall)
                ErrorIllustration.setBoldFont(itemBinding.valueInChf, R.style.SbbTextView_Bold_Medium)
            }
            customers.addView(itemBinding.root)
        }
        // The total row is added only for two or more customers with a known sum. For two
        // customers the list has three rows, and the last one has the id price_total.
        if (purchaseInfo.customers.size > 1 && purchaseInfo.sumInChf != null) {
            val itemBinding = PurchaseInfoCustomerBinding.inflate(inflater, customers, false)
            itemBinding.customer.setText(R.string.label_amount)
            itemBinding.valueInChf.text = purchaseInfo.sumInChf

            ErrorIllustration.setBoldFont(itemBinding.customer, R.style.SbbTextView_Bold_Medium)
            ErrorIllustration.setBoldFont(itemBinding.unit, R.style.SbbTextView_Bold_XSmall)
            ErrorIllustration.setBoldFont(itemBinding.valueInChf, R.style.SbbTextView_Bold_Medium)

            itemBinding.root.id = R.id.price_total
            customers.addView(itemBinding.root)
        }


    }


}
