/*
 * Shows a dialog with a title, optional text, an image and up to three buttons, all configured
 * from the argument bundle built by the two factory methods. It reports the outcome through the
 * fragment result API under the request code. Each button click replaces resultBundle with that
 * button's text resource id and dismisses, and onDismiss then delivers the bundle, so a dismissal
 * without a button delivers the initial 0. An async positive button instead sends its result at
 * once, shows loading and leaves the dialog open. The async flag it stores stops onDismiss from
 * sending a second result.
 */
package ch.sbb.mobile.android.vnext.common.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import app.bindings.mobile.ImageTextDialogBinding
import ch.sbb.mobile.android.vnext.common.R
import ch.sbb.mobile.android.vnext.common.atinternet.TrackingScreen
import app.ui.helpers.setLoading
import tracking.AtiTrackingHelper

/**
 * A generic dialog fragment to render title, text, options (positive, negative, neutral), image.
 * To use it, setup a fragment result listener using the "requestCode" provided.
 * The result holds under KEY_SIMPLE_DIALOG_RESULT the text resource of the clicked button,
 * or 0 if the dialog was closed without a button.
 * If you pass "extraResultBundle" as argument as well, this may contain additional result data.
 */
class SimpleDialogFragment : BaseDialogFragment<ImageTextDialogBinding>() {
    companion object {
        private const val ARG_TITLE_RES = "ARG_TITLE_RES"
        private const val ARG_TEXT_RES = "ARG_TEXT_RES"
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_TEXT = "ARG_TEXT"
        private const val ARG_POSITIVE = "ARG_POSITIVE"
        private const val ARG_NEGATIVE = "ARG_NEGATIVE"
        private const val ARG_NEUTRAL = "ARG_NEUTRAL"
        private const val ARG_DRAWABLE = "ARG_DRAWABLE"
        private const val ARG_REQUEST_CODE = "ARG_REQUEST_CODE"
        private const val ARG_IS_ASYNC_POS_BUTTON = "ARG_IS_ASYNC_POS_BUTTON"
        private const val ARG_TRACKING_SCREEN = "ARG_TRACKING_SCREEN"
        private const val ARG_EXTRA_RESULT_BUNDLE = "ARG_EXTRA_RESULT_BUNDLE"

        const val KEY_SIMPLE_DIALOG_RESULT = "KEY_SIMPLE_DIALOG_RESULT"
        const val KEY_SIMPLE_DIALOG_EXTRA_RESULT = "KEY_SIMPLE_DIALOG_EXTRA_RESULT"
        const val KEY_SIMPLE_DIALOG_ASYNC = "KEY_SIMPLE_DIALOG_ASYNC"

        /**
         * Both getTag and getCanonicalName yield the class's canonical name; the !! holds because
         * a named top-level class always has one.
         */
        fun getTag(): String = SimpleDialogFragment::class.java.canonicalName!!

        private val canonicalName = SimpleDialogFragment::class.java.canonicalName!!
        fun getCanonicalName() = canonicalName

        /**
         * Builds the dialog from resource ids, where 0 for any id omits that part; a titleRes of 0
         * leaves the title null, since ARG_TITLE is never set here.
         */
        fun newInstance(
            requestCode: String,
            titleRes: Int,
            textRes: Int = 0,
            drawableRes: Int = 0,
            positiveRes: Int = 0,
            negativeRes: Int = 0,
            neutralRes: Int = 0,
            isAsyncPosButton: Boolean = false,
            trackingScreen: TrackingScreen? = null,
            extraResultBundle: Bundle? = null
        ): SimpleDialogFragment {
            val dialog = SimpleDialogFragment()
            dialog.arguments = bundleOf(
                ARG_TITLE_RES to titleRes,
                ARG_TEXT_RES to textRes,
                ARG_POSITIVE to positiveRes,
                ARG_NEGATIVE to negativeRes,
                ARG_NEUTRAL to neutralRes,
                ARG_DRAWABLE to drawableRes,
                ARG_REQUEST_CODE to requestCode,
                ARG_IS_ASYNC_POS_BUTTON to isAsyncPosButton,
                ARG_TRACKING_SCREEN to trackingScreen,
                ARG_EXTRA_RESULT_BUNDLE to extraResultBundle
            )
            return dialog
        }

        /**
         * Same as newInstance but with literal title and text strings; the *_RES keys are absent,
         * so Bundle.getInt reads them as 0 and the title and text lookups fall back to these
         * strings.
         */
        fun newInstanceWithText(
            requestCode: String,
            title: String,
            text: String,
            drawableRes: Int = 0,
            positiveRes: Int = 0,
            negativeRes: Int = 0,
            neutralRes: Int = 0,
            isAsyncPosButton: Boolean = false,
            trackingScreen: TrackingScreen? = null,
            extraResultBundle: Bundle? = null
        ): SimpleDialogFragment {
            val dialog = SimpleDialogFragment()
            dialog.arguments = bundleOf(
                ARG_TITLE to title,
                ARG_TEXT to text,
                ARG_POSITIVE to positiveRes,
                ARG_NEGATIVE to negativeRes,
                ARG_NEUTRAL to neutralRes,
                ARG_DRAWABLE to drawableRes,
                ARG_REQUEST_CODE to requestCode,
                ARG_IS_ASYNC_POS_BUTTON to isAsyncPosButton,
                ARG_TRACKING_SCREEN to trackingScreen,
                ARG_EXTRA_RESULT_BUNDLE to extraResultBundle
            )
            return dialog
        }
    }

    val isAsync: Boolean = false

    /**
     * Result to deliver on dismiss; it starts at 0 so a dismissal not caused by a button reports
     * 0, and each click replaces it with a fresh bundle.
     */
    private var resultBundle: Bundle = bundleOf(KEY_SIMPLE_DIALOG_RESULT to 0)

    var requestCode: String = ""
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read here so sendResult has the key before any click or dismissal; a missing argument
        // leaves it empty.
        requestCode = requireArguments().getString(ARG_REQUEST_CODE, "")
    }

    override fun bindView(view: View) = ImageTextDialogBinding.bind(view)
    override val layoutResId get() = R.layout.dialog_simple

    /**
     * A non-zero ARG_TITLE_RES wins over ARG_TITLE; the title is null when there are no arguments.
     */
    override val title: String? get() {
        return arguments?.let {
            if (it.getInt(ARG_TITLE_RES) != 0) {
                getString(it.getInt(ARG_TITLE_RES))
            } else {
                it.getString(ARG_TITLE)
            }
        }
    }

    override val scrollView: View get() {
        return binding.scrollView
    }

    /**
     * Copies the caller's extra bundle into resultBundle under KEY_SIMPLE_DIALOG_EXTRA_RESULT
     * before publishing, so listeners get the button id and the extra data in one bundle.
     */
    private fun sendResult() {
        val extraResultBundle = requireArguments().getBundle(ARG_EXTRA_RESULT_BUNDLE)
        extraResultBundle?.let { resultBundle.putBundle(KEY_SIMPLE_DIALOG_EXTRA_RESULT, it) }
        setFragmentResult(requestCode, resultBundle)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Example: a negative click after an async positive click replaces resultBundle without
        // the async key, so this dismissal sends a second result carrying the negative id.
        if (!resultBundle.containsKey(KEY_SIMPLE_DIALOG_ASYNC)) {
            // An async positive button has already sent its result on click
            sendResult()
        }
    }

    override fun onResume() {
        super.onResume()
        // Tracks the screen on every resume, not only the first, and only when a TrackingScreen
        // was passed.
        arguments?.getParcelable<TrackingScreen>(ARG_TRACKING_SCREEN)?.let { screen ->
            AtiTrackingHelper.get(requireContext()).trackScreen(screen)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments nothing is bound and the views keep their layout defaults.
        val arguments = arguments ?: return
        val isAsyncPosButton = arguments.getBoolean(ARG_IS_ASYNC_POS_BUTTON)

        binding.also {
            // As with the title, a text resource wins over a text string.
            if (arguments.getInt(ARG_TEXT_RES) != 0) {
                it.text.setText(arguments.getInt(ARG_TEXT_RES))
            } else {
                it.text.text = arguments.getString(ARG_TEXT)
            }

            // Hides the text view when neither source gave visible text, e.g. newInstance with
            // textRes 0, where ARG_TEXT is absent.
            it.text.isVisible = it.text.text.isNotBlank()

            val drawableRes = arguments.getInt(ARG_DRAWABLE)
            val neutralRes = arguments.getInt(ARG_NEUTRAL)
            val negativeRes = arguments.getInt(ARG_NEGATIVE)
            val positiveRes = arguments.getInt(ARG_POSITIVE)

            // setImageResource(0) clears the image, and the view is hidden in that case.
            it.image.setImageResource(drawableRes)
            it.image.isVisible = drawableRes != 0

            // Listeners are attached even to hidden buttons; setText runs only for non-zero ids
            // because 0 is not a valid resource id.
            it.neutral.setOnClickListener(onNeutralClicked(neutralRes))
            if (neutralRes != 0) it.neutral.setText(neutralRes)
            it.neutral.isVisible = neutralRes != 0

            it.negative.setOnClickListener(onNegativeClicked(negativeRes))
            if (negativeRes != 0) it.negative.setText(negativeRes)
            it.negative.isVisible = negativeRes != 0

            it.positive.setOnClickListener(onPositiveClicked(isAsyncPosButton, it, positiveRes))
            if (positiveRes != 0) it.positive.setText(positiveRes)
            it.positive.isVisible = positiveRes != 0
        }
    }

    /**
     * Returns the click handler; resultCode is the button's text resource id, which becomes the
     * reported result.
     */
    private fun onPositiveClicked(
        isAsyncButton: Boolean,
        binding: ImageTextDialogBinding,
        resultCode: Int
    ): (View) -> Unit = {
        if (isAsyncButton) {
            // Async path: the dialog stays open with the button loading, the result goes out now,
            // and the async key stops onDismiss from resending it.
            binding.positive.setLoading(true)
            resultBundle = bundleOf(KEY_SIMPLE_DIALOG_RESULT to resultCode, KEY_SIMPLE_DIALOG_ASYNC to true)
            sendResult()
        } else {
            // Set before dismiss() because onDismiss reads resultBundle to send it.
            resultBundle = bundleOf(KEY_SIMPLE_DIALOG_RESULT to resultCode)
            dismiss()
        }
    }

    /**
     * Negative and neutral behave like a non-async positive: store the id, then dismiss so
     * onDismiss sends it.
     */
    private fun onNegativeClicked(resultCode: Int): (View) -> Unit = {
        resultBundle = bundleOf(KEY_SIMPLE_DIALOG_RESULT to resultCode)
        dismiss()
    }

    private fun onNeutralClicked(resultCode: Int): (View) -> Unit = {
        resultBundle = bundleOf(KEY_SIMPLE_DIALOG_RESULT to resultCode)
        dismiss()
    }
}
