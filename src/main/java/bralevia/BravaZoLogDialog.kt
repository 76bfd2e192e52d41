/*
 * Shows the BravaZo log in a full-screen dialog. Once the view exists, it loads the stored entries
 * from the AutomaticTicketingLog obtained for the current context and hands them to a LogAdapter.
 * It then appends each entry that the logger's flow emits. Item decorations and the initial list
 * are set in updateLogs, which runs once per created view.
 */
package bralevia

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import ch.sbb.mobile.android.vnext.common.atinternet.screens.BravaZoLogScreen
import ch.sbb.mobile.android.vnext.common.dialog.BaseDialogFragment
import ch.sbb.mobile.android.vnext.featureeasyride.R
import app.binding2.RecyclerViewBinding
import decoration.BackgroundDecoration
import decoration.SpacingItemDecoration
import app.ui.helpers.collectWhenStarted
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.logging.LogAdapter
import app.logging.LogEntry
import tracking.AtiTrackingHelper

/**
 * Full-screen dialog listing stored BravaZo log entries, then appending new ones as they are
 * emitted.
 */
class BravaZoLogDialog : BaseDialogFragment<RecyclerViewBinding>() {

    override val layoutResId get() = R.layout.dialog_easy_ride_log

    override val title get() = "BravaZo Log"

    override val isFullScreen get() = true

    override val scrollView get() = binding.recyclerView

    override fun bindView(view: View) = RecyclerViewBinding.bind(view)

    override fun onResume() {
        super.onResume()
        // Reports the screen to tracking on every resume, not only the first time it is shown.
        AtiTrackingHelper[requireContext()].trackScreen(BravaZoLogScreen)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = LogAdapter()
        binding.recyclerView.adapter = adapter
        // This coroutine is tied to the view lifecycle, so loading stops if the view is destroyed
        // before it finishes.
        viewLifecycleOwner.lifecycleScope.launch {
            val logger = AutomaticTicketingLog[requireContext()]
            val logs = logger.queryLogList()
            withContext(Dispatchers.Main) {
                updateLogs(adapter, logs, logger.flow)
            }
        }
    }

    private fun updateLogs(
        adapter: LogAdapter,
        logs: MutableList<LogEntry>,
        flow: Flow<LogEntry>
    ) {
        binding.recyclerView.addItemDecoration(
            SpacingItemDecoration(
                R.dimen.dp8
            )
        )
        binding.recyclerView.addItemDecoration(
            BackgroundDecoration(requireContext()).apply {
                setTopInset(resources.getDimensionPixelSize(R.dimen.dp8))
                setBottomInset(resources.getDimensionPixelSize(R.dimen.dp8))
            }
        )
        // The stored list is set before collection starts, so new entries are placed after the
        // existing ones.
        adapter.items = logs

        // Each emitted entry is added on its own rather than reloading the whole list.
        viewLifecycleOwner.collectWhenStarted(flow) {
            adapter.addItem(it)
        }
    }

    companion object {
        val CLASS_NAME: String = BravaZoLogDialog::class.java.canonicalName!!
        fun newInstance() = BravaZoLogDialog()
    }
}
