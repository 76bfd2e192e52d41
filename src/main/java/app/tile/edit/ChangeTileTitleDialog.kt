/*
 * Edits a tile's two-line title and returns both lines to the caller. newInstance passes the
 * current lines as arguments, and onViewCreated uses them to prefill the fields. The second field
 * is bound to TileTitleViewModel state: its text flow enables confirm, and queryingFlag drives its
 * error. Confirming posts a result bundle under TAG and dismisses.
 */
package app.tile.edit

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import app.binding.ChangeTileTitleBinding
import app.ui.helpers.collectWhenStarted
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.dialog.BaseDialogFragment

class ChangeTileTitleDialog : BaseDialogFragment<ChangeTileTitleBinding>() {

    private val viewModel by viewModels<TileTitleViewModel>()

    override val layoutResId: Int = R.layout.dialog_tf2_change_tile_title
    override val title: String get() = getString(ch.ubique.sbb.lib.R.string.tf2_title_edit_title)
    override val isTouchOutsideEnabled: Boolean = false

    override fun bindView(view: View) = ChangeTileTitleBinding.bind(view)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without arguments the method returns before any binding, which leaves the fields and the
        // confirm button unwired.
        val args = arguments ?: return

        with(binding) {
            firstLineEditText.bindData(viewModel.firstLineText)
            // This field's error display follows queryingFlag, and errorEvaluation passes
            // onFirstLineChanged, which writes that flag.
            secondLineEditText.bindData(
                stateFlow = viewModel.secondLineText,
                errorOverrideStateFlow = viewModel.queryingFlag,
                errorEvaluation = viewModel.onFirstLineChanged
            )
            // Confirm is enabled only while the second line is non-empty. For example, clearing it
            // to "" disables the button.
            viewLifecycleOwner.collectWhenStarted(viewModel.secondLineText) { secondLine ->
                confirmButton.isEnabled = secondLine.isNotEmpty()
            }

            // The prefill happens after the bindings are set up. getString yields null if a key is
            // absent.
            firstLineEditText.text = args.getString(ARG_FIRST_LINE)
            secondLineEditText.text = args.getString(ARG_SECOND_LINE)
            confirmButton.setOnClickListener {
                // The first line is read from the field itself, the second from the view model's
                // flow.
                setFragmentResult(
                    TAG,
                    bundleOf(
                        RESULT_FIRST_LINE to firstLineEditText.text,
                        RESULT_SECOND_LINE to viewModel.secondLineText.value
                    )
                )
                dismiss()
            }
        }
    }

    companion object {

        val TAG: String = ChangeTileTitleDialog::class.java.canonicalName!!

        private const val ARG_FIRST_LINE = "ARG_FIRST_LINE"
        private const val ARG_SECOND_LINE = "ARG_SECOND_LINE"
        private const val RESULT_FIRST_LINE = "RESULT_FIRST_LINE"
        private const val RESULT_SECOND_LINE = "RESULT_SECOND_LINE"

        /**
         * Supplying both lines here is required, because onViewCreated exits early when arguments
         * are null.
         */
        fun newInstance(firstLine: String, secondLine: String) = ChangeTileTitleDialog().apply {
            arguments = bundleOf(
                ARG_FIRST_LINE to firstLine,
                ARG_SECOND_LINE to secondLine
            )
        }
    }
}
