/*
 * Shows a refund dialog for one ticket and leaves the refund work to EsavViewModel. The refund
 * button and a positive answer in the error dialog both call sendRefundRequest. While loading, the
 * dialog follows viewStateFlow to lock its views and its cancel action. On success it posts the
 * "REQUEST_KEY_REFUNDED" result and closes. The ticket must arrive through newInstance, because
 * both the view model factory and showTicketInfo read it from the arguments.
 */
package esav

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import app.binding.PurchaseRefundBinding
import app.data.MobservRepository
import app.db.tables.TicketsDbTable
import app.extensions.DialogShower
import app.extensions.requireParcelable
import app.ui.helpers.collectWhenResumed
import app.ui.helpers.collectWhenStarted
import app.ui.helpers.setEnabledRecursively
import app.ui.helpers.setLoading
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.screens.EsavDialogScreen
import ch.sbb.mobile.android.vnext.common.dialog.BaseDialogFragment
import ch.sbb.mobile.android.vnext.common.dialog.ErrorDialog
import ch.sbb.mobile.android.vnext.common.dto.TicketDto
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.common.state.ViewState
import tracking.AtiTrackingHelper

class EsavDialog : BaseDialogFragment<PurchaseRefundBinding>() {

    /**
     * The factory runs lazily on first access, so the arguments must already hold the ticket that
     * newInstance stores under ARG_TICKET.
     */
    private val viewModel by viewModels<EsavViewModel> {
        val context = requireContext()
        val ticket = requireArguments().requireParcelable<TicketDto>(ARG_TICKET)
        EsavViewModel.Factory(
            ticketDto = ticket,
            ticketsDbTable = TicketsDbTable(context),
            mobservRepository = MobservRepository.get(context)
        )
    }

    private val showToolbar = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This listener is registered in onCreate and uses the same request key as the error
        // dialogs opened below. A positive answer therefore retries the refund as a fresh request.
        setFragmentResultListener("REQUEST_KEY_ERROR_DIALOG") { _: String, bundle: Bundle ->
            if (bundle.getInt("KEY_ERROR_DIALOG_RESULT") == ErrorDialog.ERROR_DIALOG_POSITIVE) {
                viewModel.sendRefundRequest()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        AtiTrackingHelper.get(requireContext()).trackScreen(EsavDialogScreen)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewState()
        showTicketInfo()
        setupRefundButton()
        setupErrorDialogs()
    }

    private fun showTicketInfo() {
        val ticket = requireArguments().requireParcelable<TicketDto>(ARG_TICKET)
        binding.purchaseInfo.setData(ticket.toPurchaseInfo(requireContext()))
    }

    private fun setupRefundButton() {
        binding.refundButton.setOnClickListener { viewModel.sendRefundRequest() }
    }

    private fun setupErrorDialogs() {
        // Each emitted error opens an ErrorDialog under the request key that the onCreate listener
        // watches.
        viewLifecycleOwner.collectWhenResumed(viewModel.errors) { error: UserFacingException ->
            val dialog = ErrorDialog.create("REQUEST_KEY_ERROR_DIALOG", error.toUiError())
            DialogShower.show(this, dialog, ErrorDialog.tag)
        }
    }

    private fun setupViewState() {
        // A null state, which the view model sets after a failure, counts as not loading. The
        // views then become enabled and cancelable again.
        viewLifecycleOwner.collectWhenStarted(viewModel.viewStateFlow) { viewState: ViewState? ->
            val isLoading = viewState is ViewState.Loading
            setDialogCancelable(!isLoading)
            binding.root.setEnabledRecursively(!isLoading)
            binding.refundButton.setLoading(isLoading)
            // On success the caller is told through "REQUEST_KEY_REFUNDED" with an empty bundle,
            // and only then does the dialog remove itself.
            if (viewState is ViewState.Success) {
                setFragmentResult("REQUEST_KEY_REFUNDED", bundleOf())
                dismiss()
            }
        }
    }

    override val scrollView: View? get() = binding.scrollView

    override fun bindView(view: View): PurchaseRefundBinding = PurchaseRefundBinding.bind(view)

    override val layoutResId get() = R.layout.dialog_esav

    override val title get() =
        getString(R.string.label_refund_refundable_basic_toolbar_title)

    /**
     * showToolbar is fixed at true, so the dialog is always full screen.
     */
    override val isFullScreen get() = showToolbar

    companion object {

        private val className: String = EsavDialog::class.java.canonicalName!!

        fun getTag() : String {
            return className
        }

        private const val ARG_TICKET = "ARG_TICKET"

        /**
         * The ticket travels in the arguments bundle, which Android restores when the fragment is
         * re-created.
         */
        fun newInstance(ticket: TicketDto) = EsavDialog().apply {
            arguments = bundleOf(ARG_TICKET to ticket)
        }
    }
}
