/*
 * Sheet content for adding or editing one traveler's fare network travel card. The arguments from
 * newInstance choose add or edit mode, and the view model holds the form as flows. Collectors and
 * widget listeners, tied to the view lifecycle, keep the widgets and those flows in step in both
 * directions. Save, delete and the back-press dialog report to the caller as fragment results
 * under the request code argument and then close the sheet. The dialogs answer through listeners
 * registered in onCreate.
 */
package app.midetix.edit

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import app.binding.TravelCardFareNetworkBinding
import app.db.tables.TravelersDbTable
import app.data.MobservRepository
import app.extensions.sendResult
import app.extensions.showDialog
import app.tabs.SheetFragment
import app.ui.helpers.collectWhenStarted
import app.ui.helpers.hideKeyboard
import app.ui.helpers.selectTabIfChanged
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.screens.ChooseFareNetworkScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.FareNetworkTravelcardAddScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.FareNetworkTravelcardEditScreen
import ch.sbb.mobile.android.vnext.common.dialog.ListDialogFragment
import ch.sbb.mobile.android.vnext.common.dialog.SimpleDialogFragment
import ch.sbb.mobile.android.vnext.common.model.traveler.FareNetworkTravelCardModel
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelClass
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelerModel
import ch.sbb.mobile.android.vnext.common.state.ViewState
import com.google.android.material.tabs.TabLayout
import tracking.AtiTrackingHelper
import ui.dialogs.ContentDialogFragment

class EditFareNetworkContentFragment :
    SheetFragment<TravelCardFareNetworkBinding>(R.layout.fragment_fare_network_edit_content),
    ContentDialogFragment.ContentViewProvider {

    companion object {
        /**
         * All result keys share this prefix so they cannot collide with result keys registered by
         * other fragments on the same fragment manager.
         */
        private val classPrefix: String = EditFareNetworkContentFragment::class.java.canonicalName!!

        /**
         * Each dialog gets its own request key, so each listener in onCreate knows which dialog
         * answered.
         */
        private val listDialogKey = classPrefix + "KEY_CHOOSE_FARE_NETWORK"
        private val deleteDialogKey = classPrefix + "KEY_DELETE_MIDETIX_TRAVELCARD"

        private val saveDialogKey = classPrefix + "KEY_SAVE_OR_DISCARD"

        /**
         * The tag is the bare class name, the same string that prefixes the result keys.
         */
        fun getClassTag(): String = classPrefix

        fun newInstance(
            requestCode: String,
            travelerModel: TravelerModel,
            fareNetworkTravelCard: FareNetworkTravelCardModel?
        ): EditFareNetworkContentFragment {
            return EditFareNetworkContentFragment().apply {
                arguments = bundleOf(
                    "ARG_REQUEST_CODE" to requestCode,
                    "ARG_TRAVELER" to travelerModel
                ).apply {
                    // The card is only put into the bundle when present, so a missing key marks
                    // the add flow for the view model and onResume.
                    if (fareNetworkTravelCard != null) {
                        putParcelable(
                            "ARG_FARE_NETWORK_TRAVEL_CARD",
                            fareNetworkTravelCard
                        )
                    }
                }
            }
        }

        /**
         * These helpers are extensions defined in the companion, so they can reach the instance's
         * view model and private members. The dialog lists network names and answers under
         * listDialogKey.
         */
        private fun EditFareNetworkContentFragment.showChooseFareNetworkDialog(v: View) {
            val nameList = viewModel.fareNetworks.map { it.name }.let { ArrayList(it) }

            showDialog(
                ListDialogFragment.newInstance(
                    titleRes = R.string.label_travel_choose_my_passes,
                    options = nameList,
                    requestCode = listDialogKey,
                    trackingScreen = ChooseFareNetworkScreen
                ),
                ListDialogFragment.getTag()
            )
        }

        /**
         * Both click handlers only forward. Delete first asks for confirmation, while save returns
         * the result at once, without a dialog.
         */
        private fun EditFareNetworkContentFragment.onDeleteClicked(view: View) {
            showDeleteDialog()
        }

        private fun EditFareNetworkContentFragment.onSaveClicked(view: View) {
            returnResult()
        }

        /**
         * Choosing single zones shows the zone input, and choosing all zones hides it and closes
         * the keyboard. flagState is true for all zones, and the flagState collector checks the
         * matching radio button, so both directions stay in sync.
         */
        private fun EditFareNetworkContentFragment.onZoneRadioChanged(
            binding: TravelCardFareNetworkBinding,
            radioGroup: RadioGroup,
            id: Int
        ) {
            // Ids other than the two radio buttons, such as the -1 a RadioGroup reports when
            // cleared, change nothing.
            when (id) {
                // Single zones clears flagState and reveals the zone field with its divider.
                binding.radioButtonSingleZones.id -> {
                    viewModel.flagState.value = false
                    binding.travelCardZoneInputDivider.isVisible = true
                    binding.travelCardZoneInput.isVisible = true
                }

                // All zones sets flagState and hides the field. Text already typed stays in the
                // field and is not cleared from the view model here.
                binding.radioButtonAllZones.id -> {
                    requireContext().hideKeyboard(binding.root)
                    viewModel.flagState.value = true
                    binding.travelCardZoneInputDivider.isGone = true
                    binding.travelCardZoneInput.isGone = true
                }
            }
        }

        /**
         * Content and the save button are shown only on Success and the error view only on Error,
         * while the loading indicator follows Loading, so exactly one state is visible at a time.
         */
        private fun TravelCardFareNetworkBinding.renderViewState(
            viewState: ViewState,
            retryCallback: () -> Unit
        ) {
            val isSuccess = viewState is ViewState.Success
            contentScrollView.isVisible = isSuccess
            travelCardSaveButton.isVisible = isSuccess

            val isError = viewState is ViewState.Error
            fullscreenErrorView.isVisible = isError
            // The three flags are computed independently. A Loading state therefore hides both the
            // content and the error view and shows only the indicator.
            loadingView.contentLoading = viewState is ViewState.Loading

            if (isError) {
                // The smart cast is needed because isError is a separate boolean, so the compiler
                // cannot narrow viewState on its own.
                viewState as ViewState.Error
                // The exception is mapped with toUiError before display, and retry just invokes
                // the given callback.
                fullscreenErrorView.showError(viewState.exception.toUiError()) {
                    retryCallback()
                }
            }
        }
    }

    /**
     * The traveler argument is mandatory and the factory throws without it; the travel card
     * argument is optional, and its absence means the add flow.
     */
    private val viewModel: EditFareNetworkViewModel by viewModels {
        // Built on the first access of viewModel, so requireArguments and requireContext must
        // already succeed at that point.
        EditFareNetworkViewModel.ViewModelFactory(
            savedStateRegistryOwner = this,
            fareNetworkTravelCardModel = requireArguments().getParcelable("ARG_FARE_NETWORK_TRAVEL_CARD"),
            mobservRepository = MobservRepository.get(requireContext()),
            travelersDbTable = TravelersDbTable(requireContext()),
            travelerModel = requireArguments().getParcelable("ARG_TRAVELER")
                ?: error("EditMideTixContentFragment must have traveler entity Argument")
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The list dialog returns the chosen row index; it indexes fareNetworks directly, so the
        // list must not change between showing the dialog and receiving the result.
        setFragmentResultListener(listDialogKey) { _, bundle ->
            if (bundle.containsKey("KEY_LIST_DIALOG_RESULT")) {
                // Without the result key nothing is selected. With it, pos must be a valid index
                // into fareNetworks, or the list lookup throws.
                val pos = bundle.getInt("KEY_LIST_DIALOG_RESULT")
                viewModel.selectFareNetwork(viewModel.fareNetworks[pos])
            }
        }

        // Only a result equal to R.string.delete deletes; any other result, such as a dismiss,
        // leaves the card untouched.
        setFragmentResultListener(deleteDialogKey) { _, bundle ->
            if (bundle.getInt("KEY_SIMPLE_DIALOG_RESULT") == R.string.delete) {
                // The request code falls back to an empty string when the argument is missing.
                val requestCode = requireArguments().getString("ARG_REQUEST_CODE", "")
                // The deletion is reported to the caller as the network id under
                // RESULT_KEY_DELETE; nothing is removed here.
                sendResult(
                    requestCode = requestCode,
                    resultKeyToValues = bundleOf("RESULT_KEY_DELETE" to viewModel.networkId)
                )
                popParentBackStackOrDismiss()
            }
        }

        // Results other than save or discard (for example a dismiss) keep the sheet open.
        setFragmentResultListener(saveDialogKey) { _, bundle ->
            when (bundle.getInt("KEY_SIMPLE_DIALOG_RESULT")) {
                // Save from this dialog goes through the same returnResult as the save button.
                R.string.save -> returnResult()
                R.string.discard -> popParentBackStackOrDismiss()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Tracking runs on every resume, so returning to this sheet logs the add or edit screen
        // again.
        val context = requireContext()
        val travelCardArg =
            requireArguments().getParcelable<FareNetworkTravelCardModel>("ARG_FARE_NETWORK_TRAVEL_CARD")
        if (travelCardArg != null) {
            // Edit flow
            AtiTrackingHelper.getInstance(context).trackScreen(FareNetworkTravelcardEditScreen)
        } else {
            // Add flow
            AtiTrackingHelper.getInstance(context).trackScreen(FareNetworkTravelcardAddScreen)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When hosted in a dialog the scroll content gets bottom padding so the elevated save
        // button does not cover the last fields, and the button gets a fixed bottom margin.
        if (isDialogHosted()) {
            // The left and right padding from the layout are kept; only the top and bottom are
            // replaced.
            binding.contentScrollView.apply {
                val extraPadding = this@EditFareNetworkContentFragment.resources
                    .getDimensionPixelSize(R.dimen.elevated_button_bottom_offset)
                // The top padding is set to 0 in the dialog case.
                setPadding(paddingLeft, 0, paddingRight, extraPadding)
            }
            binding.travelCardSaveButton.apply {
                // The params are changed and then assigned back, so the button lays out again with
                // the new margin.
                val layoutParams = layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.bottomMargin =
                    this@EditFareNetworkContentFragment.resources.getDimensionPixelSize(R.dimen.dp16)
                this.layoutParams = layoutParams
            }
        }

        // The setup calls subscribe to view model flows with the view lifecycle, so they run on
        // each view creation and stop when the view is destroyed.
        setupFareNetworkButton()
        setupZoneRadioButtons()
        setupTravelCardClassTabs()
        setupSaveButton()
        setupDeleteButton()
        observeViewState()
    }

    override fun handleBackPressed(): Boolean {
        if (!viewModel.canDismiss.value) {
            showSaveOrDiscardDialog()
        }
        // Returning true tells the host the back press was consumed: the save-or-discard dialog is
        // shown instead of leaving. When canDismiss is true nothing is shown and false lets normal
        // back handling run.
        return !viewModel.canDismiss.value   // Return true if we can't pop the back stack and we call a dialog instead
    }

    override fun getContentView(): View? = binding.contentScrollView

    override fun createBinding(view: View) = TravelCardFareNetworkBinding.bind(view)

    /**
     * The title depends on whether an existing card is being edited. When the data is complete the
     * positive button is Save and the second button is Discard; when incomplete the only button is
     * Discard, since a 0 id passes no second button.
     */
    private fun showSaveOrDiscardDialog() {
        // Both values are read once when the dialog opens. Later changes to canSave do not update
        // a dialog that is already shown.
        val isEditCase = viewModel.hasInitialModel
        val showSaveButton = viewModel.canSave.value

        val title =
            getString(if (isEditCase) R.string.profile_traveler_change_travelcard_dialog_title else R.string.profile_traveler_create_travelcard_dialog_title)

        val text =
            getString(if (showSaveButton) R.string.profile_traveler_complete_data_dialog_text else R.string.profile_traveler_incomplete_data_dialog_text)

        showDialog(
            SimpleDialogFragment.newInstanceWithText(
                saveDialogKey,
                title,
                text,
                0,
                if (showSaveButton) R.string.save else R.string.discard,
                if (!showSaveButton) 0 else R.string.discard
            ),
            SimpleDialogFragment.getTag()
        )
    }

    /**
     * Shared by the save button and the back-press dialog's save choice. buildModel runs at that
     * moment, so the result reflects the form as it is then.
     */
    private fun returnResult() {
        val requestCode = requireArguments().getString("ARG_REQUEST_CODE", "")
        sendResult(
            requestCode = requestCode,
            resultKeyToValues = bundleOf("RESULT_KEY_MIDETIX_TRAVELCARD" to viewModel.buildModel())
        )
        popParentBackStackOrDismiss()
    }

    /**
     * Visibility is set once per view creation from hasInitialModel and is not observed
     * afterwards.
     */
    private fun setupDeleteButton() = with(binding.deleteTravelcard) {
        // Delete is offered only when editing an existing card.
        isVisible = viewModel.hasInitialModel
        setOnClickListener { onDeleteClicked(it) }
    }

    private fun setupFareNetworkButton() = with(binding) {
        // The picker text follows nameFlow for as long as the collector runs.
        viewLifecycleOwner.collectWhenStarted(viewModel.nameFlow) {
            chooseMideTixDropDownPicker.text = it
        }
        // Abo Edit Flow -> the fare network cannot be changed --> disable the button
        if (viewModel.hasInitialModel) {
            chooseMideTixDropDownPicker.isEnabled = false
        } else {
            chooseMideTixDropDownPicker.setOnClickListener { showChooseFareNetworkDialog(it) }
        }
    }

    private fun setupSaveButton() = with(binding) {
        // The save button is enabled only while canSave is true.
        viewLifecycleOwner.collectWhenStarted(viewModel.canSave) {
            travelCardSaveButton.isEnabled = it
        }
        travelCardSaveButton.setOnClickListener { onSaveClicked(it) }
    }

    private fun setupTravelCardClassTabs() = with(binding) {
        viewLifecycleOwner.collectWhenStarted(viewModel.travelClassState) {
            when (it) {
                // Tab index 1 is first class; every other class value, including SECOND, selects
                // tab 0. The tab listener maps the positions back the same way.
                TravelClass.FIRST -> travelCardClass.selectTabIfChanged(1)
                else -> travelCardClass.selectTabIfChanged(0)
            }
        }

        travelCardClass.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The keyboard is hidden when a class tab is selected, so it does not stay open
                // over the form after the user leaves the zone field.
                requireContext().hideKeyboard(binding.root)
                // A null tab, or any position other than 0 or 1, leaves the class unchanged.
                when (tab?.position) {
                    1 -> viewModel.travelClassState.value = TravelClass.FIRST
                    0 -> viewModel.travelClassState.value = TravelClass.SECOND
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }

    private fun setupZoneRadioButtons() = with(binding) {
        // Checking a different button runs the change listener set below, so the zone field's
        // visibility also follows flagState.
        viewLifecycleOwner.collectWhenStarted(viewModel.flagState) {
            if (it) {
                travelCardZoneRadioGroup.check(R.id.radioButtonAllZones)
            } else {
                travelCardZoneRadioGroup.check(R.id.radioButtonSingleZones)
            }
        }
        travelCardZoneRadioGroup.setOnCheckedChangeListener { rg, id -> onZoneRadioChanged(this, rg, id) }

        val textWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // A null Editable is treated as empty text.
                val newText = s?.toString() ?: ""
                val normalized = viewModel.normalizeZones(newText)

                if (normalized != newText) {
                    // Removing the watcher before writing the normalized text keeps setText from
                    // re-entering afterTextChanged and looping; it is re-added right after so
                    // later typing is still normalized.
                    travelCardZoneInput.editText.removeTextChangedListener(this)
                    travelCardZoneInput.text = normalized
                    // Rewriting the text moves the cursor, so it is put back at the end of the
                    // normalized value.
                    travelCardZoneInput.editText.setSelection(normalized.length)
                    travelCardZoneInput.editText.addTextChangedListener(this)
                }

                // The view model always receives the normalized text, whether or not the field had
                // to be rewritten.
                viewModel.updateZones(normalized)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        }
        // The watcher is kept in a val so the zonesFlow collector below can detach and reattach
        // the same instance.
        travelCardZoneInput.editText.addTextChangedListener(textWatcher)

        // Pushes zone values from the view model into the field only when they differ from what
        // the field already parses to, so the user's in-progress text (spacing, trailing
        // separators) is not overwritten on every emission.
        viewLifecycleOwner.collectWhenStarted(viewModel.zonesFlow) { sourceFlow ->
            val currentText = travelCardZoneInput.text ?: ""
            if (viewModel.parseZones(currentText) != sourceFlow) {
                // The watcher is detached here too, otherwise the joined text would be normalized
                // and sent back to the view model as a fresh edit.
                travelCardZoneInput.editText.removeTextChangedListener(textWatcher)
                // The elements are joined with joinToString's default comma-and-space separator.
                // Unlike the watcher path, the cursor is not moved here.
                travelCardZoneInput.text = sourceFlow.joinToString()
                travelCardZoneInput.editText.addTextChangedListener(textWatcher)
            }
        }
    }

    private fun showDeleteDialog() {
        val title = getString(R.string.verbundabo_delete_dialog_title)
        // The subtitle is formatted with the current network name from nameFlow.
        val text = getString(R.string.verbundabo_delete_dialog_subtitle, viewModel.nameFlow.value)
        showDialog(
            SimpleDialogFragment.newInstanceWithText(
                deleteDialogKey,
                title,
                text,
                0,
                R.string.delete
            ),
            SimpleDialogFragment.getTag()
        )
    }

    private fun observeViewState() {
        // The view state is LiveData observed with the view lifecycle owner, so delivery stops
        // when the view is destroyed.
        viewModel.viewState.observe(viewLifecycleOwner) { state ->
            binding.renderViewState(state) {
                // Retry reloads the fare network list, which drives the view state back through
                // Loading.
                viewModel.fetchFareNetworkInfoList()
            }
        }
    }
}
