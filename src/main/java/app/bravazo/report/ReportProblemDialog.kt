/*
 * Shows a full-screen form for reporting a problem with one journey: the stations, check-in and
 * check-out times and price at the top, then a problem reason, an email and a description, and a
 * send button. onCreate reads the JourneyInfo argument and passes it to ReportProblemViewModel,
 * which holds the form fields, the readiness flag, the submit state and the error stream. Child
 * dialogs answer through fragment results: the reason list sets problemReason, and the error
 * dialog's positive button submits again. The view follows submitFormViewStateFlow, swapping the
 * form for the loading or success view. Screen tracking switches to the success screen once the
 * submit state reaches Success.
 */
package app.bravazo.report

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.binding2.BravaZoDetailBinding
import app.dates.DateFormats
import app.common.types.DatePattern
import app.extensions.formatAmount
import app.extensions.showDialog
import app.preferences.UserAccountStore
import app.ui.helpers.collectWhenCreated
import app.ui.helpers.collectWhenStarted
import app.ui.helpers.hideKeyboardAndClearFocus
import ch.sbb.mobile.android.vnext.common.atinternet.screens.BravaZoReportProblemScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.BravaZoReportProblemSuccessScreen
import ch.sbb.mobile.android.vnext.common.dialog.BaseDialogFragment
import ch.sbb.mobile.android.vnext.common.dialog.ErrorDialog
import ch.sbb.mobile.android.vnext.common.dialog.ListDialog
import ch.sbb.mobile.android.vnext.common.state.ViewState
import ch.sbb.mobile.android.vnext.featureeasyride.BravaZoManager
import ch.sbb.mobile.android.vnext.featureeasyride.R
import ch.sbb.mobile.android.vnext.featureeasyride.journey.report.JourneyInfo
import weldario.BravaZoApi
import java.math.BigDecimal
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import tracking.AtiTrackingHelper

public class ReportProblemDialog : BaseDialogFragment<BravaZoDetailBinding>() {

    private val navigator: AtiTrackingHelper by lazy {
        AtiTrackingHelper.get(requireContext())
    }
    private val viewModel: ReportProblemViewModel by viewModels {
        val context = requireContext()
        ReportProblemViewModel.Factory(
            this, UserAccountStore.get(context),
            BravaZoManager.get(context), BravaZoApi.get(context)
        )
    }

    private lateinit var journeyInfo: JourneyInfo

    override val layoutResId: Int get() = R.layout.dialog_easy_ride_report_problem

    override val isFullScreen: Boolean get() = true

    override fun bindView(view: View): BravaZoDetailBinding {
        return BravaZoDetailBinding.bind(view)
    }

    override val scrollView: View get() {
        return binding.scrollableContent
    }

    override val title: String get() {
        return getString(R.string.bravazo_report_problem_title)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // newInstance stores this argument, and it has to be set here before onViewCreated,
        // because bindJourneyDetails reads the lateinit journeyInfo.
        val info = requireArguments().getParcelable<JourneyInfo>("ARG_JOURNEY_INFO") ?: return
        journeyInfo = info
        viewModel.journeyInfo = journeyInfo

        // Receives the option picked in the ListDialog opened by setupProblemReasonDropdown. Each
        // option carries a reason's textId, and fromTextId maps that id back to a ProblemReason.
        setFragmentResultListener(problemReasonKey) { _, bundle ->
            viewModel.problemReason.value =
                ProblemReason.fromTextId(bundle.getInt("KEY_LIST_DIALOG_TEXT_ID_RESULT"))
        }

        setFragmentResultListener(errorDialogKey) { _, bundle ->
            val eventType = bundle.getInt("KEY_ERROR_DIALOG_RESULT")
            // Resend when the error dialog reports result 1 and the form is still complete
            if (eventType == ErrorDialog.ERROR_DIALOG_POSITIVE && viewModel.isReadyToSend.value) {
                // Readiness is checked again because the fields can change while the error dialog
                // is open, so a retry sends only a form whose send button would be enabled.
                viewModel.submitReport(requireContext())
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindJourneyDetails()
        bindInputs()
        setupProblemReasonDropdown()

        with(viewModel) {
            setupViewState()
            binding.sendButton.setOnClickListener {
                binding.root.hideKeyboardAndClearFocus()

                viewModel.submitReport(requireContext())

                // Each click starts its own coroutine, tied to the view lifecycle. It suspends
                // until the submit state first equals Success, then tracks once; it is cancelled
                // if the view is destroyed first.
                viewLifecycleOwner.lifecycleScope.launch {
                    // Track the success screen once the report has been sent
                    viewModel.submitFormViewStateFlow.first {
                        it is ViewState.Success
                    }

                    navigator.trackScreen(BravaZoReportProblemSuccessScreen)
                }
            }

            // Each emitted error opens an ErrorDialog under errorDialogKey, so its button result
            // comes back to the listener registered in onCreate.
            viewLifecycleOwner.collectWhenCreated(errors) { e ->
                showDialog(
                    ErrorDialog.create(
                        errorDialogKey, e.toUiError(), dialogTitle = getString(R.string.bravazo_report_problem_title)
                    ),
                    ErrorDialog.TAG
                )
            }
            viewLifecycleOwner.collectWhenStarted(isReadyToSend) {
                binding.sendButton.isEnabled = it
            }
        }

    }

    private fun setupViewState() {
        // Only a null state shows the form and send button, so any non-null state hides them.
        // Loading shows loadingView, and Success shows successView.
        viewLifecycleOwner.collectWhenStarted(viewModel.submitFormViewStateFlow) { submitState ->
            binding.scrollableContent.isVisible = submitState == null
            binding.sendButton.isVisible = submitState == null
            binding.loadingView.isVisible = submitState is ViewState.Loading
            binding.successView.isVisible = submitState is ViewState.Success
        }
    }

    private fun bindInputs() {
        binding.userEmail.bindData(viewModel.userEmail)
        binding.problemDescription.bindData(viewModel.problemDescription)
        // Read right after binding, so the field stays editable only when the view model starts
        // with an empty email; a non-empty starting value locks it.
        binding.userEmail.isEnabled = viewModel.userEmail.value.isEmpty()
    }

    private fun bindJourneyDetails() {
        // Each timestamp is converted from epoch millis to a local time and shown as hours and
        // minutes.
        val iso8601Formatter = DateFormats
        val checkinTime =
            iso8601Formatter.fromEpochMillis(journeyInfo.checkinTimestamp).toLocalTime()
        binding.checkinStation.text = journeyInfo.checkinStation
        binding.checkinTime.text =
            iso8601Formatter.formatTime(checkinTime, DatePattern.PATTERN_HOUR_MINUTE)

        binding.checkoutStation.text = journeyInfo.checkoutStation
        val checkoutTime =
            iso8601Formatter.fromEpochMillis(journeyInfo.checkoutTimestamp).toLocalTime()
        binding.checkoutTime.text =
            iso8601Formatter.formatTime(checkoutTime, DatePattern.PATTERN_HOUR_MINUTE)

        val price = journeyInfo.price

        // The price group is hidden when the price is null or exactly 0.0, though the currency and
        // price text are still set.
        binding.journeyPriceGroup.isVisible = price != null && price != 0.0
        binding.journeyInvoicedPriceCurrency.text = getString(R.string.label_chf)
        binding.journeyInvoicedPrice.text = price?.let {
            // Building the BigDecimal from the double's string keeps its printed digits. For
            // example, 12.3 becomes 12.3, not the long binary expansion that BigDecimal(12.3)
            // would give.
            BigDecimal(price.toString()).formatAmount()
        }
    }

    private fun setupProblemReasonDropdown() {
        with(viewModel) {
            viewLifecycleOwner.collectWhenStarted(problemReason) {
                binding.problemReason.text = it?.let { getString(it.textId) }
            }
            binding.problemReason.setOnClickListener {
                binding.root.hideKeyboardAndClearFocus()

                showDialog(
                    ListDialog.create(
                        titleRes = R.string.bravazo_report_problem_select_reason_popup_title,
                        options = ProblemReason.values().map { ListDialog.ListDialogOption(0, it.textId) },
                        requestCode = problemReasonKey
                    ),
                    ListDialog.TAG
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume. If the report already succeeded, it logs the success screen
        // instead of the form screen again.
        if(viewModel.submitFormViewStateFlow.value  == ViewState.Success) {
            navigator.trackScreen(BravaZoReportProblemSuccessScreen)
        } else {
            navigator.trackScreen(BravaZoReportProblemScreen)
        }
    }

    companion object {

        /**
         * Both result keys start with the class's canonical name, which keeps them apart from
         * other fragments' result keys. The same name is also returned as the fragment tag.
         */
        private val canonicalName = ReportProblemDialog::class.java.canonicalName!!
        private val errorDialogKey = "${canonicalName}KEY_ERROR_DIALOG"
        private val problemReasonKey = "${canonicalName}KEY_PROBLEM_REASON"

        public fun newInstance(journeyInfo: JourneyInfo): ReportProblemDialog {
            return ReportProblemDialog().apply {
                arguments = bundleOf("ARG_JOURNEY_INFO" to journeyInfo)
            }
        }
        public fun getTag(): String = canonicalName
    }
}
