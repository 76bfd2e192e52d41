/*
 * Vertical, centred error panel with an illustration, title, message, code and retry button. It is
 * configured from XML attributes at construction and later through showError or the individual
 * setters. Each setter stores its value in a field and updates the matching view at once, hiding
 * text whose value is null or empty. One retryCallback, a no-op until set, serves both the plain
 * and the labelled retry button. When the view's height is not WRAP_CONTENT, onMeasure hides or
 * shows the illustration depending on how tall the spacer is measured.
 */
package ch.sbb.mobile.android.vnext.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.isVisible
import ch.sbb.mobile.android.vnext.common.base.SbbBaseActivity
import ch.sbb.mobile.android.vnext.common.features.FeatureAwareApplication
import ch.sbb.mobile.android.vnext.uicomponents.R
import ch.sbb.mobile.android.vnext.uicomponents.model.MessageType
import ch.sbb.mobile.android.vnext.uicomponents.model.MessageType.ERROR
import ch.sbb.mobile.android.vnext.uicomponents.model.UiError
import kotlin.random.Random
import app.dates.ErrorIllustration
import app.ui.binding.ErrorViewBinding
import app.ui.helpers.dpToPx
import uihelpers.getActivity
import app.ui.helpers.getDrawableOrThrow
import app.ui.helpers.setOnTripleClickListener

class ErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    val binding = ErrorViewBinding.inflate(LayoutInflater.from(context), this)
    private var errorType = ERROR

    private var title: String? = null
    private var message: String? = null
    private var code: String? = null
    private var showRetry = false
    private var retryLabel: String? = null
    private var retryCallback: () -> Unit = NoOpAction
    private var showIllustration = true
    /**
     * Chosen once per instance, so the non-ERROR illustration variant stays the same across
     * setErrorType calls.
     */
    private val compactIllustration = Random.nextBoolean()

    /**
     * Matches the ERROR case of setErrorType: a 118dp image plus 32dp. setErrorType recomputes it
     * for other types.
     */
    private var imageHeightThreshold = 118.dpToPx(context) + 32.dpToPx(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER

        // The layout preview gets sample text and a visible retry button so every element shows.
        // XML attributes read next still override these values.
        if (isInEditMode) {
            title = context.getString(R.string.error_generic_title)
            message = resources.getString(R.string.error_generic_text)
            code = "Blub-123"
            showRetry = true
        }

        // Attributes are read first so the setters below push the XML values into the views and
        // apply visibility even for unset values.
        applyStyleAttributes(attrs)
        setTitle(title)
        setMessage(message)
        setCode(code)
        setErrorType(errorType)
        updateRetryButton(showRetry, retryLabel)

        binding.errorRetry.setOnClickListener(::onErrorRetryClick)
        binding.retryButtonWithLabel.setOnClickListener(::onRetryButtonClick)

        binding.errorImage.isVisible = showIllustration
        // The triple-click easter egg is only wired outside edit mode and when the hosting
        // activity is an SbbBaseActivity.
        if (!isInEditMode) {
            context.getActivity()
                ?.let { it as? SbbBaseActivity }
                ?.let { activity ->
                    binding.errorImage.setOnTripleClickListener(
                        EasterEggClickAction(context, activity)
                    )
                }
        }
    }

    @JvmOverloads
    fun updateRetryButton(show: Boolean, label: String?, retry: (() -> Unit)? = null) {
        showRetry = show
        // Without a label the plain errorRetry button is used, and with one the labelled button is
        // used; the other is always hidden, so at most one retry button is visible.
        if (label == null) {
            binding.errorRetry.isVisible = show
            binding.retryButtonWithLabel.isVisible = false
        } else {
            binding.errorRetry.isVisible = false
            binding.retryButtonWithLabel.isVisible = show
            binding.retryButtonWithLabel.text = label
        }
        // A null retry keeps the callback set earlier.
        retry?.let {
            setRetryCallback(it)
        }
    }

    private fun applyStyleAttributes(attributes: AttributeSet?) {
        // Attributes missing from XML fall back to the current field values, and the TypedArray is
        // recycled after reading.
        context.theme.obtainStyledAttributes(attributes, R.styleable.ErrorView, 0, 0)
            .apply {
                title = getString(R.styleable.ErrorView_title) ?: title
                message = getString(R.styleable.ErrorView_message) ?: message
                code = getString(R.styleable.ErrorView_code) ?: code
                // The attribute is an index into MessageType.values() with default 0, so a value
                // outside the enum's range throws ArrayIndexOutOfBoundsException.
                errorType =
                    MessageType.values()[getInt(R.styleable.ErrorView_errorType, 0)]
                showRetry = getBoolean(R.styleable.ErrorView_showRetry, showRetry)
                showIllustration = getBoolean(R.styleable.ErrorView_showIllu, showIllustration)

            }
            .recycle()
    }

    private fun onErrorRetryClick(view: View) {
        retryCallback()
    }

    private class EasterEggClickAction(
        private val context: Context,
        private val activity: SbbBaseActivity
    ) : () -> Unit {

        override fun invoke() {
            // The cast throws ClassCastException if the application is not a
            // FeatureAwareApplication.
            context.applicationContext
                .let { it as FeatureAwareApplication }
                .eastereggHost
                .showEastereggDialog(activity)
        }
    }

    fun showError(error: UiError, retry: (() -> Unit)? = null) {
        setTitle(error.getTitle(context))
        setMessage(error.getMessage(context))
        setCode(error.code)
        setErrorType(error.errorType)
        // The button shows only when the error allows retry and a callback is given. For example,
        // showRetry true with a null retry keeps it hidden.
        updateRetryButton(
            show = error.showRetry && retry != null,
            label = error.retryLabelRes?.let { context.getString(it) },
        )
        retry?.let { setRetryCallback(it) }
    }

    private fun onRetryButtonClick(view: View) {
        retryCallback()
    }

    private fun setRetryCallback(callback: () -> Unit) {
        retryCallback = callback
    }

    fun setTitle(title: String?) {
        this.title = title
        binding.errorTitle.isVisible = !title.isNullOrEmpty()
        binding.errorTitle.text = title
    }

    fun setMessage(message: String?) {
        this.message = message
        binding.errorMessage.isVisible = !message.isNullOrEmpty()
        binding.errorMessage.text = message
    }

    fun setErrorType(errorType: MessageType) {
        this.errorType = errorType

        // ERROR gives a 118dp image and a 150dp threshold, and other types give 145dp and 177dp.
        // The pixel height is truncated to Int.
        val errorBaseHeight = (if (errorType == ERROR) 118 else 145).dpToPx(context)
        imageHeightThreshold = errorBaseHeight + 32.dpToPx(context)
        binding.errorImage.layoutParams = binding.errorImage.layoutParams.apply {
            height = errorBaseHeight.toInt()
        }

        // ERROR always uses illu_error, while other types use the variant picked by
        // compactIllustration.
        binding.errorImage.setImageDrawable(
            context.getDrawableOrThrow(
                if (errorType != ERROR) ErrorIllustration.getIllustrationRes(compactIllustration) else R.drawable.illu_error
            )
        )
    }

    fun setCode(code: String?) {
        this.code = code

        binding.errorCode.isVisible = !code.isNullOrEmpty()
        // The text is formatted even when code is null or empty, while the view is hidden.
        binding.errorCode.text = context.getString(R.string.error_code, code)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // The spacer's measured height drives the image. At 0 the image is hidden, and above half
        // the threshold (75dp for ERROR) it is shown. Heights in between keep the current state,
        // so the image does not flicker near one cutoff.
        if (layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            if (showIllustration) {
                if (binding.space.measuredHeight == 0) {
                    binding.errorImage.isVisible = false
                }
                if (binding.space.measuredHeight > imageHeightThreshold / 2) {
                    binding.errorImage.isVisible = true
                }
            }
        }
    }

    /**
     * Default callback, so a retry click before any callback is set does nothing.
     */
    private object NoOpAction : () -> Unit {
        override fun invoke() {
        }
    }
}
