/*
 * Shows an error as a dialog and reports the user's choice back to the caller through the fragment
 * result API. The companion's create packs all settings into the fragment arguments, onViewCreated
 * reads them to fill the error view and set up the buttons, and onDismiss sends the collected
 * result. The result goes out under the requestCode from the arguments, with the optional extra
 * bundle added, so callers must listen on that same key. An async positive button is the
 * exception: it sends its result right away and leaves the dialog open.
 */
package ch.sbb.mobile.android.vnext.common.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import ch.sbb.mobile.android.vnext.common.R
import ch.sbb.mobile.android.vnext.common.atinternet.TrackingScreen
import ch.sbb.mobile.android.vnext.uicomponents.model.UiError
import app.bindings.mobile.ErrorDialogBinding
import app.ui.helpers.setLoading
import tracking.AtiTrackingHelper

class ErrorDialog : BaseDialogFragment<ErrorDialogBinding>() {

    companion object ErrorDialogFactory {
        val TAG: String = ErrorDialog::class.java.canonicalName

        /** The factory, as most callers name it. */
        val factory: ErrorDialogFactory get() = this
        val tag: String get() = TAG

        /**
         * A zero string resource for positiveRes or negativeRes means that button gets no text of
         * its own, and onViewCreated hides it or swaps in the retry label. A null dialogTitle
         * falls back to the generic error title.
         */
        fun create(
            requestCode: String,
            uiError: UiError,
            @StringRes positiveRes: Int = 0,
            @StringRes negativeRes: Int = 0,
            dialogTitle: String? = null,
            isAsyncPosButton: Boolean = false,
            trackingScreen: TrackingScreen? = null,
            extraResultBundle: Bundle? = null
        ): ErrorDialog {
            return ErrorDialog().apply {
                arguments = bundleOf(
                    ARG_REQUEST_CODE to requestCode,
                    ARG_UI_ERROR to uiError,
                    ARG_DIALOG_TITLE to dialogTitle,
                    ARG_POSITIVE to positiveRes,
                    ARG_NEGATIVE to negativeRes,
                    ARG_IS_ASYNC_POS_BUTTON to isAsyncPosButton,
                    ARG_TRACKING_SCREEN to trackingScreen,
                    ARG_EXTRA_RESULT_BUNDLE to extraResultBundle
                )
            }
        }

        private const val ARG_REQUEST_CODE = "ARG_REQUEST_CODE"
        const val ARG_UI_ERROR = "ARG_UI_ERROR"
        private const val ARG_DIALOG_TITLE = "ARG_DIALOG_TITLE"
        private const val ARG_POSITIVE = "ARG_POSITIVE"
        private const val ARG_NEGATIVE = "ARG_NEGATIVE"
        private const val ARG_TRACKING_SCREEN = "ARG_TRACKING_SCREEN"
        private const val ARG_EXTRA_RESULT_BUNDLE = "ARG_EXTRA_RESULT_BUNDLE"
        const val KEY_ERROR_DIALOG_RESULT = "KEY_ERROR_DIALOG_RESULT"
        const val ERROR_DIALOG_POSITIVE = 1
        const val ERROR_DIALOG_NEGATIVE = 2
        const val KEY_ERROR_DIALOG_EXTRA_BUNDLE_RESULT = "KEY_ERROR_DIALOG_EXTRA_BUNDLE_RESULT"
        private const val ARG_IS_ASYNC_POS_BUTTON = "ARG_IS_ASYNC_POS_BUTTON"
    }

    /**
     * Starts at 0, which matches neither ERROR_DIALOG_POSITIVE nor ERROR_DIALOG_NEGATIVE. A dialog
     * closed without a button press, such as by cancelling it, therefore reports 0.
     */
    private var result = bundleOf(KEY_ERROR_DIALOG_RESULT to 0)
    /**
     * Filled in onViewCreated and read in onDismiss. If the dialog is dismissed before that step
     * runs, the result goes out under an empty key.
     */
    var requestCode: String = ""
        private set

    override val title get() = arguments?.getString(ARG_DIALOG_TITLE) ?: getString(R.string.error)

    override val layoutResId get() = R.layout.dialog_error

    override val scrollView: View get() = binding.scrollView

    override fun bindView(view: View): ErrorDialogBinding = ErrorDialogBinding.bind(view)

    /**
     * Runs on every resume, so the screen is tracked again each time the dialog comes back to the
     * foreground. Nothing is tracked when no TrackingScreen was passed.
     */
    override fun onResume() {
        super.onResume()

        arguments?.getParcelable<TrackingScreen>(ARG_TRACKING_SCREEN)?.let {
            AtiTrackingHelper.get(requireContext()).trackScreen(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let { args ->
            val errorUiModel = args.getParcelable<UiError>(ARG_UI_ERROR) ?: return
            requestCode = args.getString(ARG_REQUEST_CODE, "")

            val negative = args.getInt(ARG_NEGATIVE)
            val positive = args.getInt(ARG_POSITIVE)
            val isAsyncPosButton = args.getBoolean(ARG_IS_ASYNC_POS_BUTTON)

            binding.errorView.showError(errorUiModel)
            with(binding.negative) {
                setOnClickListener {
                    result = bundleOf(KEY_ERROR_DIALOG_RESULT to ERROR_DIALOG_NEGATIVE)
                    dismiss()
                }
                // A zero resource id leaves the text unset and hides the button.
                if (negative != 0) setText(negative)
                visibility = if (negative != 0) View.VISIBLE else View.GONE
            }
            with(binding.positive) {
                setOnClickListener {
                    // The async mode sends POSITIVE together with the extra bundle immediately and
                    // shows loading on the button instead of dismissing. Closing the dialog is
                    // left to the caller, and the later onDismiss sends the current result again.
                    if (isAsyncPosButton) {
                        this.setLoading(true)
                        this@ErrorDialog.setFragmentResult(
                            requestCode,
                            bundleOf(
                                KEY_ERROR_DIALOG_RESULT to ERROR_DIALOG_POSITIVE,
                                KEY_ERROR_DIALOG_EXTRA_BUNDLE_RESULT to requireArguments().getBundle(ARG_EXTRA_RESULT_BUNDLE)
                            )
                        )
                    } else {
                        result = bundleOf(KEY_ERROR_DIALOG_RESULT to ERROR_DIALOG_POSITIVE)
                        dismiss()
                    }
                }
                // Priority is explicit label, then retry, then hidden. For example, positive=0,
                // showRetry=true, negative=0 and not async hides this button, and the error view's
                // own retry button dismisses with POSITIVE. With negative set or async on, this
                // button shows the retry label instead.
                if (positive != 0) {
                    setText(positive)
                    visibility = View.VISIBLE
                } else if (errorUiModel.showRetry) {
                    if (negative != 0 || isAsyncPosButton) {
                        setText(R.string.label_retry_retry)
                        visibility = View.VISIBLE
                    } else {
                        // retry is offered by the error view itself
                        visibility = View.GONE
                        binding.errorView.updateRetryButton(true, null) {
                            result = bundleOf(KEY_ERROR_DIALOG_RESULT to ERROR_DIALOG_POSITIVE)
                            dismiss()
                        }
                    }
                } else {
                    visibility = View.GONE
                }
            }
        }
    }

    /**
     * Attaches the extra bundle, when one was given, to whichever result the button handlers last
     * stored, then publishes it. This runs for every way the dialog can close.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        requireArguments().getBundle(ARG_EXTRA_RESULT_BUNDLE)?.let {
            result.putBundle(KEY_ERROR_DIALOG_EXTRA_BUNDLE_RESULT, it)
        }
        setFragmentResult(requestCode, result)
    }

    private var loading = false

    override val isLoading get() = loading
}
