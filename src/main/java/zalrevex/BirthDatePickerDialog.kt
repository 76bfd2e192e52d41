/*
 * Shows a non-cancelable dialog for picking a birth date and reports the outcome through the
 * fragment result API. newInstance puts the initial date and a request key into the arguments.
 * onViewCreated reads the date, preselects it in the picker and wires the picker and done button.
 * Each picker change overwrites birthDate. When the dialog is dismissed, resultBundle is sent
 * under the request key: it carries the dismiss flag unless the done button first replaced it with
 * the chosen date.
 */
package zalrevex

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import app.binding.DatePickerBinding
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.screens.DateTimePickerDialogScreen
import ch.sbb.mobile.android.vnext.common.dialog.BaseDialogFragment
import java.time.LocalDate
import tracking.AtiTrackingHelper

internal class BirthDatePickerDialog : BaseDialogFragment<DatePickerBinding>() {

    private lateinit var birthDate: LocalDate
    override fun isCancelable() = false
    /**
     * The default is the dismiss flag, so any dismissal that does not go through the done button
     * reports dismissResultKey to the caller.
     */
    private var resultBundle: Bundle = bundleOf(dismissResultKey to true)

    override val title: String get() = getString(R.string.label_dateofbirth)

    override val layoutResId get() = R.layout.dialog_birthdate_picker

    override fun bindView(view: View) = DatePickerBinding.bind(view)

    override fun onResume() {
        super.onResume()
        AtiTrackingHelper.getInstance(requireContext()).trackScreen(DateTimePickerDialogScreen)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments the picker and button are left unbound.
        val arguments = arguments ?: return
        birthDate = arguments.getSerializable(ARG_DATE) as LocalDate
        bindDatePicker()
        bindConfirmButton()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // If no request key was passed, no result is published.
        requireArguments().getString(ARG_REQUEST_KEY)?.let { requestKey ->
            setFragmentResult(requestKey, resultBundle)
        }
    }

    // region binding
    private fun bindDatePicker() {
        binding.datePicker.apply {
            setPreviousDateTime(birthDate)
            setOnDateChangedListener(::onDateChanged)
        }
    }

    private fun bindConfirmButton() {
        binding.doneButton.setOnClickListener(::onConfirmClicked)
    }

    // endregion

    // region binding callbacks
    private fun onDateChanged(date: LocalDate) {
        // Only stored here; nothing is sent until the done button is pressed.
        birthDate = date
    }

    private fun onConfirmClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        // This must run before dismiss(), because onDismiss reads resultBundle to build the
        // result.
        resultBundle = bundleOf(dateResultKey to birthDate)
        dismiss()
    }

    // endregion

    companion object Factory {
        private const val ARG_DATE = "ARG_DATE"
        private const val ARG_REQUEST_KEY = "ARG_REQUEST_KEY"

        /**
         * The keys join the canonical name with no separator, giving for example
         * "zalrevex.BirthDatePickerDialogRESULT_KEY_DATE".
         */
        val keyPrefix = BirthDatePickerDialog::class.java.canonicalName!!
        val dateResultKey = keyPrefix + "RESULT_KEY_DATE"
        val dismissResultKey = keyPrefix + "RESULT_KEY_DISMISS"

        fun newInstance(date: LocalDate, requestKey: String) = BirthDatePickerDialog().apply {
            arguments = bundleOf(
                ARG_DATE to date,
                ARG_REQUEST_KEY to requestKey
            )
        }
    }
}
