/*
 * Shows a collapsible header card whose text, button and visible sections follow the current
 * CalsaRaViewState, and whose error strip slides out from under the header. setCalsaRaViewState
 * picks the content and sizes the collapsed placeholder, setExpanded animates the error strip, and
 * the base layout's height hooks turn the collapsed height, the expanded height and the strip's
 * extra height into the header container's height. Loading and refresh flags are merged into one
 * flow that drives the loading line while the view is attached. The setup button sends one of four
 * stored callbacks, chosen by the last state that was shown.
 */
package ch.sbb.mobile.android.vnext.main.elvifen

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.annotation.Px
import androidx.cardview.widget.CardView
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.viewpager.widget.ViewPager
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.calsara.CalsaRaViewState
import ch.sbb.mobile.android.vnext.common.calsara.CalsaRaViewState.AccountBlocked
import ch.sbb.mobile.android.vnext.common.calsara.CalsaRaViewState.AccountIsNotLinkedWithCard
import ch.sbb.mobile.android.vnext.common.calsara.CalsaRaViewState.ActivationPossible
import ch.sbb.mobile.android.vnext.common.calsara.CalsaRaViewState.Available
import ch.sbb.mobile.android.vnext.common.calsara.CalsaRaViewState.Error
import ch.sbb.mobile.android.vnext.common.calsara.CalsaRaViewState.Loading
import ch.sbb.mobile.android.vnext.common.calsara.CalsaRaViewState.LoggedOut
import ch.sbb.mobile.android.vnext.common.calsara.CalsaRaViewState.Unavailable
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.CollapsibleFrameLayout
import app.binding.CalsaRaHeaderBinding
import app.ui.helpers.collectWhenStarted
import app.ui.helpers.dpToPx
import app.ui.helpers.isDarkMode
import app.ui.helpers.setEnabledRecursively
import app.extensions.htmlToBulletList
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlin.math.max

class CalsaRaHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) :
    CollapsibleFrameLayout(context, attrs, defStyleAttr) {

    private val binding: CalsaRaHeaderBinding =
        CalsaRaHeaderBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Holds the last state that was rendered; it starts as Loading, so the first non-loading state
     * always differs by class and is drawn.
     */
    private var viewState: CalsaRaViewState = CalsaRaViewState.Loading(false)

    private val loadingState = MutableStateFlow(true)
    private val refreshingState = MutableStateFlow(true)

    // True while either the state is loading or a refresh is running
    private val combinedLoadingFlow: Flow<Boolean> =
        combine(loadingState, refreshingState) { values: Array<Boolean> -> values.any { it } }

    private var loginClickListener: (() -> Unit)? = null
    private var addCalsaRaCardListener: (() -> Unit)? = null
    private var activateCalsaRaClickListener: (() -> Unit)? = null
    private var openContactFormListener: (() -> Unit)? = null
    private var refreshClickListener: (() -> Unit)? = null

    /**
     * Replaced on every new translation; the previous instance loses its listeners first, so it no
     * longer moves the error header.
     */
    private var heightAnimator2 = ValueAnimator()
    /**
     * Extra pixels that both measured heights add and that onHeightFractionChanged subtracts from
     * the header container.
     */
    private var errorLashHeight = binding.errorHeader.translationY.toInt()
    private var collectJob: Job? = null

    init {
        elevation = resources.getDimension(R.dimen.dp8)
        clipChildren = false
        // The lookup below needs the card to have at least one child, because first() throws on an
        // empty sequence.
        binding.calsaRaMobileView.findViewById<CardView>(R.id.cardview).useCompatPadding = false
        bindClickListeners()
        binding.collapsedHeightPlaceholder.setOnClickListener { onHeaderToggleClick() }
        // Clears the click listener of the card's first child.
        binding.calsaRaMobileView.findViewById<ViewGroup>(R.id.cardview).children.first()
            .setOnClickListener(null)
        isFocusable = true
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
    }

    private fun animateTranslation(translation: Float, duration: Long) {
        // Skips the animation when the header already sits at the target, so a repeated call does
        // not restart it.
        if (translation == binding.errorHeader.translationY) return
        heightAnimator2.removeAllUpdateListeners()
        heightAnimator2 =
            ValueAnimator.ofInt(
                binding.errorHeader.translationY.toInt(),
                translation.toInt()
            ).apply {
                // Each frame moves the header and updates the strip height together, so the
                // measured heights follow the slide.
                addUpdateListener { animator -> applyAnimatedTranslation(animator) }
                interpolator = LinearInterpolator()
                this.duration = duration
                start()
            }
    }

    private fun applyAnimatedTranslation(animator: ValueAnimator) {
        // The cast holds because the animator is built with ofInt.
        val animatedValue = animator.animatedValue as Int
        binding.errorHeader.translationY = animatedValue.toFloat()
        // Only the part of the slide beyond 16dp counts as extra height; with 16dp at 32px, a
        // value of 100 gives 68 and a value of 20 gives 0.
        setErrorLashAdditionalHeight(
            max(0, animatedValue - resources.getDimensionPixelSize(R.dimen.dp16))
        )
    }

    private fun dispatchLoginAction() {
        // Available, Error and Loading fall through to no action; Unavailable shares the contact
        // form with AccountBlocked.
        when (viewState) {
            LoggedOut -> loginClickListener?.invoke()
            AccountIsNotLinkedWithCard -> addCalsaRaCardListener?.invoke()
            ActivationPossible -> activateCalsaRaClickListener?.invoke()
            AccountBlocked, Unavailable -> openContactFormListener?.invoke()
            else -> Unit
        }
    }

    @Px
    private fun getCalsaRaHeaderMinHeight(): Int {
        // Digital-enabled Available states get 80dp to fit the mobile view; every other state uses
        // the shared minimum dimension.
        return when {
            (viewState as? Available)?.digitalCalsaRaEnabled == true -> 80.dpToPx(context)
                .toInt()
            else -> resources.getDimensionPixelSize(R.dimen.swiss_pass_header_min_height)
        }
    }

    private fun setErrorLashAdditionalHeight(@Px height: Int) {
        // resetMeasurement is called before the new height is stored.
        resetMeasurement()
        errorLashHeight = height
    }

    override fun onHeightFractionChanged(heightFraction: Float) {
        // The chevron only shows when there is something to expand, and turns from 0 to -180
        // degrees as the fraction goes from 0 to 1.
        binding.chevron.isVisible = expandedHeight > collapsedHeight
        binding.chevron.rotation = -180 * heightFraction
        val headerContainer = binding.headerContainer
        val layoutParams = headerContainer.layoutParams
        // Interpolates between the two heights minus the strip; with collapsed 200, expanded 500,
        // fraction 0.5 and lash 40 this is 200 + 150 - 40 = 310.
        layoutParams.height =
            (collapsedHeight + heightFraction * (expandedHeight - collapsedHeight) - errorLashHeight).toInt()
        headerContainer.layoutParams = layoutParams
    }

    override fun onPreMeasure() {
        val headerContainer = binding.headerContainer
        val layoutParams = headerContainer.layoutParams
        // Puts the container back to wrap content so it is measured at its natural size, not at
        // the last interpolated height.
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        headerContainer.layoutParams = layoutParams
    }

    fun setExpanded(isVisible: Boolean) {
        // The error header is only reachable by accessibility services while it is slid out.
        binding.errorHeader.importantForAccessibility = if (isVisible) {
            IMPORTANT_FOR_ACCESSIBILITY_YES
        } else {
            IMPORTANT_FOR_ACCESSIBILITY_NO
        }
        // Slides the header down by its own height, or back to 0, over 100 ms.
        animateTranslation(if (isVisible) binding.errorHeader.height.toFloat() else 0F, 100L)
        binding.errorHeader.elevation =
            if (isVisible) resources.getDimension(R.dimen.dp4) else 0f
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isInEditMode) return
        // With no lifecycle owner nothing is collected and collectJob stays null, so the loading
        // line is left as it is.
        collectJob = findViewTreeLifecycleOwner()?.let { owner ->
            owner.collectWhenStarted(combinedLoadingFlow) {
                binding.loadingAnimationLine.isVisible = it
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels the collection so the flow does not drive the view while it is detached.
        collectJob?.cancel()
    }

    fun setCalsaRaViewState(state: CalsaRaViewState) {
        val isLoading = state is Loading
        // Loading only disables the expanded content and raises the loading flag; it returns
        // before viewState changes, so the last real state stays on screen.
        binding.expandedContent.setEnabledRecursively(!isLoading)
        loadingState.value = isLoading
        // Available states are compared by equality so a change in their data (e.g.
        // digitalCalsaRaEnabled) re-renders; all other states compare by class only, so a new
        // Error with a different code is treated as the same state and not re-shown.
        val isSameState = if (state is Available) {
            state == viewState
        } else {
            viewState::class == state::class
        }
        // A repeated state leaves the view untouched, including its texts and measurements.
        if (isLoading || isSameState) return
        viewState = state
        binding.apply {
            when (state) {
                LoggedOut -> {
                    title.text =
                        context.getString(R.string.calsara_compact_info_login_title)
                    val textColor =
                        if (binding.root.context.isDarkMode()) Color.WHITE else Color.BLACK
                    text.text = context.getString(R.string.calsara_compact_info_login_body)
                        .htmlToBulletList(colorInt = textColor)
                    setupButton.text =
                        context.getString(R.string.bravazo_onboarding_sign_in_button_title)
                    // The button id is switched per state, while the click listener stays the same
                    // and dispatches on viewState.
                    setupButton.id = R.id.setupButton
                }
                AccountIsNotLinkedWithCard -> {
                    text.text =
                        context.getString(R.string.label_calsara_error_no_calsara_message_redesign)
                    setupButton.text =
                        context.getString(R.string.calsara_compact_info_link_calsara_add_action)
                    setupButton.id = R.id.setupButton
                }
                AccountBlocked, Unavailable -> {
                    text.text =
                        context.getString(R.string.label_calsara_account_blocked_message_redesign)
                    setupButton.text =
                        context.getString(R.string.label_calsara_account_blocked_button_title)
                    setupButton.id = R.id.contactButton
                }
                ActivationPossible -> {
                    text.text =
                        context.getString(R.string.label_calsara_activation_possible_explanation_redesign)
                    setupButton.text =
                        context.getString(R.string.tutorial_my_calsara_button_ok)
                    setupButton.id = R.id.setupButton
                }
                is Error -> {
                    errorText.text = context.getString(R.string.error_generic_title)
                    errorCode.text = state.exception.errorCodeForDisplay
                    // The refresh button is rebound each time an Error is shown and calls whatever
                    // refresh listener is set at click time.
                    errorRefreshButton.setOnClickListener { onRefreshClick() }
                }
                else -> Unit
            }
            title.isVisible = state is LoggedOut
            // Text stays from an earlier state when Available is shown, so visibility, not
            // clearing, hides it; a blank text also hides the block.
            content.isVisible = (state !is Available)
                    && state !is Error && text.text.isNotBlank()
            errorContainer.isVisible = state is Error
            calsaRaMobileView.isVisible =
                state is Available && state.digitalCalsaRaEnabled
            val layoutParams = collapsedHeightPlaceholder.layoutParams
            // The placeholder sets the collapsed size, so it must be resized when the state
            // changes the minimum height.
            layoutParams.height = getCalsaRaHeaderMinHeight()
            collapsedHeightPlaceholder.layoutParams = layoutParams
        }
        // Called after all visibility and size changes so that both heights reflect the new
        // content.
        resetMeasurement()
    }

    private fun onHeaderToggleClick() {
        // Any height other than the full expanded one, including one taken mid-animation, leads to
        // expand.
        if (height == expandedHeight) collapse() else expand()
    }

    private fun onRefreshClick() {
        refreshClickListener?.invoke()
    }

    private fun bindClickListeners() {
        // One listener serves all states; dispatchLoginAction reads viewState when the click
        // happens.
        binding.setupButton.setOnClickListener { dispatchLoginAction() }
    }

    fun addPageChangeListener(onPageChangeListener: ViewPager.OnPageChangeListener) {
        binding.calsaRaMobileView.addOnPageChangeListener(onPageChangeListener)
    }

    fun setRefreshing(isRefreshing: Boolean) {
        // Merged with the loading flag, so the loading line stays visible until both are false.
        refreshingState.value = isRefreshing
    }

    /**
     * The placeholder height chosen for the state, plus the current error strip height.
     */
    override fun measureCollapsedHeight(): Int =
        getCalsaRaHeaderMinHeight() + errorLashHeight

    /**
     * Uses the container's last measured height, taken after onPreMeasure sets it to wrap content.
     */
    override fun measureExpandedHeight(): Int =
        binding.headerContainer.measuredHeight + errorLashHeight

    /**
     * The listener is read only when the button is clicked, so it can be set or replaced at any
     * time; null disables that action.
     */
    fun setOnActivateCalsaRaClickListener(
        function: (() -> Unit)?,
    ) {
        activateCalsaRaClickListener = function
    }

    fun setOnAddCalsaRaCardListener(function: (() -> Unit)?) {
        addCalsaRaCardListener = function
    }

    fun setOnLoginClickListener(function: (() -> Unit)?) {
        loginClickListener = function
    }

    fun setOnOpenContactFormListener(function: (() -> Unit)?) {
        openContactFormListener = function
    }

    fun setOnRefreshClickListener(function: (() -> Unit)?) {
        refreshClickListener = function
    }
}
