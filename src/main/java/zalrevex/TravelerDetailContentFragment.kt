/*
 * Shows and edits one fellow traveler's form and talks to the rest of the traveler screen only
 * through fragment results. Edits flow from the views into TravelerDetailContentViewModel's state
 * and back. The name is published to the host on every change, and the fare-network editor is
 * requested from the host and answers on fareNetworkKey. The birth date, delete and discard
 * dialogs answer on this fragment's own manager under class-prefixed keys. Saving and deleting run
 * through runAndLeave, which closes the traveler on success and shows an error dialog on failure;
 * back presses are intercepted while edits are unsaved.
 */
package zalrevex

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.SwipeFareNetworkItemBinding
import app.binding.TravelcardFormBinding
import app.common.types.DatePattern
import app.dates.DateFormats
import app.db.tables.FareNetworkTravelCardsDbTable
import app.db.tables.TravelersDbTable
import app.extensions.showDialog
import app.pass.TicketType
import app.preferences.UserAccountStore
import app.tabs.BaseBindingFragment
import app.ui.helpers.collectWhenStarted
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.dialog.ErrorDialog
import ch.sbb.mobile.android.vnext.common.dialog.SimpleDialogFragment
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.common.model.traveler.FareNetworkTravelCardModel
import java.time.LocalDate
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import tracking.AtiTrackingHelper

/**
 * The form of one fellow traveler (name, birth date, travel card, fare-network cards) inside
 * [TravelerDetailFragment]; an absent traveler id makes a new traveler.
 */
internal class TravelerDetailContentFragment : BaseBindingFragment<TravelcardFormBinding>(R.layout.fragment_travelcard_form) {

    companion object {
        private const val ARG_SHOW_EDIT_KEY = "ARG_SHOW_EDIT_KEY"
        private const val ARG_NAME_KEY = "ARG_NAME_KEY"
        private const val ARG_TRAVELER_ID = "ARG_TRAVELER_ID"
        /**
         * Prefixing every result key with the class's canonical name keeps them apart from the
         * keys of other fragments that share a manager.
         */
        private val keyPrefix = TravelerDetailContentFragment::class.java.canonicalName!!
        private val birthDateKey = keyPrefix + "KEY_BIRTH_DATE"
        private val fareNetworkKey = keyPrefix + "KEY_MIDETIX"
        private val deleteKey = keyPrefix + "KEY_DELETE_TRAVELER"
        private val discardKey = keyPrefix + "KEY_DISCARD"

        /**
         * Both result keys come from the host; the traveler id is put only when non-null, so its
         * absence from the bundle marks a new traveler.
         */
        fun newInstance(showEditResultKey: String, nameResultKey: String, travelerId: Long?) =
            TravelerDetailContentFragment().apply {
                arguments = bundleOf(ARG_SHOW_EDIT_KEY to showEditResultKey, ARG_NAME_KEY to nameResultKey).apply {
                    travelerId?.let { putLong(ARG_TRAVELER_ID, it) }
                }
            }
    }

    private val viewModel: TravelerDetailContentViewModel by viewModels {
        val context = requireContext()
        // The factory runs lazily on the first access to viewModel, so the fragment must be
        // attached by then; containsKey is checked because getLong returns 0 for a missing key.
        TravelerDetailContentViewModel.Factory(
            this,
            requireArguments().takeIf { it.containsKey(ARG_TRAVELER_ID) }?.getLong(ARG_TRAVELER_ID),
            TravelersDbTable(context),
            FareNetworkTravelCardsDbTable(context),
            AtiTrackingHelper[context],
            UserAccountStore[context]
        )
    }

    private val adapter = TravelCardAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null date in the result leaves the current birth date unchanged.
        setFragmentResultListener(birthDateKey) { _, bundle ->
            (bundle.getSerializable(BirthDatePickerDialog.dateResultKey) as LocalDate?)?.let { viewModel.birthDate.value = it }
        }
        // The dialog reports the string id of the pressed button; only the delete button runs the
        // deletion.
        setFragmentResultListener(deleteKey) { _, bundle ->
            if (bundle.getInt("KEY_SIMPLE_DIALOG_RESULT") == R.string.delete) runAndLeave { viewModel.deleteTraveler() }
        }
        // Only the discard button closes without saving; any other answer keeps the form open.
        setFragmentResultListener(discardKey) { _, bundle ->
            if (bundle.getInt("KEY_SIMPLE_DIALOG_RESULT") == R.string.discard) leave()
        }
        // The fare-network editor answers on the manager that holds the host fragment.
        requireParentFragment().parentFragmentManager.setFragmentResultListener(fareNetworkKey, this) { _, bundle ->
            val card = bundle.getParcelable<FareNetworkTravelCardModel>("RESULT_KEY_MIDETIX_TRAVELCARD") ?: return@setFragmentResultListener
            // Cards are matched by fareNetworkCode; e.g. a returned card whose code is already
            // listed replaces that row, while any other code appends a new row.
            val index = viewModel.travelCards.value.orEmpty().indexOfFirst { it.model.fareNetworkCode == card.fareNetworkCode }
            if (index >= 0) viewModel.updateTravelCard(index, card) else viewModel.addTravelCard(card)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val nameKey = requireArguments().getString(ARG_NAME_KEY, "")
        binding.apply {
            birthdateTextInput.hint = getString(R.string.label_dateofbirth)
            firstNameTextInput.bindData(viewModel.firstName, viewModel.firstNameError, viewModel.onFirstNameChanged)
            lastNameTextInput.bindData(viewModel.lastName, viewModel.lastNameError, viewModel.onLastNameChanged)
            // The picker opens on the current date or, for an empty field, on defaultBirthDate,
            // and answers on birthDateKey.
            birthdateTextInput.setOnClickListener {
                showDialog(
                    BirthDatePickerDialog.newInstance(viewModel.birthDate.value ?: viewModel.defaultBirthDate, birthDateKey),
                    BirthDatePickerDialog.keyPrefix
                )
            }
            // Validation runs on the formatted text, so a null date yields an empty text and with
            // it the required-field error.
            viewLifecycleOwner.collectWhenStarted(viewModel.birthDate) { date ->
                birthdateTextInput.text = date?.let { DateFormats.formatDate(it, DatePattern.PATTERN_DAY_MONTH_YEAR) }.orEmpty()
                viewModel.onBirthDateChanged(birthdateTextInput.text.orEmpty())
            }
            // Maps each radio button to its ticket type; the same map serves both directions
            // below.
            val radioTypes = mapOf(
                radioButtonNoAbo to TicketType.NONE, radioButtonHT to TicketType.HALBTAX,
                radioButtonGA2 to TicketType.GA_SECOND, radioButtonGA1 to TicketType.GA_FIRST
            )
            // A null or unmapped type checks no button.
            viewLifecycleOwner.collectWhenStarted(viewModel.travelCardTypeFlow) { type ->
                radioTypes.entries.firstOrNull { it.value == type }?.key?.isChecked = true
            }
            // Checking a button from the flow fires this listener too, but writing an equal value
            // to a StateFlow emits nothing, so the two do not loop.
            swissAboRadioGroup.setOnCheckedChangeListener { group, checkedId ->
                radioTypes.entries.firstOrNull { it.key.id == checkedId }?.let { viewModel.travelCardTypeFlow.value = it.value }
            }
            // Sends the full name to the host on every change, on the same manager the host
            // listens on.
            viewLifecycleOwner.collectWhenStarted(viewModel.fullName) { name ->
                requireParentFragment().parentFragmentManager.setFragmentResult(nameKey, bundleOf(TravelerDetailFragment.RESULT_KEY_TRAVELER_NAME to name))
            }
            viewLifecycleOwner.collectWhenStarted(viewModel.informationComplete) { saveButton.isEnabled = it }
            mideTixTravelCardsList.layoutManager = LinearLayoutManager(requireContext())
            mideTixTravelCardsList.adapter = adapter
            // Each emitted list replaces the adapter's whole content.
            viewModel.travelCards.observe(viewLifecycleOwner) { adapter.submit(it.orEmpty()) }
            // A null card tells the editor to create a new card.
            addMideTixTravelcardButton.setOnClickListener { openFareNetworkEditor(null) }
            // Deleting is offered only for a traveler that already has an id.
            deleteCotravelerButton.isVisible = viewModel.travelerId != null
            deleteCotravelerButton.setOnClickListener {
                showDialog(
                    SimpleDialogFragment.newInstance(deleteKey, R.string.label_traveller_deletion_title, positiveRes = R.string.delete),
                    SimpleDialogFragment.getTag()
                )
            }
            // Saving may throw; runAndLeave then shows the error and keeps the form open.
            saveButton.setOnClickListener { runAndLeave { viewModel.saveTraveler() } }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the form tracks the screen again.
        viewModel.trackScreenOnResume()
    }

    /** Unsaved edits are not dropped silently: the user is asked first. */
    override fun handleBackPressed(): Boolean {
        // Returning false lets the default back handling close the form when nothing differs from
        // the stored values.
        if (viewModel.canDismiss.value) return false
        showDialog(
            SimpleDialogFragment.newInstance(discardKey, R.string.discard, positiveRes = R.string.discard),
            SimpleDialogFragment.getTag()
        )
        // true consumes the back press; the discard dialog's answer decides whether the form is
        // left.
        return true
    }

    private fun openFareNetworkEditor(card: FareNetworkTravelCardModel?) {
        // the host (screen or dialog) listens on the manager that holds it
        requireParentFragment().parentFragmentManager.setFragmentResult(
            requireArguments().getString(ARG_SHOW_EDIT_KEY, ""),
            bundleOf(
                TravelerDetailFragment.RESULT_FARE_NETWORK_REQUEST_KEY to fareNetworkKey,
                TravelerDetailFragment.RESULT_FARE_NETWORK_TRAVELER to viewModel.buildTraveler(),
                TravelerDetailFragment.RESULT_FARE_NETWORK_TRAVELCARD to card
            )
        )
    }

    /** Runs a store action; on success the traveler screen closes, a failure is shown. */
    private fun runAndLeave(action: suspend () -> Unit) {
        // Launched in the view's lifecycle scope, so the action is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                action()
                leave()
            } catch (e: CancellationException) {
                // Cancellation is rethrown so it ends the coroutine instead of showing an error
                // dialog.
                throw e
            } catch (e: Exception) {
                // Any other failure becomes a user-facing error in a dialog, and leave is skipped
                // so the form stays open.
                showDialog(ErrorDialog.create("", UserFacingException.fromThrowable(e).toUiError()), ErrorDialog.TAG)
            }
        }
    }

    /** Closes the traveler: the host dialog, or the host screen on its back stack. */
    private fun leave() {
        (parentFragment as? DialogFragment)?.dismiss() ?: parentFragment?.parentFragmentManager?.popBackStack()
    }

    override fun createBinding(view: View) = TravelcardFormBinding.bind(view)

    /**
     * Plain adapter over TravelCardItem rows that keeps no per-item identity.
     */
    private inner class TravelCardAdapter : RecyclerView.Adapter<TravelCardAdapter.Holder>() {
        private var items = emptyList<TravelCardItem>()

        inner class Holder(val rowBinding: SwipeFareNetworkItemBinding) : RecyclerView.ViewHolder(rowBinding.root)

        fun submit(newItems: List<TravelCardItem>) {
            items = newItems
            // The whole list is redrawn on each submit, since no item diff is computed.
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(SwipeFareNetworkItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val card = items[position].model
            holder.rowBinding.foreground.title.text = card.displayName
            // Tapping a row opens the editor on that card, whose answer updates the row through
            // fareNetworkKey.
            holder.rowBinding.foreground.root.setOnClickListener { openFareNetworkEditor(card) }
        }

        override fun getItemCount() = items.size
    }
}
