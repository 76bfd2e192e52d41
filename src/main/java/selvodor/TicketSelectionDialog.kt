/*
 * Shows the user's tickets in a dialog so one can be picked for a refund, or a paper ticket can be
 * attached instead. The view model is built from the ticket id in the arguments and loads the
 * tickets. Each Success state makes onViewCreated rebuild the item list, the divider positions and
 * the adapter. A chosen ticket or a new attachment is sent back under request key
 * REQUEST_CODE_TICKET and the dialog closes, while the picker result goes to the view model
 * through resultLauncher.
 */
package selvodor

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import app.binding.TicketListBinding
import app.db.tables.TicketsDbTable
import app.ui.helpers.collectWhenStarted
import app.ui.helpers.getDrawableOrThrow
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.screens.RefundSelectTicketScreen
import ch.sbb.mobile.android.vnext.common.dialog.BaseDialogFragment
import ch.sbb.mobile.android.vnext.common.dto.TicketDto
import ch.sbb.mobile.android.vnext.common.state.ViewState
import decoration.DividerItemDecoration
import ticket.items.HeaderItem
import ticket.items.PhotoOrDocumentButtonItem
import ticket.items.TicketItem
import ticket.items.TicketListItem
import tracking.AtiTrackingHelper
import java.io.File

internal class TicketSelectionDialog : BaseDialogFragment<TicketListBinding>() {

    companion object {
        private val canonicalName = TicketSelectionDialog::class.java.canonicalName!!

        /**
         * The id stored under ARG_TICKET_ID is read twice: by the view model factory and by
         * buildItems, which flags the ticket that matches it.
         */
        fun newInstance(ticketId: String) = TicketSelectionDialog()
            .apply { arguments = bundleOf("ARG_TICKET_ID" to ticketId) }
    }

    /**
     * The view model is built lazily on first access, so requireContext and requireArguments are
     * only called once the fragment is attached. The temp folder is created if absent; mkdir
     * simply returns false when it already exists.
     */
    private val viewModel: TicketSelectionViewModel by viewModels {
        TicketSelectionViewModel.Factory(
            savedStateRegistryOwner = this,
            refundFormCacheDir = File(requireContext().externalCacheDir, "refundForm")
                .also { it.mkdir() },
            imageCaptureFileName = getString(R.string.label_refund_paper_ticket_filename),
            ticketId = requireArguments().getString("ARG_TICKET_ID")!!,
            ticketsDbTable = TicketsDbTable(requireContext())
        )
    }

    override val layoutResId: Int get() = R.layout.dialog_ticket_selection

    override fun bindView(view: View) = TicketListBinding.bind(view)

    val showBackButton: Boolean = false
    override val scrollView: View get() = binding.ticketRecyclerView
    override val title: String
        get() = getString(R.string.label_refund_select_ticket_toobar_title)

    /**
     * Registered when the fragment is constructed. A result other than RESULT_OK, such as a
     * cancelled picker, makes takeIf return null, so onPickResult is never called.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            viewModel.takeIf { result.resultCode == Activity.RESULT_OK }?.onPickResult(requireContext(), result.data)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewLifecycleOwner.collectWhenStarted(viewModel.viewState) { state ->
            binding.loadingView.isVisible = state is ViewState.Loading
            binding.ticketRecyclerView.isVisible = state is ViewState.Success
            binding.errorView.isVisible = state is ViewState.Error

            if (state is ViewState.Success) {
                // Null ticket lists are treated as empty, so a missing section just drops its
                // header and items instead of failing.
                val validTickets = viewModel.validTickets ?: emptyList()
                val expiredTickets = viewModel.expiredTickets ?: emptyList()

                val items = buildItems(validTickets, expiredTickets)

                // Build list of item positions that should display dividers, i.e. segment borders
                val segmentStarts = mutableListOf<Int>()
                val segmentEnds = mutableListOf<Int>()

                val dividerItemDecoration = DividerItemDecoration(
                    requireContext().getDrawableOrThrow(R.drawable.divider_recyclerview_cloud_or_iron_horizontal)
                )

                // With two valid tickets and one expired ticket the items are header, valid,
                // valid, header, expired, button, so segmentStarts becomes [1, 4] and segmentEnds
                // [2, 4]; headers and the button never add positions.
                items.forEachIndexed { index, item ->
                    if (item is TicketItem) {
                        if (item.isFirstInSegment) segmentStarts += index
                        if (item.isLastInSegment) segmentEnds += index
                    }
                }
                // Starts and ends are merged into one list of positions; a segment with a single
                // ticket appears in both lists.
                val segmentStartsAndEnds = segmentStarts + segmentEnds

                dividerItemDecoration.setPositions(segmentStartsAndEnds, binding.ticketRecyclerView)

                // A new adapter is built on every Success, so the list always reflects the lists
                // read just above rather than an earlier copy.
                binding.ticketRecyclerView.adapter = TicketSelectionAdapter(
                    ticketSelectionItems = items,
                    ticketSelectionCallback = object : TicketSelectionAdapter.TicketSelectionCallback {
                        override fun onSelected(id: String) {
                            // Both selection paths report on the same request key but under
                            // different bundle keys, so the listener can tell a chosen ticket id
                            // from a paper ticket attachment.
                            setFragmentResult(
                                "REQUEST_CODE_TICKET",
                                bundleOf("KEY_TICKET_ID" to id)
                            )
                            dismiss()
                        }

                        // Launches the picker intent built by the view model; the outcome returns
                        // through resultLauncher to onPickResult.
                        override fun onReset() {
                            resultLauncher.launch(viewModel.createPickerIntent(requireContext()))
                        }
                    }
                )

                // A new decoration is added on every Success emission without removing earlier
                // ones.
                binding.ticketRecyclerView.addItemDecoration(dividerItemDecoration)

                onContentLoaded()
            } else if (state is ViewState.Error) {
                binding.errorView.showError(state.exception.toUiError())
            }
        }

        setupPaperTicketAttachment()
    }

    /**
     * Layout is: valid header and tickets, expired header and tickets, then the photo/document
     * button, which is always last. With two valid and one expired ticket the positions are 0
     * header, 1 and 2 valid, 3 header, 4 expired, 5 button.
     */
    private fun buildItems(validTickets: List<TicketDto>, expiredTickets: List<TicketDto>) = buildList<TicketListItem> {
        // The last TicketItem flag is false only for the ticket whose id equals the one the dialog
        // was opened with, and true for every other ticket.
        val selectedTicketId = requireArguments().getString("ARG_TICKET_ID")
        // Each section gets its header only when it has tickets, so with no tickets at all the
        // list holds just the button.
        if (validTickets.isNotEmpty()) {
            add(HeaderItem(R.string.ticketsAndAbos_valid_tickets_section_title))
            // The first and last flags are per section, taken from index 0 and lastIndex of that
            // list, so a section with a single ticket is both first and last.
            addAll(validTickets.mapIndexed { index, ticket ->
                TicketItem(ticket, index == 0, index == validTickets.lastIndex, ticket.ticketId != selectedTicketId)
            })
        }
        if (expiredTickets.isNotEmpty()) {
            add(HeaderItem(R.string.ticketsAndAbos_expired_tickets_section_title))
            addAll(expiredTickets.mapIndexed { index, ticket ->
                TicketItem(ticket, index == 0, index == expiredTickets.lastIndex, ticket.ticketId != selectedTicketId)
            })
        }
        add(PhotoOrDocumentButtonItem())
    }

    private fun setupPaperTicketAttachment() {
        // The attachments flow replays its current value on each collection, so the first emission
        // is dropped; only an attachment added after the view starts results in the dialog
        // returning a paper ticket and closing.
        var isInitialState = true
        viewLifecycleOwner.collectWhenStarted(viewModel.attachments) { paperTicketAttachments ->
            // skip initial state
            if (isInitialState) {
                isInitialState = false
                return@collectWhenStarted
            }
            // Only the first attachment is returned; with an empty list nothing happens and the
            // dialog stays open.
            paperTicketAttachments.firstOrNull()?.let { attachment ->
                setFragmentResult("REQUEST_CODE_TICKET", bundleOf("KEY_PAPER_TICKET" to attachment))
                dismiss()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from the picker reports the screen again.
        AtiTrackingHelper.get(requireContext()).trackScreen(RefundSelectTicketScreen)
    }
}
