/*
 * Shows the logged-in traveler's name, birth date and abos, and hands each abo action to a child
 * dialog whose outcome returns as a fragment result. The view model, built from a repository,
 * database tables and the auth and account stores, exposes traveler and abos flows that the view
 * collects while started. Each resume reloads the abos. Card taps open EditFareNetworkFragment,
 * ticket and add taps open TravelerFareNetworkDialog, and info taps open an ErrorDialog, each
 * under its own request key. The listeners set up in onCreate then update, delete or reload abos,
 * or open the abo info.
 */
package app.traveler

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import app.binding.AbosBinding
import app.commuting2.AuthManager
import app.coroutines.applicationScope
import app.data.MobservRepository
import app.db.tables.FareNetworkTravelCardsDbTable
import app.db.tables.TravelersDbTable
import app.extensions.showDialog
import app.preferences.UserAccountStore
import app.tickets.TicketListAdapter
import decoration.SpacingItemDecoration
import app.ui.helpers.collectWhenStarted
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.screens.LoggedInTravelerDetailDialogScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.CalsaRaAboInfoScreen
import ch.sbb.mobile.android.vnext.common.dialog.BaseDialogFragment
import ch.sbb.mobile.android.vnext.common.dialog.ErrorDialog
import ch.sbb.mobile.android.vnext.common.model.traveler.FareNetworkTravelCardModel
import ch.sbb.mobile.android.vnext.uicomponents.model.MessageType
import ch.sbb.mobile.android.vnext.uicomponents.model.UiError
import kotlinx.coroutines.launch
import calsara.CalsaRaManager
import tracking.AtiTrackingHelper

class LoggedInTravelerDetailDialog : BaseDialogFragment<AbosBinding>() {

    /**
     * viewModels creates the view model on first access and keeps it across configuration changes.
     * The factory lambda calls requireContext, so that first access must come after the fragment
     * is attached.
     */
    private val viewModel by viewModels<LoggedInTravelerAbosViewModel> {
        with(requireContext()) {
            LoggedInTravelerAbosViewModel.LoggedInTravelerAbosViewModelFactory(
                MobservRepository.get(this),
                TravelersDbTable(this),
                AuthManager.get(this),
                UserAccountStore.get(this),
                FareNetworkTravelCardsDbTable(this),
                this
            )
        }
    }

    /**
     * A single listener instance serves every adapter this dialog creates; as an inner class it
     * reaches the view model and showDialog of this dialog.
     */
    private val adapterListener = AdapterListener()

    /**
     * The keys and TAG derive from the canonical class name, so they stay the same across
     * instances and after the process is recreated.
     */
    companion object {
        // Fragment result request keys
        private val canonicalName = LoggedInTravelerDetailDialog::class.java.canonicalName!!
        val TAG: String get() = canonicalName
        // Each request key is prefixed with this class's canonical name, so its results cannot
        // collide with another fragment's keys in the shared fragment result store.
        private val editCalsaraAboRequestKey = "${canonicalName}REQUEST_CODE_EDIT_CALSARA_ABO"
        private val editFareNetworkAboRequestKey =
            "${canonicalName}REQUEST_CODE_EDIT_MIDETIX_ABO"
        private val addFareNetworkAboRequestKey =
            "${canonicalName}REQUEST_CODE_ADD_MIDETIX_ABO"


        // With a null requestKey no arguments are set, and onDismiss then reports nothing to the
        // caller.
        fun newInstance(requestKey: String?) =
            LoggedInTravelerDetailDialog().apply {
                requestKey?.let {
                    arguments = bundleOf("ARG_REQUEST_KEY" to it)
                }
            }

        // This returns the bare canonical name, which is not one of the prefixed request keys
        // above.
        fun getRequestKey(): String {
            return canonicalName
        }
    }

    override val scrollView: View get() = binding.scrollView
    override fun bindView(view: View): AbosBinding = AbosBinding.bind(view)
    override val layoutResId: Int get() = R.layout.dialog_logged_in_traveler
    override val title: String get() = getString(R.string.planning_main_traveler_title)
    override val showsToolbar: Boolean get() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Listeners are registered in onCreate so they exist before a child dialog can deliver its
        // result, including after the fragment is recreated.
        setFragmentResultListener(editFareNetworkAboRequestKey) { _, result ->
            if (result.containsKey("RESULT_KEY_MIDETIX_TRAVELCARD")) {
                // This branch is checked first, so a result holding both keys counts as an update
                // and its delete id is ignored. A card value that is null or of another type skips
                // the update.
                val fareNetworkAbo =
                    result.getParcelable<FareNetworkTravelCardModel>("RESULT_KEY_MIDETIX_TRAVELCARD")
                fareNetworkAbo?.let {
                    viewModel.updateFareNetworkTravelcard(it)
                }
            } else if (result.containsKey("RESULT_KEY_DELETE")) {
                // getLong returns 0 when the value is missing or of the wrong type, so a bad
                // result produces a delete request for id 0.
                val fareNetworkAboId = result.getLong("RESULT_KEY_DELETE")
                viewModel.deleteFareNetworkTravelcard(fareNetworkAboId)
            }
        }

        // The add result carries no data, so the list is reloaded instead of merged.
        setFragmentResultListener(addFareNetworkAboRequestKey) { _, _ ->
            viewModel.loadAbos(false)
        }

        setFragmentResultListener(editCalsaraAboRequestKey) { _, result ->
            val resultCode = result.getInt("KEY_ERROR_DIALOG_RESULT")
            // Only the info dialog's positive button acts; any other code, including the 0 that
            // getInt returns for a missing value, is ignored.
            when (resultCode) {
                ErrorDialog.ERROR_DIALOG_POSITIVE -> {
                    // This runs on the application scope, so the call outlives this dialog.
                    // requireContext() is evaluated inside the coroutine and throws if the
                    // fragment is already detached. The catch below logs that case too.
                    applicationScope.launch {
                        try {
                            CalsaRaManager.get(requireContext()).openInfoAbos()
                        } catch (e: Exception) {
                            Log.e(getRequestKey(), e.message, e)
                        }
                    }
                }
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // onDismiss runs on every dismissal, whether by back press, an outside tap or code, so the
        // caller is told each time.
        super.onDismiss(dialog)

        // Notify the caller under the request key from the arguments, if one was given
        arguments?.getString("ARG_REQUEST_KEY")?.let {
            // The result bundle is empty. The caller only learns that the dialog closed.
            setFragmentResult(it, bundleOf())
        }
    }

    override fun onResume() {
        super.onResume()

        // Abos are reloaded on every resume, so changes made in child dialogs show once this
        // dialog is back in front. login = false is passed on each reload.
        viewModel.loadAbos(fullSync = false)
        // Screen tracking also runs on each resume, so returning from a child dialog counts as
        // another view of this screen.
        AtiTrackingHelper.get(requireContext()).trackScreen(LoggedInTravelerDetailDialogScreen)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both setups run once per created view, so a recreated view gets a fresh adapter and
        // fresh collectors.
        setupAbosRecyclerView()
        setupTravelerDetailsSection()
    }

    private fun setupAbosRecyclerView() {
        val adapter = TicketListAdapter(adapterListener)
        binding.abosRecyclerView.adapter = adapter
        binding.abosRecyclerView.addItemDecoration(SpacingItemDecoration(R.dimen.dp8))

        // Collection is tied to the view lifecycle and stops while the view is not started, so the
        // adapter is never fed after the view is destroyed.
        viewLifecycleOwner.collectWhenStarted(viewModel.abos) {
            adapter.submitItems(it)
        }
    }

    private fun setupTravelerDetailsSection() {
        // A null traveler is skipped, so the text keeps its previous value until a traveler is
        // emitted.
        viewLifecycleOwner.collectWhenStarted(viewModel.traveler) { traveler ->
            traveler?.let {
                // This gives first and family name on one line and the birth date, in its string
                // form, on the next.
                binding.travelerNameAndBirthdate.text =
                    "${traveler.firstName} ${traveler.familyName}\n${traveler.dateOfBirth}"
            }
        }
    }

    private fun launchAddManualAbo() {
        // The traveler may still be null. A null id is then passed on to the fare network dialog.
        val traveler = viewModel.traveler.value

        // TravelerFareNetworkDialog stores addFareNetworkAboRequestKey and always posts under it
        // on dismissal, which triggers the reload listener in onCreate. The prefix serves as its
        // fragment tag.
        showDialog(
            TravelerFareNetworkDialog.createInstance(addFareNetworkAboRequestKey, traveler?.id, R.string.add_manual_abo_button_text),
            TravelerFareNetworkDialog.prefix
        )
    }

    private inner class AdapterListener : TicketListAdapter.TicketActionListener {

        override fun onBravaZoHistoryClick(id: Long) {
            // Taps are ignored while no traveler is loaded. If no card matches the id, the edit
            // fragment gets a null abo.
            viewModel.traveler.value?.let { traveler ->
                val fareNetworkAbo = traveler.fareNetworkTravelCards.find { it.id == id }

                // editFareNetworkAboRequestKey goes in as the request code, so the editor's update
                // or delete result can reach the first listener registered in onCreate.
                this@LoggedInTravelerDetailDialog.showDialog(
                    EditFareNetworkFragment.newInstance(
                        requestCode = editFareNetworkAboRequestKey,
                        travelerModel = traveler,
                        fareNetworkTravelCard = fareNetworkAbo
                    ),
                    EditFareNetworkFragment.TAG)
            }
        }

        /**
         * A ticket tap opens the add dialog, the same as the add button. The title is not used
         * here.
         */
        override fun onTicketClick(title: String) {
            launchAddManualAbo()
        }

        override fun onAddAboClick() {
            launchAddManualAbo()
        }

        /**
         * The tapped item's title becomes the info dialog's title. Subtitle, message and button
         * text come from fixed resources.
         */
        override fun onInfoClick(title: String) {

            // The positive button's result comes back under editCalsaraAboRequestKey and is
            // handled in onCreate.
            this@LoggedInTravelerDetailDialog.showDialog(
                ErrorDialog.factory.create(
                    requestCode = editCalsaraAboRequestKey,
                    uiError = UiError(
                        titleRes = R.string.ticketsAndAbos_calsaraAbo_dialog_subtitle,
                        messageRes = R.string.ticketsAndAbos_calsaraAbo_dialog_message,
                        errorType = MessageType.HINT
                    ),
                    positiveRes = R.string.label_calsara_go_to_account_button_title,
                    dialogTitle = title,
                    trackingScreen = CalsaRaAboInfoScreen
                ),
                ErrorDialog.factory.tag
            )
        }
    }
}
