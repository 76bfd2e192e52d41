/*
 * Shows a system report dialog built from the view model's two ordered maps, developer buttons and
 * a share action. onViewCreated fills the rows, then wires the developer tools, then the share
 * button. The view model is created on first access through its Factory, using the current
 * context. Sharing is a round trip: the button asks the view model to export, and the dialog opens
 * a chooser each time the view model's export flow emits a file.
 */
package systemreport

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.viewModels
import app.binding.CockpitBinding
import app.binding.SystemReportItemBinding
import app.commuting2.PushManager
import app.connection.mapper.BrowserIntents
import app.extensions.sendMail
import app.feature.control.BravaZoFacade
import app.preferences.AppConfigStore
import app.preferences.UserAccountStore
import bralevia.AutomaticTicketingLog as BravaZoLogger
import app.support.SupportMail
import app.ui.helpers.collectWhenCreated
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.screens.SystemReportScreen
import ch.sbb.mobile.android.vnext.common.dialog.BaseDialogFragment
import tracking.AtiTrackingHelper

class SystemReportDialog : BaseDialogFragment<CockpitBinding>() {

    private val cancellable = true
    /**
     * The Factory gets the push, account and log singletons for this context, so the view model
     * does not build them itself.
     */
    private val viewModel: SystemReportViewModel by viewModels<SystemReportViewModel> {
        SystemReportViewModel.Factory(PushManager.get(requireContext()), UserAccountStore.get(requireContext()), BravaZoLogger.get(requireContext()), requireContext())
    }

    override fun bindView(view: View) = CockpitBinding.bind(view)
    override val layoutResId get() = R.layout.dialog_system_report
    override val title get() = "System Report"
    override fun isCancelable() = cancellable

    override val scrollView: View get() = binding.scrollView

    override fun onResume() {
        super.onResume()

        AtiTrackingHelper.get(requireContext()).trackScreen(SystemReportScreen)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        populateReports()
        setupDevTools()
        setupShareButton()
    }

    private fun populateReports() {
        // Each appInfo entry becomes an inflated title and value row, appended to the customer
        // container in map insertion order.
        viewModel.appInfo.forEach {
            val binding = SystemReportItemBinding.inflate(LayoutInflater.from(requireContext()))
            binding.title.text = it.key
            binding.text.text = it.value
            this.binding.customerContainer.addView(binding.root)
        }

        // Framework rows are inserted at positions 0, 1 and 2, so they come before any views the
        // layout already holds in devContainer, still in map order.
        viewModel.frameworkInfo.onEachIndexed { index, (key, value) ->
            val binding = SystemReportItemBinding.inflate(LayoutInflater.from(requireContext()))
            binding.title.text = key
            binding.text.text = value
            this.binding.devContainer.addView(binding.root, index)
        }
    }

    private fun setupDevTools() {
        // The application object must implement BravaZoFacade for this cast and the ones below.
        val showDevTools = (requireContext().applicationContext as BravaZoFacade).isWarningShown()

        // The developer container and buttons are visible only when isWarningShown returns false;
        // when it returns true, both are hidden.
        binding.devContainer.visibility =  if (!showDevTools) View.VISIBLE else View.GONE
        binding.devButtons.visibility =  if (!showDevTools) View.VISIBLE else View.GONE

        binding.bravaZoLogButton.setOnClickListener { sendReport() }
        binding.moDashButton.setOnClickListener { openEnvironmentUrl() }

        (requireContext().applicationContext as BravaZoFacade).getFragmentProvider()?.let {
            // The cockpit log button is visible only when the facade supplies a fragment provider.
            binding.cockpitLogButton.visibility = View.VISIBLE
        } ?: run {
            binding.cockpitLogButton.visibility = View.GONE
        }
        // The handler is set in both cases; openCockpitLog looks up the provider again and does
        // nothing if it is null.
        binding.cockpitLogButton.setOnClickListener { openCockpitLog() }
    }

    private fun openCockpitLog() {
        (requireContext().applicationContext as BravaZoFacade).getFragmentProvider()?.attachFragment(this)
    }

    private fun openEnvironmentUrl() {
        // Looks up the configured stage and opens the matching dashboard URL in a view intent; an
        // unknown stage opens nothing.
        val stage = AppConfigStore.get(requireContext()).getStage(requireContext())
        getMoDashUrlForStage(stage)?.let {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
        }
    }

    /**
     * Maps prod, int and test to fixed URLs and any other stage to null.
     */
    private fun getMoDashUrlForStage(stage: String): String? {
        when (stage) {
            "prod" -> "https://dashboard.example/"
            "int" -> "https://int.backend.example/"
            "test" -> "https://test.backend.example/"
            else -> null
        }?.let { return it }
        return null
    }

    private fun sendReport() {
        // Starts a mail to the support address with its fixed subject.
        sendMail(SupportMail.subject, SupportMail.address)
    }

    private fun setupShareButton() {
        binding.shareSystemReportButton.setOnClickListener { viewModel.exportSystemReport() }
        // Each file the export flow emits is wrapped in a share intent and shown through a chooser
        // with no title.
        viewLifecycleOwner.collectWhenCreated(viewModel.exportFlow) { file ->
            val share = BrowserIntents.createShareFileIntent(requireContext(), file)
            startActivity(Intent.createChooser(share, null))
        }
    }

    companion object {
        /**
         * The canonical class name is resolved once and then returned by getTag.
         */
        private val className = SystemReportDialog::class.java.canonicalName!!

        fun getTag(): String {
            return className
        }

        fun newInstance() = SystemReportDialog()
    }
}
