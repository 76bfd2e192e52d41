/*
 * Builds a vertical, divider-separated list of rows for the payment methods allowed for a role,
 * routing row clicks to a PaymentMethodClickedCallback. setPaymentMethods clears the layout and
 * walks the allowed methods in order. All credit-card methods collapse into one row with
 * overlapping card icons. Every other method gets its own row with a fixed view id and a
 * screen-reader hint about an external link. The built rows are also recorded in creditCardView
 * and paymentMethodViews.
 */
package ch.sbb.mobile.android.vnext.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.bindings.mobile.CreditCardIconBinding
import app.bindings.mobile.PaymentMethodBinding
import app.ui.helpers.dpToPx
import ch.sbb.mobile.android.vnext.common.model.AllowedPaymentMethodsPerRole
import ch.sbb.mobile.android.vnext.common.model.PaymentMethod2
import ch.sbb.mobile.android.vnext.uicomponents.R
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundLinearLayout

class PaymentMethodsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RoundLinearLayout(context, attrs, defStyleAttr) {
    /**
     * Holds the row built by the latest addCreditCardView call; it stays null until a credit-card
     * method has been shown.
     */
    private var creditCardView: View? = null
    /**
     * Insertion order follows the order rows were added; a second put for the same method replaces
     * the stored view.
     */
    private val paymentMethodViews: MutableMap<PaymentMethod2, View> = LinkedHashMap<PaymentMethod2, View>()

    init {
        setBackgroundColor(ContextCompat.getColor(context, R.color.white_or_charcoal))
        setDividerDrawable(ContextCompat.getDrawable(context, R.drawable.divider_recyclerview_cloud_or_iron_horizontal))
        orientation = LinearLayout.VERTICAL
        showDividers = SHOW_DIVIDER_MIDDLE
        // Layout previews render a sample with only VISA allowed, a null role and a callback that
        // does nothing.
        if (isInEditMode) {
            setPaymentMethods(
                AllowedPaymentMethodsPerRole(
                    listOf<String>(PaymentMethod2.VISA.identifier),
                    listOf()
                ),
                null,
                object : PaymentMethodsView.PaymentMethodClickedCallback {
                    override fun onCreditCardClicked() {
                    }

                    override fun onPaymentMethodClicked(paymentMethodType: PaymentMethod2) {
                    }
                }
            )
        }
    }

    private fun addCreditCardView(
        inflater: LayoutInflater,
        paymentMethods: Set<PaymentMethod2>,
        paymentMethodClickedCallback: PaymentMethodClickedCallback
    ) {
        val binding: PaymentMethodBinding = PaymentMethodBinding.inflate(inflater, this, false)
        binding.getRoot().setId(R.id.creditcard)

        // The full allowed set is scanned here, so card methods listed after the first card still
        // end up in this one row.
        val creditCardPaymentMethods: MutableList<PaymentMethod2> = ArrayList<PaymentMethod2>()
        for (paymentMethod in paymentMethods) {
            if (paymentMethod.isCreditCard()) {
                creditCardPaymentMethods.add(paymentMethod)
            }
        }

        val creditCardPaymentMethodsWithoutUATP: MutableList<PaymentMethod2> = ArrayList<PaymentMethod2>()
        for (paymentMethod in creditCardPaymentMethods) {
            if (paymentMethod != PaymentMethod2.UATP) {
                creditCardPaymentMethodsWithoutUATP.add(paymentMethod)
            }
        }

        // The first card's icon reuses the row's own icon view; each later card gets a newly
        // inflated icon.
        for ((index, creditCardPaymentMethod) in creditCardPaymentMethodsWithoutUATP.withIndex()) {
            if (index == 0) {
                binding.icon.setImageResource(creditCardPaymentMethod.getDrawableResourceId())
            } else {
                val creditCardIconView: CreditCardIconBinding = CreditCardIconBinding.inflate(inflater)
                creditCardIconView.image.setImageResource(creditCardPaymentMethod.getDrawableResourceId())

                // If the row starts with N children, index 1 goes to N-1; the count then grows by
                // one as the index does, so index 2 and later also land at N-1, each new icon
                // sitting before the ones added earlier.
                binding.getRoot().addView(creditCardIconView.getRoot(), binding.getRoot().getChildCount() - index)

                // Layout params are read only after addView, because an icon inflated without a
                // parent has none until it is added.
                val layoutParams = creditCardIconView.getRoot().getLayoutParams() as ViewGroup.MarginLayoutParams
                // The negative end margin of 22 dp makes neighbouring card icons overlap.
                layoutParams.marginEnd = -22.dpToPx(getContext()).toInt()
                creditCardIconView.getRoot().setLayoutParams(layoutParams)
            }
        }
        binding.title.setText(getContext().getString(R.string.guestlogin_payment_creditcard))
        creditCardView = binding.getRoot()

        // The whole row reports a single credit-card click, whichever cards it shows.
        binding.getRoot().setOnClickListener { v: View? -> paymentMethodClickedCallback.onCreditCardClicked() }
        addView(binding.getRoot())
    }

    private fun addPaymentMethodView(
        inflater: LayoutInflater, paymentMethodType: PaymentMethod2,
        paymentMethodClickedCallback: PaymentMethodClickedCallback
    ) {
        val binding: PaymentMethodBinding = PaymentMethodBinding.inflate(inflater, this, false)
        // Only these four methods get a fixed id; other methods keep the id from the inflated
        // layout.
        when (paymentMethodType) {
            PaymentMethod2.POST_FINANCE_CARD -> binding.getRoot().setId(R.id.postfinance)
            PaymentMethod2.REKA -> binding.getRoot().setId(R.id.reka)
            PaymentMethod2.MELRIVEL -> binding.getRoot().setId(R.id.melrivel)
            PaymentMethod2.BYJUNO -> binding.getRoot().setId(R.id.invoice)
            else -> {
            }
        }
        binding.icon.setImageResource(paymentMethodType.getDrawableResourceId())
        binding.title.setText(getContext().getString(paymentMethodType.getTitleResourceId()))
        // Runs after the title text is set, because the description is built from that text.
        setContentDescriptionForExternalLink(binding.title)
        paymentMethodViews.put(paymentMethodType, binding.getRoot())

        binding.getRoot().setOnClickListener { v: View? -> paymentMethodClickedCallback.onPaymentMethodClicked(paymentMethodType) }
        addView(binding.getRoot())
    }

    /**
     * Rebuilds every row from scratch on each call. Example: allowed [REKA, VISA,
     * POST_FINANCE_CARD] gives a REKA row, the credit-card row and a POST_FINANCE_CARD row. An
     * empty set leaves the view empty.
     */
    fun setPaymentMethods(
        allowedPaymentMethodsPerRole: AllowedPaymentMethodsPerRole, role: String?,
        paymentMethodClickedCallback: PaymentMethodClickedCallback
    ) {
        val paymentMethods = allowedPaymentMethodsPerRole.getAllowedMethodsForRole(role)
        val inflater = LayoutInflater.from(getContext())

        removeAllViews()

        var creatCardViewAdded = false
        for (paymentMethod in paymentMethods) {
            if (paymentMethod.isCreditCard()) {
                // Later card methods are skipped because the single card row already shows them.
                if (!creatCardViewAdded) {
                    addCreditCardView(inflater, paymentMethods, paymentMethodClickedCallback)
                    creatCardViewAdded = true
                }
            } else {
                addPaymentMethodView(inflater, paymentMethod, paymentMethodClickedCallback)
            }
        }
    }

    /**
     * this helper will update the contentDescription to inform the screen reader that this will open an external link
     */
    private fun setContentDescriptionForExternalLink(view: TextView) {
        // Example: a title "MELRIVEL" becomes "MELRIVEL. " followed by the external link hint string.
        view.setContentDescription(view.getText().toString() + ". " + getContext().getString(R.string.accessibility_external_link))
    }

    /**
     * Receives row clicks: one call for the combined credit-card row, and one that passes the
     * method for any other row.
     */
    interface PaymentMethodClickedCallback {
        fun onCreditCardClicked()

        fun onPaymentMethodClicked(paymentMethod: PaymentMethod2)
    }
}
