/*
 * Shows a contact form inside a sheet: message, contact reason, attachments and either personal
 * details (logged out) or a user role picker (logged in). The view model owns all field values,
 * errors and view state; this fragment binds inputs to it, mirrors its flows into views and
 * forwards clicks and dialog results back into it. Pickers and confirmations run through dialogs
 * whose results come back via fragment result listeners keyed by request keys from the companion
 * object. When isDialogHosted() is true, layout, tracking and success handling change: success
 * shows a dialog that ends the flow instead of an inline success view.
 */
package app.contactform

import android.app.Activity
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import app.binding.FragmentContactFormContentBinding
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.screens.ContactFormScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.ContactFormSuccessScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.BravaZoContactFormScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.BravaZoContactFormSuccessScreen
import ch.sbb.mobile.android.vnext.common.dialog.ErrorDialog
import ch.sbb.mobile.android.vnext.common.dialog.ListDialog
import ch.sbb.mobile.android.vnext.common.dialog.SimpleDialogFragment
import ch.sbb.mobile.android.vnext.common.state.ViewState
import ch.sbb.mobile.android.vnext.main.profile.help.feedback.model.ContactReason
import ch.sbb.mobile.android.vnext.main.profile.help.feedback.model.Salutation
import ch.sbb.mobile.android.vnext.uicomponents.model.MessageType
import ch.sbb.mobile.android.vnext.uicomponents.model.UiError
import java.io.File
import app.tabs.SheetFragment
import app.data.MobservRepository
import app.preferences.UserAccountStore
import app.ui.helpers.collectWhenStarted
import app.ui.helpers.hideKeyboardAndClearFocus
import app.ui.helpers.getDrawableOrThrow
import app.ui.helpers.setLoading
import app.ui.helpers.setEnabledRecursively
import tracking.AtiTrackingHelper
import app.extensions.DialogShower
import app.extensions.observeUntil
import contactform.ContactFormViewModel
import app.extensions.randomLetters
import app.state.AttachmentsViewModel
import decoration.DividerItemDecoration
import androidx.activity.result.contract.ActivityResultContracts

/**
 * A fragment that displays the contact form.
 */
class ContactFormContentFragment :
    SheetFragment<FragmentContactFormContentBinding>(R.layout.fragment_contact_form_content) {

    // Read from the arguments in onCreate.
    private var contactReason: ContactReason? = null

    /**
     * Created lazily on first access, so it needs an attached context; building it also creates
     * the "contactForm" folder in the external cache (mkdir's result is ignored) and reads the
     * lazy tracker.
     */
    private val viewModel: ContactFormViewModel by viewModels {
        val cacheDir =
            File(requireContext().externalCacheDir, "contactForm").apply {
                this.mkdir()
            }
        ContactFormViewModel.Factory(
            this,
            cacheDir,
            MobservRepository.get(requireContext()),
            tracker.hasCalsaRaId()
        )
    }

    private val tracker: UserAccountStore by lazy {
        UserAccountStore.get(requireContext())
    }

    private val navigator: AtiTrackingHelper by lazy {
        AtiTrackingHelper.get(requireContext())
    }

    /**
     * Registered as a field initializer so it exists before the fragment is created; each result
     * is handed to onAttachmentResult.
     */
    private val attachmentLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { resourceResult ->
        onAttachmentResult(resourceResult)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The argument holds an enum name written by newInstance; a missing argument gives null,
        // while a name that isn't a ContactReason makes valueOf throw.
        contactReason =
            requireArguments().getString(ARG_FIXED_CONTACT_REASON)?.let { ContactReason.valueOf(it) }

        // Listeners are registered in onCreate so results from dialogs shown earlier still arrive
        // after a configuration change; each dialog reports the string resource id of the chosen
        // option, which is mapped back to its enum.
        setFragmentResultListener(contactReasonKey) { _, data ->
            viewModel.contactReason.value =
                ContactReason.fromStringResId(data.getInt("KEY_LIST_DIALOG_TEXT_ID_RESULT"))
        }
        setFragmentResultListener(salutationKey) { _, data ->
            viewModel.salutation.value =
                Salutation.fromStringResId(data.getInt("KEY_LIST_DIALOG_TEXT_ID_RESULT"))
        }
        // User roles come back as display text, so the first role whose displayName matches is
        // chosen; if none matches, the selection becomes null.
        setFragmentResultListener(userRoleKey) { _, data ->
            viewModel.userRoleContractItem.value = viewModel.userRoleContractItems.value?.firstOrNull {
                val selectedName = data.getString("KEY_LIST_DIALOG_TEXT_RESULT")
                it.displayName == selectedName
            }
        }
        // Completes the two-step delete begun in deleteAttachmentAt: the positive button deletes
        // the attachment stored as pending, any other result clears that pending index.
        setFragmentResultListener(confirmDeleteRequestKey) { _, data ->
            if (data.getInt("KEY_SIMPLE_DIALOG_RESULT") == R.string.delete) {
                viewModel.deletePendingAttachment()
            } else {
                viewModel.setAttachmentToDelete(null)
            }
        }
        // The error dialog's positive button retries the whole send.
        setFragmentResultListener(errorDialogRequestKey) { _, data ->
            if (data.getInt("KEY_ERROR_DIALOG_RESULT") == ErrorDialog.ERROR_DIALOG_POSITIVE) {
                viewModel.sendForm()
            }
        }
        // Only the dialog-hosted variant shows a success dialog, so only it needs to close itself
        // when that dialog returns.
        if (isDialogHosted()) {
            setFragmentResultListener(successDialogRequestKey) { _, _ ->
                popParentBackStackOrDismiss()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The dialog-hosted variant always tracks its base screen here, even after success; its
        // success screen is tracked only in onSendResult.
        when {
            isDialogHosted() -> navigator.trackScreen(BravaZoContactFormScreen)
            viewModel.viewStateLiveData.value == ViewState.Success -> navigator.trackScreen(ContactFormSuccessScreen)
            else -> navigator.trackScreen(ContactFormScreen)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // In the dialog-hosted layout the top padding is dropped and the bottom padding and send
        // button margin come from dimensions, leaving room for the elevated button.
        if (isDialogHosted()) {
            binding.scrollableContent.apply {
                setPadding(
                    paddingLeft,
                    0,
                    paddingRight,
                    this@ContactFormContentFragment.resources.getDimensionPixelSize(R.dimen.elevated_button_bottom_offset)
                )
            }

            binding.sendButton.apply {
                updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    bottomMargin = this@ContactFormContentFragment.resources.getDimensionPixelSize(R.dimen.dp16)
                }
            }
        }

        // Read once, so the logged-in or logged-out layout chosen here stays fixed for the life of
        // this view.
        val isLoggedIn = viewModel.isLoggedIn

        updateContactDetailsVisibility(isLoggedIn)
        bindFormFields(isLoggedIn)

        if (isLoggedIn) {
            setupUserRoleDropDown()
        } else {
            setupSalutationDropDown()
        }

        setupContactReasonDropDown()
        setupAttachButton()
        setupAttachmentRecyclerView()
        setupSendButton()
        setupViewState()
    }

    /**
     * Stores the index as pending before asking, because the confirmation arrives later through
     * the confirmDeleteRequestKey listener, which deletes or clears it; e.g. index 2 shows the
     * originalFileName of attachments.value[2] in the message.
     */
    private fun deleteAttachmentAt(index: Int) {
        viewModel.setAttachmentToDelete(index)
        DialogShower.show(
            this,
            SimpleDialogFragment
                .newInstanceWithText(
                    confirmDeleteRequestKey,
                    getString(R.string.label_attachment_deletion),
                    getString(
                        R.string.label_confirm_attachment_deletion,
                        viewModel.attachments.value[index].originalFileName
                    ),
                    positiveRes = R.string.delete
                ),
            SimpleDialogFragment.getCanonicalName()
        )
    }

    private fun setupAttachmentRecyclerView() {
        val adapter = AttachmentAdapter { index ->
            deleteAttachmentAt(index)
        }

        val dividerBuilder =
            requireContext().getDrawableOrThrow(R.drawable.divider_recyclerview_cloud_or_iron_horizontal)
        val dividerDecoration = DividerItemDecoration(dividerBuilder)

        binding.contactFormAttachmentsRecycler.also { recycler ->
            recycler.adapter = adapter
            recycler.addItemDecoration(dividerDecoration)
        }

        // The divider range runs from 0 to lastIndex, e.g. 0..2 for three attachments; an empty
        // list gives 0..-1 and also hides the wrapper.
        viewLifecycleOwner.collectWhenStarted(viewModel.attachments) {
            binding.recyclerWrapper.visibility = if (it.isNotEmpty()) VISIBLE else GONE
            dividerDecoration.setDividerRange(
                0,
                it.lastIndex,
                binding.contactFormAttachmentsRecycler
            )
            adapter.submitItems(it)
        }
    }

    private fun updateContactDetailsVisibility(isLoggedIn: Boolean) {
        binding.apply {
            contactDetailsHeader.visibility = if (isLoggedIn) GONE else VISIBLE
            contactDetails.visibility = if (isLoggedIn) GONE else VISIBLE
        }
    }

    private fun setupContactReasonDropDown() {
        with(requireContext().applicationInfo) {
            // The infix and binds tighter than !=, so this tests the debuggable bit; only
            // debuggable builds get the long-press filler.
            val isDebug = flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
            if (isDebug) binding.contactReasonDropDownPicker.setOnLongClickListener {
                fillDebugData(it)
                true
            }
        }

        // A fixed reason from the arguments is written into the view model and the picker is
        // disabled so it can't be changed.
        contactReason?.let { reason ->
            viewModel.contactReason.value = reason
            binding.contactReasonDropDownPicker.isEnabled = false
        }

        viewLifecycleOwner.collectWhenStarted(viewModel.contactReason) { contactReason ->
            binding.contactReasonDropDownPicker.text = contactReason?.getString(requireContext()).orEmpty()
            // Roles are fetched only for logged-in users choosing BUSINESS_TRIP, and only while
            // none have been loaded, so reselecting the reason doesn't fetch again.
            if (viewModel.isLoggedIn && viewModel.userRoleContractItems.value == null && contactReason == ContactReason.BUSINESS_TRIP) {
                viewModel.fetchUserRoleContractItems()
            }
        }
        binding.contactReasonDropDownPicker.setOnClickListener {
            showContactReasonDialog(it)
        }
    }

    // Fills the form with random values.
    private fun fillDebugData(clickedView: View) {
        // Message length is picked from 10 to 1000 inclusive; personal fields are filled only when
        // logged out, matching the fields bound in bindFormFields.
        with(viewModel) {
            contactReason.value = contactReasons.random()
            messageText.value = randomLetters((10..1000).random())
            if (!isLoggedIn) {
                salutation.value = salutations.random()
                nameText.value = randomLetters(10)
                lastNameText.value = randomLetters(10)
                mailText.value = "${randomLetters(5)}@${randomLetters(5)}.${randomLetters(2)}"
            }
        }
    }

    private fun showContactReasonDialog(clickedView: View) {
        binding.root.hideKeyboardAndClearFocus()
        // The options carry only the reasons' string resource ids, which the contactReasonKey
        // listener maps back with ContactReason.fromStringResId.
        val dialog = ListDialog
            .create(
                titleRes = R.string.contact_form_select_contact_reason_dialog_header,
                options = viewModel
                    .contactReasons
                    .map { ListDialog.ListDialogOption(0, textId = it.stringResId) },
                requestCode = contactReasonKey
            )
        DialogShower.show(
            this,
            dialog,
            ListDialog.TAG
        )
    }

    private fun setupSalutationDropDown() {
        viewLifecycleOwner.collectWhenStarted(viewModel.salutation) { salutation ->
            binding.salutationDropDownPicker.text = salutation?.getString(requireContext()).orEmpty()
        }
        binding.salutationDropDownPicker.setOnClickListener {
            showSalutationDialog(it)
        }
    }

    private fun showSalutationDialog(clickedView: View) {
        binding.root.hideKeyboardAndClearFocus()
        // Same pattern as the contact reason dialog, with results routed to the salutationKey
        // listener.
        val dialog = ListDialog
            .create(
                titleRes = R.string.contact_form_select_salutation_dialog_header,
                options = viewModel
                    .salutations
                    .map { ListDialog.ListDialogOption(0, textId = it.stringResId) },
                requestCode = salutationKey
            )
        DialogShower.show(
            this,
            dialog,
            ListDialog.TAG
        )
    }

    private fun setupSendButton() {
        viewLifecycleOwner.collectWhenStarted(viewModel.isReadyToSend) { readyToSend ->
            binding.sendButton.isEnabled = readyToSend
        }
        binding.sendButton.setOnClickListener { onSendClick(it) }
    }

    private fun onSendClick(clickedView: View) {
        viewModel.sendForm()
        // The predicate matches any state other than Loading; that state is passed to
        // onSendResult, which reacts only to Success.
        viewModel.viewStateLiveData.observeUntil(viewLifecycleOwner, { it !is ViewState.Loading }) {
            onSendResult(it)
        }
    }

    private fun onSendResult(result: ViewState) {
        if (result == ViewState.Success) {
            if (isDialogHosted()) {
                navigator.trackScreen(BravaZoContactFormSuccessScreen)
            } else {
                navigator.trackScreen(ContactFormSuccessScreen)
            }
        }
    }

    /**
     * The message input is bound in every case; name, email and phone are bound and given autofill
     * hints only when logged out, as the logged-in layout hides the contact details.
     */
    private fun bindFormFields(isLoggedIn: Boolean) {
        binding.messageInput.bindData(
            viewModel.messageText,
            viewModel.messageError,
            viewModel.messageTextListener
        )

        if (!isLoggedIn) {
            binding.firstNameTextInput.setAutofillHints("personGivenName")
            binding.lastNameTextInput.setAutofillHints("personFamilyName")
            binding.emailTextInput.setAutofillHints("emailAddress")
            binding.phoneTextInput.setAutofillHints("phoneNumber")
            binding.firstNameTextInput.bindData(
                viewModel.nameText,
                viewModel.nameError,
                viewModel.nameTextListener
            )
            binding.lastNameTextInput.bindData(
                viewModel.lastNameText,
                viewModel.lastNameError,
                viewModel.lastNameTextListener
            )
            binding.emailTextInput.bindData(
                viewModel.mailText,
                viewModel.mailError,
                viewModel.mailTextListener
            )
            binding.phoneTextInput.bindData(
                viewModel.phoneText,
                viewModel.phoneError,
                viewModel.phoneTextListener
            )
        }
    }

    private fun setupUserRoleDropDown() {
        // A null role leaves the previous text on the picker rather than clearing it.
        viewLifecycleOwner.collectWhenStarted(viewModel.userRoleContractItem) { userRole ->
            userRole?.let { binding.userRoleDropDownPicker.text = it.displayName }
        }
        viewLifecycleOwner.collectWhenStarted(viewModel.userRoleContractItemErrorFlow) { error ->
            binding.userRoleDropDownPicker.error = error?.let { getString(it) }
        }
        // The picker's visibility follows readyToSendFlag.
        viewLifecycleOwner.collectWhenStarted(viewModel.readyToSendFlag) { userRolesViewState ->
            binding.userRoleDropDownPicker.isVisible = userRolesViewState
        }
        binding.userRoleDropDownPicker.setOnClickListener {
            showUserRoleDialog(it)
        }
    }

    private fun showUserRoleDialog(clickedView: View) {
        // With no roles loaded yet a tap starts a fetch instead of opening the dialog, so the user
        // must tap again once roles arrive.
        val userRoles = viewModel.userRoleContractItems.value
        if (userRoles.isNullOrEmpty()) {
            viewModel.fetchUserRoleContractItems()
        } else {
            binding.root.hideKeyboardAndClearFocus()
            val dialog = ListDialog
                .create(
                    titleRes = R.string.contact_form_select_user_role_dialog_header,
                    options = userRoles.map {
                        // Roles are passed as plain text rather than resource ids, which is why
                        // the userRoleKey listener matches by display name.
                        ListDialog.ListDialogOption(0, text = it.displayName)
                    },
                    requestCode = userRoleKey
                )
            DialogShower.show(
                this,
                dialog,
                ListDialog.TAG
            )
        }
    }

    private fun setupViewState() {
        // Each emitted error opens an error dialog whose positive result the errorDialogRequestKey
        // listener turns into a resend.
        viewLifecycleOwner.collectWhenStarted(viewModel.errorFlow) {
            DialogShower.show(
                this,
                ErrorDialog.factory.create(
                    errorDialogRequestKey,
                    it.toUiError(),
                    dialogTitle = getString(R.string.label_contact_form)
                ),
                ErrorDialog.factory.tag
            )
        }
        viewModel.viewStateLiveData.observe(viewLifecycleOwner) { updateViewState(it) }
        viewLifecycleOwner.collectWhenStarted(viewModel.userRolesViewStateFlow) { viewState ->
            binding.dropDownLoadingIndicator.isVisible = viewState is ViewState.Loading
        }
    }

    private fun updateViewState(viewState: ViewState) {
        // When a fixed reason was given, its picker is passed as an extra argument to
        // setEnabledRecursively alongside the loading flag.
        val dropDownsToDisable = if (contactReason != null) {
            arrayOf(binding.contactReasonDropDownPicker)
        } else {
            emptyArray()
        }

        binding.root.setEnabledRecursively(
            viewState !is ViewState.Loading,
            *dropDownsToDisable
        )
        binding.sendButton.apply {
            setLoading(viewState is ViewState.Loading)
            // Enabled only when not loading and the view model reports the form ready; this
            // overrides the value set by the isReadyToSend collector until that flow emits again.
            isEnabled = viewState !is ViewState.Loading && viewModel.isReadyToSend.value
        }
        // Dialog-hosted success shows a hint dialog whose result the successDialogRequestKey
        // listener uses to close the flow; otherwise success swaps the form and send button for
        // the inline success view.
        if (isDialogHosted()) {
            if (viewState is ViewState.Success) {
                DialogShower.show(
                    this,
                    ErrorDialog.factory.create(
                        successDialogRequestKey,
                        UiError(
                            titleRes = R.string.bravazo_problem_sent_title,
                            messageRes = R.string.bravazo_problem_sent_text,
                            errorType = MessageType.HINT
                        ),
                        dialogTitle = getString(R.string.bravazo_report_problem_title)
                    ),
                    ErrorDialog.factory.tag
                )
            }
        } else {
            binding.scrollableContent.isVisible = viewState !is ViewState.Success
            binding.sendButton.isVisible = viewState !is ViewState.Success
            binding.successView.isVisible = viewState is ViewState.Success
        }
    }

    private fun setupAttachButton() {
        binding.contactFormAddAttachment.setOnClickListener {
            onAttachClick(it)
        }
    }

    private fun onAttachClick(clickedView: View) {
        // The picker intent comes from the view model; the result returns through
        // attachmentLauncher.
        attachmentLauncher.launch(viewModel.createPickerIntent(requireContext()))
    }

    private fun onAttachmentResult(result: ActivityResult) {
        (viewModel as AttachmentsViewModel)
            .takeIf { result.resultCode == Activity.RESULT_OK }
            ?.onPickResult(requireContext(), result.data)
    }

    override fun createBinding(view: View): FragmentContactFormContentBinding = FragmentContactFormContentBinding.bind(view)

    companion object {
        private const val ARG_FIXED_CONTACT_REASON = "ARG_FIXED_CONTACT_REASON"
        // Prefixing with the class name keeps these request keys distinct from result keys used by
        // other fragments in the same fragment manager.
        val keyPrefix: String = ContactFormContentFragment::class.java.canonicalName!!
        private val contactReasonKey = keyPrefix + "KEY_CONTACT_REASON"
        private val salutationKey = keyPrefix + "KEY_SALUTATION"
        private val userRoleKey = keyPrefix + "KEY_USER_ROLE"
        private val confirmDeleteRequestKey = keyPrefix + "REQUEST_KEY_CONFIRM_DELETE_ATTACHMENT"
        private val errorDialogRequestKey = keyPrefix + "REQUEST_KEY_ERROR_DIALOG"
        private val successDialogRequestKey = keyPrefix + "REQUEST_KEY_SUCCESS_DIALOG"
        // Stores the reason's enum name, or null for a freely chosen reason, which onCreate turns
        // back into a ContactReason.
        fun newInstance(fixedContactReason: ContactReason? = null): ContactFormContentFragment {
            return ContactFormContentFragment().apply {
                arguments = bundleOf(
                    ARG_FIXED_CONTACT_REASON to fixedContactReason?.name
                )
            }
        }
    }
}
