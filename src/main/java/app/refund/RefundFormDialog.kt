/*
 * Wires the layout to a RefundFormViewModel built from the fragment arguments, a cache folder and
 * the login state, and forwards each user action to it. Results of the child dialogs (reason list
 * and ticket selection) come back through fragment result listeners registered in onCreate, and
 * picked attachments come back through an activity result. The view model's flows drive the
 * visible sections, the send button and the error dialogs. A Success view state ends the dialog.
 */
package app.refund

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import app.binding.RefundFormBinding
import app.commuting2.AuthManager
import app.commuting2.TripManager
import app.contactform.AttachmentAdapter
import app.data.MobservRepository
import app.db.tables.TicketsDbTable
import app.extensions.DialogShower
import app.extensions.requireParcelable
import app.ui.helpers.collectWhenStarted
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.dialog.BaseDialogFragment
import ch.sbb.mobile.android.vnext.common.dialog.ErrorDialog
import ch.sbb.mobile.android.vnext.common.dialog.ListDialog
import ch.sbb.mobile.android.vnext.common.dto.RefundReasonDto
import ch.sbb.mobile.android.vnext.common.dto.TicketDto
import ch.sbb.mobile.android.vnext.common.model.Attachment
import ch.sbb.mobile.android.vnext.common.state.ViewState
import java.io.File
import selvodor.TicketSelectionDialog

/**
 * Refund request for one ticket: the reason (from the refund conditions the backend returned), a
 * message, the contact of a user who is not signed in, and attachments (a photo or a document).
 * A sent request reports "REQUEST_KEY_REFUND_REQUESTED" to the caller and closes.
 */
class RefundFormDialog : BaseDialogFragment<RefundFormBinding>() {

    /**
     * The factory runs on first access, which needs the fragment attached and its arguments set by
     * newInstance; a missing ARG_REASONS gives an empty reason list. The login state is read once
     * here, so it stays fixed for this view model.
     */
    private val viewModel: RefundFormViewModel by viewModels {
        val context = requireContext()
        RefundFormViewModel.Factory(
            this,
            File(context.cacheDir, "refundform").apply { mkdirs() },
            requireArguments().requireParcelable(ARG_TICKET),
            requireArguments().getParcelableArrayList<RefundReasonDto>(ARG_REASONS) ?: emptyList(),
            TicketsDbTable(context),
            TripManager.get(context),
            AuthManager.get(context).authStateFlow.value == AuthManager.LoginState.AUTHORIZED,
            MobservRepository.get(context)
        )
    }

    /**
     * Registered when the fragment is constructed, as the Activity Result API requires; a
     * cancelled pick is ignored.
     */
    private val pickAttachment = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) viewModel.onPickResult(requireContext(), result.data)
    }

    override val layoutResId get() = R.layout.dialog_refund_form

    override fun bindView(view: View) = RefundFormBinding.bind(view)

    override val title get() = getString(R.string.label_refund_refundable_basic_toolbar_title)

    override val isFullScreen get() = true

    override val scrollView: View get() = binding.scrollView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate so that results delivered after recreation still reach the
        // listener. The list dialog returns only the chosen text, so the reason is found by its
        // title. With two reasons of the same title the first one wins, and an unknown text
        // selects nothing.
        setFragmentResultListener(reasonRequestKey) { _, bundle ->
            val text = bundle.getString(ListDialog.KEY_LIST_DIALOG_TEXT_RESULT)
            viewModel.refundReasons.firstOrNull { it.title == text }?.let { viewModel.selectRefundReason(it.id) }
        }
        // the ticket selection answers with the duplicate ticket chosen or a photo of a paper ticket
        setFragmentResultListener("REQUEST_CODE_TICKET") { _, bundle ->
            bundle.getString("KEY_TICKET_ID")?.let { viewModel.selectTicket(it) }
            // Both keys may arrive in one bundle, and each value that is present is handled.
            bundle.getParcelable<Attachment>("KEY_PAPER_TICKET")?.let { viewModel.attachFile(it) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            purchaseInfo.setData(viewModel.ticketDto.toPurchaseInfo(requireContext()))
            // Contact fields are shown only to a user who is not signed in.
            contactDetails.isVisible = !viewModel.isLoggedIn
            contactDetailsHeader.isVisible = !viewModel.isLoggedIn

            refundReasonDropDown.setOnClickListener {
                // Every option uses the same icon; only the title tells the reasons apart.
                val options = viewModel.refundReasons.map { ListDialog.ListDialogOption(R.drawable.ic_qrcode_disabled, text = it.title) }
                DialogShower.show(this@RefundFormDialog, ListDialog.create(R.string.label_options, options, reasonRequestKey), ListDialog.TAG)
            }
            ticketToRefundNewId.setOnClickListener {
                // The current ticket id is passed so the selection dialog knows which ticket is
                // being refunded.
                DialogShower.show(this@RefundFormDialog, TicketSelectionDialog.newInstance(viewModel.ticketDto.ticketId), TicketSelectionDialog::class.java.name)
            }
            messageInput.bindData(viewModel.message, viewModel.messageError, viewModel.messageValidator)
            firstNameTextInput.bindData(viewModel.firstName, viewModel.firstNameError, viewModel.firstNameValidator)
            lastNameTextInput.bindData(viewModel.lastName, viewModel.lastNameError, viewModel.lastNameValidator)
            emailTextInput.bindData(viewModel.email, viewModel.emailError, viewModel.emailValidator)
            phoneTextInput.bindData(viewModel.phone, viewModel.phoneError, viewModel.phoneValidator)

            addAttachmentButton.setOnClickListener { pickAttachment.launch(viewModel.createPickerIntent(requireContext())) }
            // A tap marks the item and deletes it at once, so setAttachmentToDelete must run
            // before deletePendingAttachment.
            val attachmentAdapter = AttachmentAdapter { position ->
                viewModel.setAttachmentToDelete(position)
                viewModel.deletePendingAttachment()
            }
            refundFormAttachmentsRecycler.adapter = attachmentAdapter
            sendRefundRequestButton.setOnClickListener { viewModel.sendRefundRequest() }

            viewLifecycleOwner.collectWhenStarted(viewModel.selectedRefundReasonFlow) { reason ->
                refundReasonDropDown.text = reason?.title
                ticketToRefundNewId.isVisible = reason?.showTicketSelector == true
                // Shows the attachment list when the reason requires attachments or some are
                // already attached.
                attachmentRecyclerWrapper.isVisible = reason?.attachmentRequired == true || viewModel.attachments.value.isNotEmpty()
            }
            viewLifecycleOwner.collectWhenStarted(viewModel.selectedTicketIdFlow) { ticketToRefundNewId.text = it }
            viewLifecycleOwner.collectWhenStarted(viewModel.attachments) { attachmentAdapter.submitItems(it) }
            // Two collectors write isEnabled. The view-state one also requires the state not to be
            // Loading, so the button stays off while a request is being sent.
            viewLifecycleOwner.collectWhenStarted(viewModel.readyToSend) { sendRefundRequestButton.isEnabled = it }
            viewLifecycleOwner.collectWhenStarted(viewModel.errorEvents) { error ->
                DialogShower.show(this@RefundFormDialog, ErrorDialog.create(errorRequestKey, error.toUiError()), ErrorDialog.TAG)
            }
            viewLifecycleOwner.collectWhenStarted(viewModel.viewStateFlow) { state ->
                sendRefundRequestButton.isEnabled = state !is ViewState.Loading && viewModel.readyToSend.value
                if (state is ViewState.Success) {
                    // The empty result tells the caller that a request was sent before the dialog
                    // closes.
                    setFragmentResult("REQUEST_KEY_REFUND_REQUESTED", bundleOf())
                    dismiss()
                }
            }
        }
    }

    companion object {
        private const val ARG_TICKET = "ARG_TICKET"
        private const val ARG_REASONS = "ARG_REASONS"

        /**
         * The other keys are derived from this class name so they do not collide with keys of
         * other dialogs.
         */
        val requestKey: String = RefundFormDialog::class.java.canonicalName!!
        private val reasonRequestKey = "${requestKey}REQUEST_KEY_REASON"
        private val errorRequestKey = "${requestKey}REQUEST_KEY_ERROR"

        fun newInstance(ticket: TicketDto, reasons: List<RefundReasonDto>?) = RefundFormDialog().apply {
            // A null reason list is stored as an empty ArrayList, so getParcelableArrayList finds
            // a list.
            arguments = bundleOf(ARG_TICKET to ticket, ARG_REASONS to ArrayList(reasons.orEmpty()))
        }
    }
}
