/*
 * Shows the tickets of one dossier as a swipeable ViewPager2 carousel, with a refund-state header
 * above the pages and a title and subtitle for the selected ticket. The view model is built from
 * the dossier id argument, and each ticket list it emits rebinds the pager and starts the
 * postponed enter transition. Choosing the refund option in the options dialog calls
 * fetchRefundOptions for the current page. The answer arrives on refundOptions and opens the esav
 * or refund form dialog, while failures arrive on errors and open an error dialog. Dialog results
 * come back through the fragment result listeners registered in onCreate.
 */
package elvifen

import android.os.Bundle
import android.view.View
import android.view.View.MeasureSpec
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import app.binding.TicketDetailBinding
import app.connection.mapper.BrowserIntents
import app.data.MobservRepository
import app.db.tables.TicketsDbTable
import esav.EsavDialog
import app.extensions.dismissDialogsExcept
import app.extensions.DialogShower
import app.extensions.requireString
import app.tabs.BaseBindingFragment
import app.common.types.RefundState
import app.ui.helpers.collectWhenResumed
import app.ui.helpers.collectWhenStarted
import app.ui.helpers.replaceArrowSymbols
import app.refund.RefundFormDialog
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.screens.RefundNotPossibleScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.TicketOptionsDialogScreen
import ch.sbb.mobile.android.vnext.common.dialog.ErrorDialog
import ch.sbb.mobile.android.vnext.common.dialog.ListDialog
import ch.sbb.mobile.android.vnext.common.dto.TicketDto
import ch.sbb.mobile.android.vnext.common.exceptions.McsTicketUserFacingException

class TicketCarouselFragment : BaseBindingFragment<TicketDetailBinding>(R.layout.fragment_ticket_carousel) {

    /**
     * Built lazily on first access, so the fragment must already be attached and have arguments;
     * requireNotNull throws when ARG_DOSSIER_ID is absent, which happens if the fragment was not
     * made through createInstance.
     */
    private val ticketViewModel: TicketCarouselViewModel by viewModels {
        val ctx = requireContext()
        val dossierId = requireNotNull(requireArguments().getString(ARG_DOSSIER_ID))
        val mobservRepository = MobservRepository.getInstance(ctx)
        val ticketsDb = TicketsDbTable(ctx)
        TicketCarouselViewModel.Factory(dossierId, mobservRepository, ticketsDb)
    }

    companion object {
        private const val ARG_DOSSIER_ID = "ARG_DOSSIER_ID"
        private const val ARG_TICKET_ID = "ARG_TICKET_ID"
        private const val ARG_PROCESS_ID = "ARG_PROCESS_ID"
        /**
         * The same key writes the link into the error dialog's extra result bundle and reads it
         * back in the refund formular listener, so both sides must keep using this constant.
         */
        private const val ARG_MCS_BROWSER_LINK = "BUNDLE_MCS_LINK"

        /**
         * Prefix for the request keys below; canonicalName is never null for this named top-level
         * class.
         */
        val logTag = TicketCarouselFragment::class.java.canonicalName!!

        /**
         * ticketId and processId may be null: a null ticketId opens the first page and a null
         * processId leaves the gpid text empty.
         */
        fun createInstance(dossierId: String, ticketId: String?, processId: String?): TicketCarouselFragment =
            TicketCarouselFragment().apply {
                arguments = bundleOf(ARG_DOSSIER_ID to dossierId, ARG_TICKET_ID to ticketId, ARG_PROCESS_ID to processId)
            }

        /**
         * The prefix is joined without a separator, giving
         * "elvifen.TicketCarouselFragmentREQUEST_CODE_OPTIONS".
         */
        private val optionsRequestKey = "${logTag}REQUEST_CODE_OPTIONS"
        private val errorDialogRequestKey = "${logTag}REQUEST_CODE_ERROR_DIALOG"
        private val refundFormularRequestKey = "${logTag}REQUEST_CODE_GOTO_REFUND_FORMULAR_DIALOG"
    }

    /**
     * The listeners are registered here, not in onViewCreated, so they outlive view recreation.
     * The fragment-ktx extension delivers results only while this fragment is at least STARTED, so
     * the view binding used inside them exists by then.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setFragmentResultListener(optionsRequestKey) { _, bundle ->
            val selectedTextId = bundle.getInt("KEY_LIST_DIALOG_TEXT_ID_RESULT")
            // Only the refund entry acts; the page is read at the moment the result arrives, not
            // when the dialog opened.
            if (selectedTextId == R.string.label_purchassed_ticket_request_refund) {
                ticketViewModel.fetchRefundOptions(binding.viewPager.currentItem)
            }
        }
        setFragmentResultListener(errorDialogRequestKey) { _, bundle ->
            when (bundle.getInt("KEY_ERROR_DIALOG_RESULT")) {
                // A positive answer retries the refund lookup for the current page. Any other
                // answer calls finishLoading on the options dialog if it is still open.
                ErrorDialog.ERROR_DIALOG_POSITIVE ->
                    ticketViewModel.fetchRefundOptions(binding.viewPager.currentItem)
                else -> {
                    (parentFragmentManager.fragments.firstOrNull {
                        it is ListDialog && it.requestCode == optionsRequestKey
                    } as? ListDialog)?.finishLoading()
                }
            }
        }

        // Only error dialogs raised for McsTicketUserFacingException use this key, and only they
        // carry the link extras. dismissDialogsExcept runs first, with no arguments, whatever the
        // answer.
        setFragmentResultListener(refundFormularRequestKey) { _, bundle ->
            parentFragmentManager.dismissDialogsExcept()
            if (bundle.getInt("KEY_ERROR_DIALOG_RESULT") == ErrorDialog.ERROR_DIALOG_POSITIVE) {
                bundle.getBundle("KEY_ERROR_DIALOG_EXTRA_BUNDLE_RESULT")?.let { extras ->
                    val mcsLink = extras.requireString(ARG_MCS_BROWSER_LINK)
                    startActivity(BrowserIntents.createViewUrlIntent(mcsLink))
                }
            }
        }

        // Both refund outcomes reload the list. The ticketDtos collector then rebinds the adapter
        // and jumps back to the ARG_TICKET_ID page.
        setFragmentResultListener("REQUEST_KEY_REFUNDED") { _, _ -> ticketViewModel.updateTicketDtos() }
        setFragmentResultListener("REQUEST_KEY_REFUND_REQUESTED") { _, _ -> ticketViewModel.updateTicketDtos() }
    }

    override fun onPause() {
        super.onPause()
        // Pairs with register in onResume, so DialogShower holds this fragment only while it is
        // resumed.
        DialogShower.unregister(this)
    }

    override fun onResume() {
        super.onResume()
        DialogShower.register(this)
    }

    override fun createBinding(view: View): TicketDetailBinding = TicketDetailBinding.bind(view)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Released only at startPostponedEnterTransition in the ticket collector, after the first
        // non-empty list is bound.
        postponeEnterTransition()

        val arguments = requireArguments()
        val pagerAdapter = TicketPagerAdapter(this)
        binding.apply {
            gpid.text = arguments.getString(ARG_PROCESS_ID)
            // Keeps the neighbouring page fragments alive, so applyPaddingToPage can find position
            // + 1 while a swipe is in progress.
            viewPager.offscreenPageLimit = 1

            moreOptions.setOnClickListener {
                ListDialog.run {
                    // Despite its name this holds the refund state. A null state leaves the refund
                    // entry enabled.
                    val currentTicketId = ticketViewModel.getTicket(viewPager.currentItem).parsedRefundState
                    DialogShower.show(
                        this@TicketCarouselFragment,
                        create(
                            titleRes = R.string.label_options,
                            options = listOf(
                                ListDialog.ListDialogOption(
                                    R.drawable.ic_qrcode_disabled,
                                    R.string.label_purchassed_ticket_request_refund,
                                    isEnabled = (currentTicketId?.isRefundable ?: true)
                                ),
                            ),
                            requestCode = optionsRequestKey,
                            trackingScreen = TicketOptionsDialogScreen,
                        ), TAG
                    )
                }
            }

            // Collected from STARTED: a fragment with a postponed enter transition is held below
            // RESUMED until that transition starts, which happens only once tickets are bound.
            viewLifecycleOwner.collectWhenStarted(ticketViewModel.ticketDtos) { tickets ->
                val isEmpty = tickets.isEmpty()
                moreOptions.isEnabled = !isEmpty
                // An empty list disables the options button and returns before the adapter is set,
                // so the enter transition stays postponed until a non-empty list arrives.
                if (isEmpty) {
                    return@collectWhenStarted
                }
                val selectedTicketId = arguments.getString(ARG_TICKET_ID)
                // Picks the page of the requested ticket. For ids [a, b, c], "c" gives 2, while an
                // unknown id or no id gives 0.
                val ticketIndex = selectedTicketId?.let { dossierId ->
                    tickets.indexOfFirst {
                        it.ticketId == dossierId
                    }.takeIf {
                        it != -1
                    }
                } ?: 0

                // Runs on every emission, so each reload resets the adapter and the selected page.
                pagerAdapter.setTickets(tickets)
                viewPager.adapter = pagerAdapter
                viewPager.setCurrentItem(ticketIndex, false)
                pageIndicator.attachTo(viewPager)
                // One ticket needs no indicator; an empty list never gets here.
                pageIndicator.isGone = tickets.size <= 1

                startPostponedEnterTransition()
            }

            viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

                // A page whose fragment is not attached yet is skipped.
                private fun applyPaddingToPage(position: Int, padding: Int) {
                    // FragmentStateAdapter tags each page fragment with "f" followed by its item id
                    childFragmentManager.fragments.firstOrNull { fragment ->
                        fragment.tag == "f${position}"
                    }?.view?.setPadding(0, padding, 0, 0)
                }

                // position is the left page and positionOffset runs from 0 to 1 toward position +
                // 1. The header text, its height and the page padding are blended between the two
                // pages' refund states.
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    // Indexes the current list directly; this relies on the callback firing only
                    // after a non-empty list has been bound.
                    val ticket = ticketViewModel.ticketDtos.value[position]
                    val fromState = ticket.parsedRefundState
                    val fromText = fromState?.stringResSingle

                    // A height spec of 0 means UNSPECIFIED, so measuredHeight is the natural
                    // height of the text at the header's fixed width.
                    val wSpec = MeasureSpec.makeMeasureSpec(binding.refundHeader.width, MeasureSpec.EXACTLY)

                    // Subtracted from the header height to get the page's top padding: a 60 px
                    // header with a 48 px dimension gives 12 px of padding.
                    val hDefault = resources.getDimensionPixelSize(R.dimen.dp16)
                    val hFrom = if (fromText != null) {
                        binding.refundHeader.setText(fromText)
                        binding.refundHeader.measure(wSpec, 0)
                        binding.refundHeader.measuredHeight
                    } else 0

                    when (position) {
                        // The last page has no page to its right, so only its own state sets the
                        // text and visibility. The wrapper height is not changed in this branch.
                        ticketViewModel.ticketDtos.value.lastIndex -> {
                            if (fromText != null) {
                                binding.refundHeader.setText(fromText)
                            }
                            binding.refundHeaderWrapper.isGone = fromState == null || fromState == RefundState.NORMAL
                            applyPaddingToPage(position, hFrom - hDefault)
                        }
                        else -> {
                            binding.refundHeader.isVisible = true
                            val toState = ticketViewModel.ticketDtos.value[position + 1].parsedRefundState
                            val toText = toState?.stringResSingle

                            val hTo = if (toText != null) {
                                // The header text is switched to the next page's text only to
                                // measure it; it is reset just below.
                                binding.refundHeader.setText(toText)
                                binding.refundHeader.measure(wSpec, 0)
                                binding.refundHeader.measuredHeight
                            } else 0

                            // The text flips halfway through the swipe: an offset of 0.3 shows the
                            // left page's text and 0.7 the right page's. If the chosen state has
                            // no text, the header keeps whatever text was last set for measuring.
                            val actualState = if (positionOffset <= 0.5f) fromState else toState
                            actualState?.let {
                                (it.stringResSingle)?.let { titleRes ->
                                    binding.refundHeader.setText(titleRes)
                                }
                            }

                            // Overrides the enabled state set by the ticket collector. Outside
                            // NORMAL, the button depends on the refund formular link of the ticket
                            // at position, and a null link disables it.
                            binding.moreOptions.isEnabled = when (actualState) {
                                RefundState.NORMAL -> true
                                else -> ticket.mcsRefundFormularLink?.isNotEmpty() ?: false
                            }

                            // Linear blend, truncated: with hFrom 60, hTo 0 and an offset of 0.25,
                            // it gives 45.
                            val hActual = (hFrom * (1 - positionOffset) + hTo * positionOffset).toInt()

                            binding.refundHeaderWrapper.isGone = hActual == 0
                            binding.refundHeaderWrapper.updateLayoutParams<ConstraintLayout.LayoutParams> {
                                height = hActual
                            }

                            // Both visible pages get the same padding, so their tops stay level
                            // during the swipe.
                            val padding = hActual - hDefault
                            applyPaddingToPage(position, padding)
                            applyPaddingToPage(position + 1, padding)
                        }
                    }
                }

                override fun onPageSelected(position: Int) {
                    val ticket = ticketViewModel.ticketDtos.value[position]
                    // A NORMAL header is hidden from accessibility along with its children. Any
                    // other state, including a null one, is announced.
                    binding.refundHeader.importantForAccessibility = when (ticket.parsedRefundState) {
                        RefundState.NORMAL -> View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
                        else -> View.IMPORTANT_FOR_ACCESSIBILITY_YES
                    }
                    bindTicketTitle(ticket)
                }
            })
        }

        // ticketIndex is the page passed to fetchRefundOptions, which may differ from the page
        // shown now. After the chosen dialog is shown, the options dialog is dismissed if it is
        // open.
        viewLifecycleOwner.collectWhenStarted(ticketViewModel.refundOptions) { (ticketIndex, ticketRefundInfo) ->
            val ticket = ticketViewModel.getTicket(ticketIndex)
            if (ticketRefundInfo.esav.allowed) {
                DialogShower.show(this@TicketCarouselFragment, EsavDialog.newInstance(ticket), EsavDialog.getTag())
            } else {
                val refundFormDialog = RefundFormDialog.newInstance(ticket, ticketRefundInfo.reasons)
                DialogShower.show(this@TicketCarouselFragment, refundFormDialog, RefundFormDialog.requestKey)
            }
            (parentFragmentManager.fragments.firstOrNull {
                it is ListDialog && it.requestCode == optionsRequestKey
            } as? ListDialog)?.dismiss()
        }

        viewLifecycleOwner.collectWhenStarted(ticketViewModel.errors) { throwable ->
            when (throwable) {
                is McsTicketUserFacingException -> {
                    ErrorDialog.factory.create(
                        requestCode = refundFormularRequestKey,
                        uiError = throwable.toUiError(),
                        positiveRes = R.string.label_refund_refundable_basic,
                        extraResultBundle = bundleOf(
                            ARG_MCS_BROWSER_LINK to throwable.mcsLink
                        )
                    ).also { errorDialog ->
                        DialogShower.show(this@TicketCarouselFragment, errorDialog, ErrorDialog.factory.tag)
                    }
                }
                else -> ErrorDialog.factory.create(
                    requestCode = errorDialogRequestKey,
                    uiError = throwable.toUiError(),
                    positiveRes = if (throwable.isTif2000Error) R.string.label_purchassed_ticket_request_refund else 0,
                    trackingScreen = if (throwable.isTif2000Error) RefundNotPossibleScreen else null
                ).also { errorDialog ->
                    DialogShower.show(this@TicketCarouselFragment, errorDialog, ErrorDialog.factory.tag)
                }
            }
        }
    }

    /**
     * Resolves the colour resource against the current theme, so the fragment must have its
     * context and view.
     */
    fun setBackground(@ColorRes colorResId: Int) {
        binding.root.setBackgroundColor(ContextCompat.getColor(requireContext(), colorResId))
    }

    /**
     * Title order: with displayInfo, titleLine and then ticketTypeLine are used; without it, the
     * arrow-replaced title is used, falling back to articleTitle when the title or the replacement
     * is null. Only a displayInfo titleLine gives a content description; otherwise it is cleared
     * to null.
     */
    private fun bindTicketTitle(ticket: TicketDto) {
        binding.headerTitle.apply {
            text = if (ticket.displayInfo != null) {
                ticket.displayInfo?.titleLine?.toString() ?: ticket.displayInfo?.ticketTypeLine
            } else {
                ticket.title?.let { title ->
                    title.replaceArrowSymbols() ?: ticket.articleTitle
                } ?: ticket.articleTitle
            }
            contentDescription = ticket.displayInfo?.titleLine?.formatAccessibilityLabel(requireContext())
        }
        binding.headerSubTitle.text = ticket.getValidityText(requireContext())
    }
}
