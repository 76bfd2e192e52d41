/*
 * Shows a cancellable dialog with the voucher balance, its expiry date, the voucher's initial
 * value and an info text, driven by the view model's vouchers stream. The view model is built from
 * the manager and API singletons. onViewCreated collects that stream while the view is started and
 * switches the loading, error and data views to match each state. A data state goes to
 * showVoucher, which formats the date and amounts, picks the info text and hands the balance to
 * showBalance. A failure shows an error view whose retry asks the view model to load the balance
 * again.
 */
package app.bravazo.vouchers

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import app.binding2.VoucherBinding
import app.common.types.DatePattern
import app.dates.DateFormats
import app.extensions.formatWithCurrency
import app.ui.helpers.collectWhenStarted
import ch.sbb.mobile.android.vnext.common.dialog.BaseDialogFragment
import ch.sbb.mobile.android.vnext.featureeasyride.BravaZoManager
import ch.sbb.mobile.android.vnext.featureeasyride.R
import ch.sbb.mobile.android.vnext.featureeasyride.dto.VoucherDto
import weldario.BravaZoApi
import java.math.BigDecimal
import state.ViewState2

class BravaZoVouchersDialog : BaseDialogFragment<VoucherBinding>() {

    private val viewModel by viewModels<BravaZoVouchersViewModel> {
        BravaZoVouchersViewModel.BravaZoVouchersViewModelFactory(
            BravaZoManager.get(requireContext()),
            BravaZoApi.get(requireContext())
        )
    }

    override val layoutResId: Int get() = R.layout.dialog_easy_ride_vouchers
    override val title: String get() = getString(R.string.bravazo_voucher_balance)

    override fun isCancelable(): Boolean = true

    override fun bindView(view: View): VoucherBinding {
        return VoucherBinding.bind(view)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewLifecycleOwner.collectWhenStarted(viewModel.vouchers) { state ->
            requireViewBinding().loadingView.contentLoading = state is ViewState2.Empty
            requireViewBinding().errorView.isVisible = state is ViewState2.Failure
            requireViewBinding().voucherDataGroup.isVisible = state is ViewState2.WithData

            if (state is ViewState2.WithData) {
                showVoucher(state.data)
            }

            if (state is ViewState2.Failure) {
                // Retry asks for the balance again, and the new state comes back through this same
                // collector.
                requireViewBinding().errorView.showError(state.exception.toUiError()) {
                    viewModel.loadVoucherBalance()
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showVoucher(voucherCard: VoucherDto?) {
        // WithData may carry a null voucher. In that case the validity and initial-value rows are
        // hidden, the balance shows zero and the no-credit text is used.
        requireViewBinding().voucherValidity.isVisible = voucherCard != null
        requireViewBinding().voucherPromoCode.isVisible = voucherCard != null

        if (voucherCard != null) {
            val formattedExpirationDate = DateFormats.formatDateTime(
                DateFormats.fromEpochMillis(voucherCard.validUntil),
                DatePattern.PATTERN_DAY_MONTH_YEAR
            )

            requireViewBinding().voucherValidity.text = getString(
                R.string.bravazo_voucher_valid_until_label,
                formattedExpirationDate
            )

            showBalance(voucherCard.amountDecimal, voucherCard.currency)
            val title = getString(R.string.bravazo_voucher_redeemed_label)
            // "%.0f.-" rounds the initial amount to whole units and adds ".-", so 50.0 becomes
            // "50.-".
            val value = getString(
                R.string.bravazo_voucher_value_label, String.format(
                    "%.0f.-",
                    voucherCard.initialAmountDecimal
                )
            )
            requireViewBinding().voucherPromoCode.text = "$title $value"

            // The text is chosen by exact Double comparison. A balance of 0.0 gives the no-credit
            // text. A balance equal to the initial amount, such as 20.0 of 20.0, gives the long
            // text. Anything else, such as 12.5 of 20.0, gives the has-credit text.
            requireViewBinding().infoText.text = when {
                voucherCard.amountDecimal == 0.0 ->
                    getString(R.string.bravazo_voucher_redeem_noCredit_info)
                voucherCard.amountDecimal == voucherCard.initialAmountDecimal ->
                    getString(R.string.bravazo_voucher_redeem_info_long)
                else -> getString(R.string.bravazo_voucher_redeem_hasCredit_info)
            }

        } else {
            showBalance(0.0)
            requireViewBinding().infoText.text =
                getString(R.string.bravazo_voucher_redeem_noCredit_info)
        }
    }

    /**
     * The Double is turned into a BigDecimal through its string form, so 12.5 becomes exactly
     * "12.5" rather than the Double's binary expansion. When no currency is passed, as in the
     * null-voucher path, the currency is the CHF label resource.
     */
    private fun showBalance(balance: Double, currency: String = getString(R.string.label_chf)) {
        requireViewBinding().voucherBalance.text =
            BigDecimal(balance.toString()).formatWithCurrency(currency)
    }

    companion object {
        /**
         * A top-level named class always has a canonical name, so the !! cannot throw here. The
         * tag property returns this qualified name.
         */
        private val className = BravaZoVouchersDialog::class.java.canonicalName!!

        val tag: String
            get() = className

        fun newInstance(): BravaZoVouchersDialog {
            return BravaZoVouchersDialog()
        }
    }
}
