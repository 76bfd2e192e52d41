/*
 * Runs the card number step of a payment form. Every new number, whether typed or returned by the
 * card.io scanner, goes through setCardNumber. That method rebuilds the CardNumberState in the
 * PaymentFormViewModel owned by the parent fragment, then hands it to this fragment's own
 * CardNumberViewModel. That model's LiveData drives the input's text, max length and divider
 * spaces, the logo visibility, the hint message, and which menu item shows. Observers are
 * registered in onActivityCreated, before the text watcher is attached in onResume. Hidden
 * autofill fields copy autofilled expiry and CVV values into the shared form model.
 */
package cardentry

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.support.dpToPx
import app.support.sendFocusedAccessibilityEventDelayed
import app.support.ModuleAvailability
import app.ui.error.ActivityViewModel
import ch.datatrans.payment.R
import ch.datatrans.payment.creditcard.DateAutofillEditText
import ch.datatrans.payment.creditcard.PlaceholderTextField
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import creditcard.CardNumberState
import creditcard.CardTypeInfo
import creditcard.PaymentFormViewModel
import io.card.payment.CardIOActivity
import io.card.payment.CreditCard

class CardNumberFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // The view fields are assigned before scheduleFocus because the delayed focus and keyboard
        // calls read input.
        return inflater.inflate(R.layout.dtpl_credit_card_number_fragment, container, false).apply {
            input = findViewById(R.id.credit_card_number_input)
            logosView = findViewById(R.id.credit_card_logos)
            logoMessage = findViewById(R.id.credit_card_logo_message)
            // Focus is requested 400 ms later, and the keyboard is shown on a further post once
            // focus has landed.
            scheduleFocus()
            input.sendFocusedAccessibilityEventDelayed(1000)
            val dateDummy = findViewById<DateAutofillEditText>(R.id.credit_card_date_autofill_dummy)
            dateDummy.date = true
            dateDummy.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    val str = s.toString()
                    // Autofilled expiry arrives as four digits (MMYY).
                    if (str.toIntOrNull() != null && str.length == 4) {
                        // For example, "1227" is copied, while "12/27" fails toIntOrNull and "123"
                        // fails the length check.
                        numberViewModel.expiryField.date = str
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
            val cvvDummy = findViewById<AppCompatEditText>(R.id.credit_card_cvv_autofill_dummy)
            cvvDummy.addTextChangedListener(CvvAutofillWatcher(this@CardNumberFragment))
        }
    }

    override fun onDestroy() {
        val w = requireActivity().window
        // Hides the keyboard that showKeyboard opened, so it does not stay up after this screen
        // goes away.
        WindowInsetsControllerCompat(w, w.decorView).hide(WindowInsetsCompat.Type.ime())
        super.onDestroy()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activityViewModel.let {
            it.setLoading(true)
            it.showTitle(getString(R.string.credit_card_number_input_title))
        }
        observeViewModel() // Add input listeners in onResume.
        observeLogos()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        input.setAfterTextWatcher { s ->
            val newNumber = s.toString()
            // applyNumber writes the stored number back into the input, which fires this watcher
            // again; because that text equals selectedMethod.number, the echo is ignored instead
            // of resetting the form.
            if (newNumber != numberViewModel.selectedMethod.number) {
                setCardNumber(newNumber)
            }
        }
    }

    private fun observeViewModel() = logosViewModel.run {
        number.observe(viewLifecycleOwner) { applyNumber(it) }
        numberLength.observe(viewLifecycleOwner) { applyNumberLength(it) }
        numberSpaces.observe(viewLifecycleOwner) { applySpaces(it) }
        logos.observe(viewLifecycleOwner) { refreshLogos(it) }
        logoMessageRes.observe(viewLifecycleOwner) { showLogoMessage(it) }
        nextItemVisible.observe(viewLifecycleOwner) { onNextItemVisibleChanged(it) }
    }

    private fun observeLogos() = numberViewModel.logoIds.observe(viewLifecycleOwner) { renderLogos(it) }

    private fun refreshLogos(logos: List<Int>?) {
        // Before renderLogos has added children, getChildAt would return null. renderLogos applies
        // the current logos value itself once the children exist.
        if (logosView.childCount > 0) updateLogoVisibility(logos)
    }

    private fun showLogoMessage(@StringRes messageRes: Int?) {
        if (messageRes != null) {
            logoMessage.setText(messageRes)
            logoMessage.visibility = View.VISIBLE
            // Screen reader users hear the hint, since only its visibility changes on screen.
            requireView().announceForAccessibility(requireContext().getString(messageRes))
        } else {
            logoMessage.text = ""
            logoMessage.visibility = View.GONE
        }
    }

    private fun applySpaces(spaces: List<Int>) {
        input.setDividerSpaces(spaces)
    }

    /**
     * Children are added in logoIds order, so child i always matches logoIds[i], and
     * updateLogoVisibility relies on that index match.
     */
    private fun renderLogos(logoIds: List<Int>) {
        logosView.removeAllViews()
        logoIds.forEach { logoId ->
            ImageView(context).apply {
                // Each logo is 30 × 20 dp with 2 dp on each side.
                layoutParams = LinearLayout.LayoutParams(30.dpToPx(), 20.dpToPx())
                (layoutParams as LinearLayout.LayoutParams).leftMargin = 2.dpToPx()
                (layoutParams as LinearLayout.LayoutParams).rightMargin = 2.dpToPx()
                setImageResource(logoId)
                logosView.addView(this)
            }
        }
        updateLogoVisibility(logosViewModel.logos.value)
    }

    private fun updateLogoVisibility(vendorIds: List<Int>?) {
        // With vendorIds null, every logo except the unknown card logo is shown. With vendorIds
        // [a], only the child whose id is a stays visible and all others are GONE.
        numberViewModel.logoIds.value?.forEachIndexed { i, id ->
            logosView.getChildAt(i).visibility = if (
                (vendorIds == null && id != CardTypeInfo.unknownCardLogo) ||
                (vendorIds != null && id in vendorIds)
            ) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    private fun applyNumber(number: String) {
        input.setText(number)
    }

    private fun applyNumberLength(length: Int) {
        input.maxLength = length
    }

    private fun onNextItemVisibleChanged(visible: Boolean) {
        // Posted to the view's queue, so the change runs after the current observer callback
        // instead of inside it.
        requireView().post { updateMenuItems(visible) }
    }

    var nextItem: MenuItem? = null
    var scannerItem: MenuItem? = null

    private lateinit var input: PlaceholderTextField
    private lateinit var logosView: LinearLayout
    private lateinit var logoMessage: TextView

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.dtpl_credit_card_number_fragment, menu)
        // These stay null until the menu is inflated, which is why updateMenuItems uses safe
        // calls.
        nextItem = menu.findItem(R.id.next)
        scannerItem = menu.findItem(R.id.scanner)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.next -> {
                numberViewModel.let {
                    // Throws IllegalStateException if the number is invalid; Next is only shown
                    // when setState found the state valid.
                    check(it.selectedMethod.isValid())
                    it.focusedField.value = PaymentFormViewModel.FormField.DATE_CVV
                }
                true
            }
            R.id.scanner -> {
                // The extras turn off manual entry, the logo and the confirmation screen, keep the
                // app theme, and set the guide colour.
                startActivityForResult(Intent(requireContext(), CardIOActivity::class.java).apply {
                    putExtra("io.card.payment.suppressManual", true)
                    putExtra("io.card.payment.hideLogo", true)
                    putExtra("io.card.payment.suppressConfirmation", true)
                    putExtra("io.card.payment.keepApplicationTheme", true)
                    putExtra("io.card.payment.guideColor", ContextCompat.getColor(requireContext(), R.color.dtpl_scan_guide))
                }, REQUEST_CODE_CARDIO_SCAN)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results for other request codes, or without data, yield null and are ignored.
        val scanResult: CreditCard? = if (requestCode == REQUEST_CODE_CARDIO_SCAN && data != null) {
            data.getParcelableExtra("io.card.payment.scanResult")
        } else {
            null
        }

        if (scanResult != null) {
            setCardNumber(scanResult.cardNumber)
        }
    }

    private fun updateMenuItems(nextMenu: Boolean) {
        nextItem?.isVisible = nextMenu
        // Scanner shows only while Next is hidden, the fragment is attached, the device reports a
        // camera, and card.io is available. A valid number therefore swaps the scanner for Next.
        scannerItem?.isVisible = !nextMenu &&
            (!isDetached && requireContext().packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) &&
            ModuleAvailability.cardIoAvailable
    }

    private fun setCardNumber(number: String) {
        numberViewModel.apply {
            // Each new number clears the dependent cardNumberField value and the expiry date, so
            // values entered for an earlier number are not kept.
            cardNumberField.value = ""
            expiryField.date = ""
            selectedMethod = CardNumberState(number,
                CardTypeInfo(PaymentMethodType.b(number, paymentMethods)))

            // A complete valid number moves focus straight to the date/CVV field without pressing
            // Next.
            if (selectedMethod.isValid()) {
                focusedField.value = PaymentFormViewModel.FormField.DATE_CVV
                cardNumberField.maxLength = selectedMethod.cardType.cvvLength
                titleResId.value = cardNumberField.maxLength
                isValid.value = selectedMethod.cardType.cvvLength > 0
            }
        }
        // Must run after selectedMethod is replaced so the observers render the new state.
        logosViewModel.setState(numberViewModel.selectedMethod)
    }

    private fun scheduleFocus() {
        input.postDelayed({ requestInputFocus() }, 400)
    }

    private fun requestInputFocus() {
        input.requestFocus()
        input.post { showKeyboard() }
    }

    private fun showKeyboard() {
        val w = requireActivity().window
        WindowInsetsControllerCompat(w, w.decorView).show(WindowInsetsCompat.Type.ime())
    }

    private val activityViewModel: ActivityViewModel by activityViewModels()

    /**
     * Owned by the parent fragment, so its state is shared with other code that uses the parent as
     * owner and outlives this fragment.
     */
    private val numberViewModel: PaymentFormViewModel by viewModels({ requireParentFragment() })

    private val logosViewModel: CardNumberViewModel by viewModels()

    companion object {
        // Matched in onActivityResult to pick out the scanner's result.
        private const val REQUEST_CODE_CARDIO_SCAN = 100
    }
}
