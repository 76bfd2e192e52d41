/*
 * Drives the check-in and check-out screen. It builds a BravaZoViewModel from local stores and the
 * shared BravaZoManager, then collects their flows to switch between the onboarding, controls and
 * error layouts. The same flows run the layered illustration animation, a travel-time chronometer
 * and a three-minute idle countdown. User actions on the slider, travel class tabs, card stack,
 * departure button and header go to the manager or view model, or open dialogs. Dialog results
 * come back through listeners registered in onCreate under string request keys, so each dialog
 * opened here must use the key its listener expects. errorBottomSheetBehavior must be assigned in
 * onViewCreated before the collectors that read it start, and countDownTimer is cancelled when the
 * view is destroyed or the journey leaves the idle state.
 */
package app.bravazo

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.CountDownTimer
import android.os.SystemClock
import android.text.SpannableStringBuilder
import android.util.Size
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.text.bold
import androidx.core.text.buildSpannedString
import androidx.core.view.doOnLayout
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.transition.TransitionManager
import androidx.transition.ChangeBounds
import app.binding.BravaZoScreenBinding
import app.commuting2.AuthManager
import app.db.tables.TravelersDbTable
import app.bravazo.journey.TripSummaryFragment
import app.contactform.ContactFormFragment
import app.bravazo.vouchers.BravaZoVouchersDialog
import app.extensions.registerForPermission
import app.extensions.replaceMatches
import app.extensions.showDialog
import app.journey.JourneyState
import app.journey.RecoveryAction
import app.journey.ScreenState
import app.paymentmethod.add.AddPaymentMethodDialogFragment
import app.preferences.PaymentPrefs
import app.preferences.UserAccountStore
import app.tabs.BaseBindingFragment
import app.tabs.ToggleListener
import tracking.AtiTrackingHelper
import app.traveler.LoggedInTravelerDetailDialog
import app.ui.helpers.collectWhenResumed
import app.ui.helpers.collectWhenStarted
import app.ui.helpers.dpToPx
import app.ui.helpers.selectTabIfChanged
import app.ui.helpers.setDebouncedOnClickListener
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.clicks.BravaZoCheckInClick
import ch.sbb.mobile.android.vnext.common.atinternet.clicks.BravaZoCheckOutClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.BravaZoChangeDepartureScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.BravaZoOnboardingScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.BravaZoScreen
import ch.sbb.mobile.android.vnext.common.dialog.ErrorDialog
import ch.sbb.mobile.android.vnext.common.dialog.ListDialog
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodsDto
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.common.model.AllowedPaymentMethodsPerRole
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelClass
import ch.sbb.mobile.android.vnext.featureeasyride.BravaZoManager
import ch.sbb.mobile.android.vnext.featureeasyride.exceptions.ZalririxFirstRideException
import ch.sbb.mobile.android.vnext.featureeasyride.exceptions.ZalririxNoPaymentMethodAvailableException
import ch.sbb.mobile.android.vnext.featureeasyride.exceptions.ZalririxNoPaymentMethodSetException
import ch.sbb.mobile.android.vnext.featureeasyride.views.BravaZoSliderBox
import ch.sbb.mobile.android.vnext.main.profile.help.feedback.model.ContactReason
import ch.sbb.mobile.android.vnext.uicomponents.model.MessageType
import ch.sbb.mobile.android.vnext.uicomponents.model.UiError
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundConstraintLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import navigation.Section
import paymentmethod.add.PaymentMethodAddContentFragment
import paymentmethodselection.PaymentMethodSelectionDialog
import personaldata.PersonalDataFragment
import bravazo.BravaZoViewModel
import bravazo.onboarding.TermsDialogFragment
import ui.animation.LayerAnimation
import ui.animation.WeightedFrame
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import app.connection.mapper.BrowserIntents
import app.connection.mapper.DeviceIdentity
import app.location2.LocationSettingsResolver
import ch.sbb.mobile.android.vnext.featureeasyride.views.opengl.AnimatedIlluView
import java.util.regex.MatchResult

class BravaZoFragment : BaseBindingFragment<BravaZoScreenBinding>(R.layout.fragment_bravazo), ToggleListener {
    /**
     * Each store is fetched lazily because requireContext() only works once the fragment is
     * attached, so the first access has to come from a lifecycle callback or later.
     */
    private val bravaZoManager by lazy { BravaZoManager.get(requireContext()) }
    private val paymentMethodsStore by lazy { PaymentPrefs.get(requireContext()) }
    private val preferencesStore by lazy { UserAccountStore.get(requireContext()) }

    private val trackingHelper by lazy { AtiTrackingHelper.get(requireContext()) }

    /**
     * The factory lambda runs on the first access of viewModel and resolves the lazy stores at
     * that point; the view model gets the same bravaZoManager instance this fragment calls
     * directly.
     */
    private val viewModel: BravaZoViewModel by viewModels {
        BravaZoViewModel.BravaZoViewModelFactory(
            TravelersDbTable(requireContext()),
            bravaZoManager,
            preferencesStore,
            paymentMethodsStore,
            AuthManager.get(requireContext()),
            requireContext(),
        )
    }

    /**
     * Holds the running idle countdown so the journey-state collector can cancel the previous one
     * before starting another, and onDestroyView can stop it.
     */
    private var countDownTimer: CheckInCountdownTimer? = null

    /**
     * Assigned in onViewCreated before setupViewState starts collecting; that collector and the
     * error sheet sizing read it.
     */
    private lateinit var errorBottomSheetBehavior: BottomSheetBehavior<RoundConstraintLayout>

    /**
     * With details shown, the checked-out illustration is moved up by 200dp. Otherwise the
     * onboarding illustration sits at offset 0 and is explicitly un-hidden, because the ad and
     * animation code may have hidden it.
     */
    private fun setIlluState(areDetailsVissible: Boolean) {
        val contentLayout = binding.contentLayout
        if (areDetailsVissible) {
            contentLayout.illuRes = R.drawable.illu_easy_ride_checked_out
            contentLayout.illuTranslationY = (-200).dpToPx(requireContext())
        } else {
            contentLayout.illuRes = R.drawable.illu_easy_ride_onboarding
            contentLayout.illuTranslationY = 0f
            contentLayout.illuHidden = false
        }
    }

    private fun updatePaymentMethod() {
        // Reads the stored selection on every call, so callers invoke this after anything that may
        // change the stored payment method.
        val paymentMethodType = paymentMethodsStore.paymentMethod?.paymentMethodType
        if (paymentMethodType != null) {
            binding.creditCardStack.topImageResource = paymentMethodType.getDrawableResourceId()
            binding.creditCardStack.setContentDescription(getString(R.string.accessibility_payment_method_stack_selected, getString(paymentMethodType.getNameResourceId())))
        } else {
            // When no type is stored, the stack shows a generic icon and uses the prompt to choose
            // a method as its accessibility text.
            binding.creditCardStack.topImageResource = R.drawable.ic_payment_unknown
            binding.creditCardStack.setContentDescription(getString(R.string.label_choosePreferredPaymentMethod))
        }
    }

    // Animation
    private fun setAnimationRunning(started: Boolean) {
        with(binding) {
            if (started) {
                // When starting without acceleration, the static illustration stays visible; with
                // acceleration it is hidden at once. The callback passed to startAnimation then
                // sets illuHidden to whatever animating reports at the moment the callback runs.
                contentLayout.illuHidden = !animatedIllu.withAcceleration
                animatedIllu.startAnimation { contentLayout.illuHidden = animatedIllu.animating }
            } else {
                // Stopping always reveals the static illustration again before the animated view
                // halts.
                contentLayout.illuHidden = false
                animatedIllu.stopAnimation()
            }
        }
    }

    // Ads
    private fun setupAd() {
        // The lambda reads the current bounds each time it is called. Example: a content width of
        // 1080 px, a slider sheet top at 1500 and an ad top at 400 give the ad 1080 x 1100 px.
        binding.adView.availableSizeProvider = { Size(binding.contentLayout.width, binding.sliderBoxBottomSheet.top - binding.adView.top) }
        // combine emits whenever either flow changes. It pairs whether an ad has loaded with
        // whether the journey is in ReadyState; any adLoadedFlow value other than true, including
        // null, counts as not loaded.
        collectWhenResumed(
            viewLifecycleOwner,
            combine(binding.adView.adLoadedFlow.map { it == true }, bravaZoManager.journeyState) { adAvailable, state ->
                adAvailable to (state is JourneyState.ReadyState)
            },
        ) {
            // The first value says whether an ad is loaded and the second whether the journey is
            // ready. The static illustration gives way to the ad only in the ready state and is
            // left untouched otherwise.
            val (availableSizes, journeyState) = it
            with(binding) {
                adView.isVisible = availableSizes
                if (journeyState) contentLayout.illuHidden = availableSizes
            }
        }
    }

    private fun setupAnimatedIllu() {
        val context = requireContext()

        // Each LayerAnimation gets a distance from 0 to 12 and a spacing given in dp and converted
        // to px with this context. The drawable passed after the set is the same window asset that
        // the last layer uses.
        binding.animatedIllu.setLayers(
            setOf(
                LayerAnimation(
                    distance = 0,
                    frames = listOf(
                        WeightedFrame(duration = 1.0, frames = listOf(R.drawable.anim_asset_himmel_links, R.drawable.anim_asset_himmel_rechts)),
                    ),
                    spacing = 70.dpToPx(context),
                    addOffscreenSpacingToPattern = true,
                ),
                LayerAnimation(
                    distance = 1,
                    frames = listOf(
                        WeightedFrame(duration = 1.0, frames = listOf(R.drawable.anim_asset_berge_links, R.drawable.anim_asset_berge_rechts)),
                    ),
                    spacing = 120.dpToPx(context),
                    addOffscreenSpacingToPattern = true,
                ),
                LayerAnimation(
                    distance = 2,
                    frames = listOf(
                        WeightedFrame(duration = 1.0, frames = listOf(R.drawable.anim_asset_hills_back_start_links, R.drawable.anim_asset_hills_back_start_rechts)),
                        WeightedFrame(duration = 1.0, frames = listOf(R.drawable.anim_asset_hills_back_links, R.drawable.anim_asset_hills_back_rechts)),
                    ),
                    spacing = 300.dpToPx(context),
                    addOffscreenSpacingToPattern = true,
                    loop = true,
                ),
                LayerAnimation(
                    distance = 3,
                    frames = listOf(
                        WeightedFrame(duration = 1.0, frames = listOf(R.drawable.anim_asset_train_small), hideAfter = 10000),
                    ),
                    spacing = 500.dpToPx(context),
                    alignToBottom = true,
                ),
                LayerAnimation(
                    distance = 4,
                    frames = listOf(
                        WeightedFrame(duration = 1.0, frames = listOf(R.drawable.anim_asset_start_haus_2), hideAfter = 1200),
                    ),
                    spacing = 300.dpToPx(context),
                    repeat = false,
                ),
                LayerAnimation(
                    distance = 5,
                    frames = listOf(
                        WeightedFrame(duration = 1.0, frames = listOf(R.drawable.anim_asset_start_hb)),
                    ),
                    spacing = 400.dpToPx(context),
                    addOffscreenSpacingToPattern = true,
                    repeat = false,
                ),
                LayerAnimation(
                    distance = 6,
                    frames = listOf(
                        WeightedFrame(duration = 1.0, frames = listOf(R.drawable.anim_asset_start_haus_1), hideAfter = 750),
                    ),
                    spacing = 500.dpToPx(context),
                    repeat = false,
                ),
                LayerAnimation(
                    distance = 7,
                    frames = listOf(
                        WeightedFrame(
                            duration = 1.0,
                            frames = listOf(
                                R.drawable.anim_asset_tannen_gross_ansatz_links,
                                R.drawable.anim_asset_tannen_gross_ansatz_mitte,
                                R.drawable.anim_asset_tannen_gross_ansatz_rechts,
                            ),
                            hideAfter = 4000,
                        ),
                    ),
                    spacing = 1100.dpToPx(context),
                ),
                LayerAnimation(
                    distance = 8,
                    frames = listOf(
                        WeightedFrame(duration = 1.0, frames = listOf(R.drawable.anim_asset_hills_front_start_links, R.drawable.anim_asset_hills_front_start_mitte, R.drawable.anim_asset_hills_front_start_rechts)),
                        WeightedFrame(duration = 1.0, frames = listOf(R.drawable.anim_asset_hills_front_links, R.drawable.anim_asset_hills_front_mitte, R.drawable.anim_asset_hills_front_rechts)),
                    ),
                    spacing = 1100.dpToPx(context),
                    addOffscreenSpacingToPattern = true,
                    loop = true,
                ),
                LayerAnimation(
                    distance = 9,
                    frames = listOf(
                        WeightedFrame(
                            duration = 1.0,
                            frames =
                                listOf(
                                    R.drawable.anim_asset_tannen_gross_ansatz_links,
                                    R.drawable.anim_asset_tannen_gross_ansatz_mitte,
                                    R.drawable.anim_asset_tannen_gross_ansatz_rechts,
                                ),
                            hideAfter = 7500,
                        ),
                    ),
                    spacing = 1100.dpToPx(context),
                ),
                LayerAnimation(
                    distance = 10,
                    frames = listOf(
                        WeightedFrame(duration = 1.0, frames = listOf(R.drawable.anim_asset_tannen_gross), hideAfter = 9000),
                        WeightedFrame(duration = 1.0, frames = listOf(R.drawable.anim_asset_tannen_wald_2), hideAfter = 10000),
                        WeightedFrame(duration = 1.0, frames = listOf(R.drawable.anim_asset_tree_1), hideAfter = 12000),
                        WeightedFrame(duration = 1.0, frames = listOf(R.drawable.anim_asset_tree_2), hideAfter = 15000),
                    ),
                    spacing = 2000.dpToPx(context),
                ),
                LayerAnimation(
                    distance = 11,
                    frames = listOf(
                        WeightedFrame(
                            duration = 1.0,
                            frames = listOf(
                                R.drawable.anim_asset_train_front,
                                R.drawable.anim_asset_train_wagon,
                                R.drawable.anim_asset_train_wagon,
                                R.drawable.anim_asset_train_wagon,
                                R.drawable.anim_asset_train_wagon,
                                R.drawable.anim_asset_train_wagon,
                                R.drawable.anim_asset_train_wagon,
                                R.drawable.anim_asset_train_end,
                            ),
                            hideAfter = 300_000,
                        ),
                    ),
                    spacing = 10000.dpToPx(context),
                    alignToBottom = true,
                ),
                LayerAnimation(
                    distance = 12,
                    frames = listOf(
                        WeightedFrame(duration = 1.0, frames = listOf(R.drawable.anim_asset_window)),
                    ),
                    spacing = 0f,
                    addOffscreenSpacingToPattern = true,
                    repeat = false,
                ),
            ),
            ContextCompat.getDrawable(context, R.drawable.anim_asset_window),
        )

        // The animation runs while checkState holds a value and stops when it becomes null.
        // Collection is tied to the resumed state, and onPause also stops the animation.
        collectWhenResumed(viewLifecycleOwner, bravaZoManager.checkState) { setAnimationRunning(it != null) }

        // Tapping toggles the animation. When idle, acceleration is switched on and the animation
        // starts; when running, acceleration is switched off and it stops.
        binding.bravaZoTriggerAnimation.setOnClickListener {
            binding.animatedIllu.withAcceleration = !binding.animatedIllu.animating
            setAnimationRunning(!binding.animatedIllu.animating)
        }
    }

    private fun setupHeader() {
        // The header rebinds on every view-state emission while the fragment is started. Its edit
        // button opens the traveler detail dialog and its vouchers button opens the vouchers
        // dialog.
        collectWhenStarted(viewLifecycleOwner, viewModel.observeViewState()) { binding.header.bind(it) }
        binding.header.setOnEditClickListener { showTravelerDetailDialog() }
        binding.header.setOnVouchersClickListener { showCheckoutDialog() }
    }

    private fun setupViewState() {
        // A null screen state means onboarding: only the welcome view shows and the error sheet is
        // hidden. Any non-null state shows the header, the slider sheet and the toolbar extension.
        collectWhenStarted(viewLifecycleOwner, viewModel.screenState) { state ->
            with(binding) {
                header.isVisible = state != null
                sliderBoxBottomSheet.isVisible = state != null
                toolbarExtension.isVisible = state != null
                onboardingWelcome.isVisible = state == null
            }
            if (state == null) {
                errorBottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            }
            setIlluState(state != null)
            // Controls replace any error, so the error sheet is hidden first. The delayed
            // ChangeBounds transition then animates the size and position changes inside the
            // slider sheet caused by the visibility updates below.
            if (state is ScreenState.ControlsState) {
                errorBottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                TransitionManager.beginDelayedTransition(binding.sliderBoxBottomSheet, ChangeBounds())
                with(binding) {
                    // Exactly one of fromLabel and checkedInInformation is visible. The departure
                    // label shows when showSelectedStation is true; otherwise the checked-in info
                    // shows and the payment method icon is refreshed.
                    fromLabel.isVisible = state.showSelectedStation
                    checkedInInformation.isVisible = !state.showSelectedStation

                    if (state.showSelectedStation) {
                        val selectedStationName = state.selectedStation
                        if (selectedStationName != null) {
                            // Example: a selected station "Bern" yields the departing-at label, ":
                            // " and Bern in bold. Without a station, only the bold
                            // location-being-determined text is shown.
                            fromLabel.text =
                                buildSpannedString {
                                    append(getString(R.string.label_departingat))
                                    append(": ")
                                    bold {
                                        append(selectedStationName)
                                    }
                                }
                        } else {
                            fromLabel.text =
                                buildSpannedString {
                                    bold { append(getString(R.string.label_locationbeingdetermined)) }
                                }
                        }
                    } else {
                        updatePaymentMethod()
                    }

                    // INVISIBLE rather than GONE keeps the button's space, so the surrounding
                    // layout does not shift when it is hidden.
                    changeDepartureButton.visibility = if (state.isChangeDepartureButtonVisible) View.VISIBLE else View.INVISIBLE
                    changeDepartureButton.isEnabled = state.isChangeDepartureButtonEnabled

                    travelClassTabLayout.isVisible = state.isTravelClassTabLayoutVisible
                    travelClassTabLayout.isEnabled = state.isTravelClassTabLayoutEnabled

                    creditCardStack.isEnabled = state.isPaymentMethodButtonEnabled

                    header.areHeaderButtonsEnabled = state.areHeaderButtonsEnabled
                }
            } else if (state is ScreenState.Error) {
                // The error sheet reuses one action button and replaces its listener on each Error
                // state. A null actionButtonAction hides the button, while a null actionButtonText
                // keeps whatever text the button already had.
                with(binding) {
                    errorTitle.setText(state.title)
                    errorMessage.text = getString(state.message, "")
                    errorActionButton.isVisible = state.actionButtonAction != null
                    state.actionButtonText?.let { errorActionButton.setText(it) }
                    // The listener is set with a 300 ms debounce and reads actionButtonAction from
                    // the state captured here.
                    errorActionButton.setDebouncedOnClickListener(300L) {
                        state.actionButtonAction?.let { handleDialogEvent(it) }
                    }
                    header.areHeaderButtonsEnabled = true

                    // Sizing waits for contentLayout's next layout, so the slider sheet has a real
                    // width and height to copy.
                    contentLayout.doOnLayout {
                        val anchor = binding.sliderBoxBottomSheet
                        val sheet = binding.errorStateBottomSheet
                        // The error sheet is measured at exactly the slider sheet's width with
                        // unbounded height, to learn how tall its content wants to be. Example:
                        // with a 600 px slider sheet, content of 800 px gets WRAP_CONTENT, while
                        // content of 400 px gets a fixed 600 px so both sheets line up.
                        sheet.measure(View.MeasureSpec.makeMeasureSpec(binding.sliderBoxBottomSheet.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
                        val anchorHeight = anchor.height
                        val measuredHeight = sheet.measuredHeight
                        val finalHeight = if (anchorHeight < measuredHeight) {
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        } else {
                            anchorHeight
                        }
                        val layoutParams = sheet.layoutParams
                        layoutParams.height = finalHeight
                        sheet.layoutParams = layoutParams
                        // onLayoutChild makes the behavior pick up the new height before the state
                        // change, so the expanded position comes from the resized sheet. The
                        // screen is tracked only after the sheet is expanded.
                        errorBottomSheetBehavior.onLayoutChild(coordinator, sheet, 0)
                        errorBottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                        state.trackingEvent?.let { trackingHelper.trackScreen(it) }
                    }
                }
            }
        }

        // checkInTimeInMillis is wall-clock time, but Chronometer.base uses elapsedRealtime, so
        // the elapsed ride time is converted. Example: a check-in 90 000 ms ago gives base = now −
        // 90 000, and the chronometer shows 01:30. A null check state stops it.
        collectWhenStarted(viewLifecycleOwner, bravaZoManager.checkState) {
            val startTime = it?.checkInTimeInMillis
            if (startTime != null) {
                val duration = System.currentTimeMillis() - startTime
                with(binding.travelTime) {
                    base = SystemClock.elapsedRealtime() - duration
                    start()
                }
            } else {
                binding.travelTime.stop()
            }
        }
    }

    // Payment Method
    private fun showPaymentMethodsHint(allowedPaymentMethods: AllowedPaymentMethodsPerRole) {
        // The add dialog is limited to the given allowed methods; its dismissal result reaches the
        // add-payment-methods listener registered in onCreate.
        showDialog(AddPaymentMethodDialogFragment.newInstance(allowedPaymentMethods), AddPaymentMethodDialogFragment.getTag())
    }

    /**
     * resultRequestKey picks which onCreate listener handles the outcome. The plain key only
     * resets flags and refreshes the icon, while the AND_CONTINUE key also retries check-in.
     */
    private fun showPaymentMethodSelection(resultRequestKey: String) {
        showDialog(
            PaymentMethodSelectionDialog.newInstance(
                requestKey = resultRequestKey,
                isBravaZo = true,
            ),
            PaymentMethodSelectionDialog.tag,
        )

        // The card stack stops wobbling once the selection dialog has been opened.
        binding.creditCardStack.wobbling = false
    }

    // Station list dialog
    private fun showStationChangeDialog() {
        // Every option gets id 0, so the REQUEST_KEY_CHANGE_DEPARTURE listener identifies the
        // station by its text result, not by id.
        val stationNames = viewModel.getStationNames()
        showDialog(
            ListDialog.create(
                requestCode = "REQUEST_KEY_CHANGE_DEPARTURE",
                titleRes = R.string.bravazo_origin_station_change_button,
                options =
                    stationNames.map {
                        ListDialog.ListDialogOption(0, text = it)
                    },
                trackingScreen = BravaZoChangeDepartureScreen,
            ),
            ListDialog.TAG,
        )
    }

    // Asks for the location permission when it has not been granted yet
    private fun showLocationDialog() {
        val context = requireContext()
        // The check runs in the view lifecycle scope. If the permission is already granted,
        // nothing happens.
        viewLifecycleOwner.lifecycleScope.launch {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                locationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
            }
        }
    }

    private fun handleDialogEvent(recoveryAction: RecoveryAction) {
        when (recoveryAction) {
            RecoveryAction.CHECK_OUT_ELSEWHERE -> {
                // The lambda given to closeElsewhereTracker shows an error dialog keyed
                // REQUEST_KEY_ERROR_CHECKOUT_ELSEWHERE. A positive answer there calls this branch
                // again, so the user can retry as often as they like.
                bravaZoManager.closeElsewhereTracker {
                    val error = UserFacingException.createWithCode("VXA-7024", false)
                    showDialog(
                        ErrorDialog.factory.create("REQUEST_KEY_ERROR_CHECKOUT_ELSEWHERE", error.toUiError(), R.string.bravazo_checkout_elsewhere_failed_try_again),
                        ErrorDialog.TAG,
                    )
                }
            }
            RecoveryAction.LOCATION_OR_CONNECTIVITY_INSUFFICIENT -> showLocationDialog()
            // RETRY_AUTH re-registers the manager's auth listener, and OPEN_PROFILE switches to
            // the profile section showing personal data.
            RecoveryAction.RETRY_AUTH -> bravaZoManager.registerAuthListener()
            RecoveryAction.OPEN_PROFILE -> {
                getSectionChangeListener().onSectionFragmentShown(Section.PROFILE, PersonalDataFragment.newInstance(), PersonalDataFragment.tag)
            }
            RecoveryAction.OPEN_CONTACT_FORM -> {
                showDialog(
                    ContactFormFragment.newInstance(ContactReason.EASY_RIDE),
                    ContactFormFragment.tag,
                )
            }
            RecoveryAction.SELECT_PAYMENT_METHOD -> {
                showPaymentMethodSelection(
                    "REQUEST_KEY_SELECT_PAYMENT_METHOD",
                )
            }
        }
    }

    companion object

    /**
     * The countdown covers what remains of three minutes since startTimeInMillis and ticks once
     * per second. Example: a start 60 s ago gives 180 000 − 60 000 = 120 000 ms.
     */
    private inner class CheckInCountdownTimer(startTimeInMillis: Long) : CountDownTimer(TimeUnit.MINUTES.toMillis(3) - (System.currentTimeMillis() - startTimeInMillis), 1000) {
        /**
         * The description text is read once per timer instance and is used as the template for
         * every tick.
         */
        private val description = SpannableStringBuilder(getText(R.string.easy_ride_idletracking_info_description_redesign))
        /**
         * LITERAL makes the pattern match the placeholder %1$s as plain characters, and the
         * backslash stops Kotlin from treating $s as a string template.
         */
        private val pattern: Pattern = Pattern.compile("%1\$s", Pattern.LITERAL)
        override fun onTick(millisUntilFinished: Long) {
            // Fragment.isVisible is false while the fragment is hidden or its view is not shown,
            // and then ticks leave the binding untouched.
            if (!isVisible) return
            // Integer division truncates, so 119 500 ms remaining shows 119.
            val seconds = (millisUntilFinished / 1000).toString()
            binding.errorMessage.text = description.replaceMatches(pattern, ConstantSpannableReplacer(seconds))
        }

        override fun onFinish() {
        }
    }

    /**
     * Created as a property initializer, when the fragment is constructed. showLocationDialog and
     * LocationIssueResolver share this one launcher.
     */
    private val locationPermissionLauncher = registerForPermission(Manifest.permission.ACCESS_FINE_LOCATION)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each listener is registered once per fragment instance under the request key that the
        // matching dialog in this class is created with.
        setFragmentResultListener(
            "REQUEST_KEY_ONBOARDING",
        ) { _, result ->
            if (result.getBoolean("RESULT_AGB_ACCEPTED", false) && preferencesStore.hasCalsaRaId()) {
                viewModel.onOnboardingCompleted()
            }
        }

        setFragmentResultListener(
            "REQUEST_KEY_TRAVELER_DETAIL",
        ) { _, _ ->
            viewModel.loadTravelerProfile()
        }
        setFragmentResultListener(
            "REQUEST_KEY_SELECT_PAYMENT_METHOD",
        ) { _, result ->
            when (result.getInt("KEY_RESULT_CODE")) {
                // Result code 1 resets the session flags and refreshes the icon. Every other code
                // is ignored, unlike the AND_CONTINUE variant below.
                1 -> {
                    bravaZoManager.resetSessionFlags()
                    updatePaymentMethod()
                }
            }
        }

        setFragmentResultListener(
            "REQUEST_KEY_SELECT_PAYMENT_METHOD_AND_CONTINUE",
        ) { _, result ->
            when (result.getInt("KEY_RESULT_CODE")) {
                1 -> {
                    // Code 1 retries check-in with the newly chosen method and the current travel
                    // class, code 0 clears the manager's loading state, and other codes do
                    // nothing.
                    updatePaymentMethod()
                    bravaZoManager.checkIn(requireContext(), viewModel.travelClass)
                }
                0 -> bravaZoManager.clearLoading()
            }
        }

        setFragmentResultListener(
            "REQUEST_KEY_CHANGE_DEPARTURE",
        ) { _, result ->
            val selectedStationName = result.getString("KEY_LIST_DIALOG_TEXT_RESULT")
            // A missing text result leaves the selected station unchanged.
            selectedStationName?.let { viewModel.selectStation(selectedStationName) }
        }
        setFragmentResultListener(
            "REQUEST_KEY_ERROR_CHECKOUT_ELSEWHERE",
        ) { _, result ->
            when (result.getInt("KEY_ERROR_DIALOG_RESULT")) {
                // A positive answer retries checking out elsewhere, which can show this same
                // dialog again.
                ErrorDialog.ERROR_DIALOG_POSITIVE -> handleDialogEvent(RecoveryAction.CHECK_OUT_ELSEWHERE)
            }
        }
        setFragmentResultListener(
            "REQUEST_KEY_ERROR_1",
        ) { _, _ ->
            viewModel.dismissError()
        }
        setFragmentResultListener(
            "REQUEST_KEY_ERROR_2",
        ) { _, result ->
            when (result.getInt("KEY_ERROR_DIALOG_RESULT")) {
                ErrorDialog.ERROR_DIALOG_POSITIVE -> {
                    // A positive answer checks in when the journey is ready and otherwise
                    // re-registers the auth listener. Code 0 only clears the loading state.
                    when (bravaZoManager.journeyState.value) {
                        is JourneyState.ReadyState -> {
                            bravaZoManager.checkIn(requireContext(), viewModel.travelClass)
                        }
                        else -> {
                            bravaZoManager.registerAuthListener()
                        }
                    }
                }
                0 -> bravaZoManager.clearLoading()
            }
        }

        // First use hint
        setFragmentResultListener(
            "REQUEST_KEY_HINT_FIRST_USE",
        ) { _, result ->
            when (result.getInt("KEY_ERROR_DIALOG_RESULT")) {
                ErrorDialog.ERROR_DIALOG_POSITIVE -> {
                    // Confirming the first-ride hint goes on with check-in, and code 0 clears the
                    // manager's loading state.
                    bravaZoManager.checkIn(requireContext(), viewModel.travelClass)
                }
                0 -> bravaZoManager.clearLoading()
            }
        }

        // Result of adding a payment method while no private credit card is stored
        setFragmentResultListener(
            PaymentMethodAddContentFragment.getRequestAddPaymentMethodsKey(),
        ) { _, bundle ->
            if (preferencesStore.numberOfPrivateCreditCards == 0) {
                when (bundle.getInt("KEY_RESULT_CODE")) {
                    1 -> {
                        bundle.getParcelable<PaymentMethodsDto>(
                            PaymentMethodAddContentFragment.getResultPaymentMethodsKey(),
                        )?.let { payment ->
                            val paymentMethodDto = payment.paymentMethods.first()
                            // The first returned method becomes the stored selection, and the card
                            // stack is updated inline before check-in resumes. A null payload does
                            // nothing.
                            paymentMethodsStore.paymentMethod = paymentMethodDto
                            val paymentMethodType = paymentMethodDto.paymentMethodType
                            if (paymentMethodType != null) {
                                binding.creditCardStack.topImageResource = paymentMethodType.getDrawableResourceId()
                                binding.creditCardStack.setContentDescription(
                                    getString(R.string.accessibility_payment_method_stack_selected, getString(paymentMethodType.getNameResourceId())),
                                )
                            }
                            bravaZoManager.checkIn(requireContext(), viewModel.travelClass)
                        }
                    }
                    0 -> bravaZoManager.clearLoading()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling here stops ticks that would otherwise write into a binding that no longer
        // exists.
        countDownTimer?.cancel()
    }

    override fun onPause() {
        super.onPause()
        // Pending check-out is switched off while paused. The journey-state collector can switch
        // it on again after resume when station lookup is disabled.
        bravaZoManager.setPendingCheckOut(false)
        setAnimationRunning(false)
    }

    override fun onResume() {
        super.onResume()
        // Every resume refreshes the payment preselection, card count, icon, screen tracking and
        // traveler profile, so changes made while the screen was away are picked up.
        viewModel.preselectPaymentMethod()

        @Suppress("MagicNumber")
        binding.creditCardStack.numberOfPaymentMethods = preferencesStore.numberOfPrivateCreditCards

        updatePaymentMethod()

        trackingHelper.trackScreen(
            when {
                // The screen is tracked as the main screen once the terms are accepted, and as
                // onboarding otherwise.
                paymentMethodsStore.isAgbAccepted -> BravaZoScreen
                else -> BravaZoOnboardingScreen
            },
        )

        viewModel.loadTravelerProfile()

        bravaZoManager.clearPendingCheckOut()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        if (savedInstanceState == null) {
            // Wobbling starts only on a fresh creation with more than one private card, so it does
            // not restart after recreation. Tapping the stack, opening the selection or checking
            // in turns it off.
            binding.creditCardStack.wobbling = preferencesStore.numberOfPrivateCreditCards > 1
        }

        // This must be assigned before setupViewState starts collecting, because that collector
        // reads this lateinit property. The sheet is hideable so states can hide it, not
        // draggable, and hidden until an Error state expands it.
        errorBottomSheetBehavior = BottomSheetBehavior.from(binding.errorStateBottomSheet).apply {
            isHideable = true
            isDraggable = false
            state = BottomSheetBehavior.STATE_HIDDEN
        }

        setupAnimatedIllu()
        setupViewState()

        setupAd()

        setupHeader()

        collectWhenResumed(viewLifecycleOwner, viewModel.loading) {
            // Each true emission of loading opens the trip summary dialog while the fragment is
            // resumed.
            if (it) showDialog(TripSummaryFragment.newInstance(), TripSummaryFragment.className)
        }

        collectWhenResumed(viewLifecycleOwner, viewModel.observeError()) {
            // View-model errors use REQUEST_KEY_ERROR_1, whose listener only tells the view model
            // to dismiss the error.
            showDialog(
                ErrorDialog.factory.create("REQUEST_KEY_ERROR_1", it.toUiError()),
                ErrorDialog.TAG,
            )
        }

        collectWhenResumed(viewLifecycleOwner, bravaZoManager.journeyState) { state: JourneyState ->
            with(binding) {
                // The trigger and the state label are hidden on every journey state. The label
                // text is still updated, with the description or, when that is null, the state
                // name.
                bravaZoTriggerAnimation.isVisible = false
                bravaZoState.isVisible = false
                bravaZoState.text = state.description ?: state.stateName
                if (state is JourneyState.NotReadyState && state.hasStationLookupDisabled) {
                    // A NotReady state with station lookup disabled marks a pending check-out;
                    // onPause clears the mark again.
                    bravaZoManager.setPendingCheckOut(true)
                }
                if (state is JourneyState.TrackingIdleState) {
                    // Any existing timer is cancelled before a new one starts, so at most one
                    // counts down. onTick(0) fills the message right away instead of waiting for
                    // the first scheduled tick.
                    countDownTimer?.cancel()
                    CheckInCountdownTimer(state.startTime)
                        .also { it.onTick(0) }
                        .also { it.start() }
                        .also { countDownTimer = it }
                } else {
                    countDownTimer?.cancel()
                }
            }
        }

        binding.sliderBox.setListener(
            object : BravaZoSliderBox.StateListener {
                // Check-in stops the card wobble and switches the illustration to accelerated
                // mode. It also tracks the click with the selected station name, or an empty
                // string when there is none.
                override fun onCheckIn() {
                    binding.creditCardStack.wobbling = false
                    bravaZoManager.checkIn(requireContext(), viewModel.travelClass)
                    binding.animatedIllu.withAcceleration = true
                    trackingHelper.trackClick(BravaZoCheckInClick(viewModel.getSelectedStationName() ?: ""))
                }

                override fun onCheckOut() {
                    bravaZoManager.checkOut()

                    trackingHelper.trackClick(BravaZoCheckOutClick)
                }
            },
        )

        collectWhenResumed(viewLifecycleOwner, bravaZoManager.errorFlow) {
            // Every manager error first resets the slider and is then routed by type. A missing
            // selection opens the selection dialog with the AND_CONTINUE key, no available method
            // offers adding one, a first ride shows a hint, and anything else gets a generic
            // dialog under REQUEST_KEY_ERROR_2.
            binding.sliderBox.animateToState()
            when (val throwable = it.throwable) {
                is ZalririxNoPaymentMethodSetException ->
                    showPaymentMethodSelection(
                        "REQUEST_KEY_SELECT_PAYMENT_METHOD_AND_CONTINUE",
                    )
                is ZalririxNoPaymentMethodAvailableException -> showPaymentMethodsHint(throwable.allowedDatatransPaymentMethodTypes)
                is ZalririxFirstRideException -> {
                    showDialog(
                        ErrorDialog.factory.create(
                            "REQUEST_KEY_HINT_FIRST_USE",
                            UiError(
                                titleRes = R.string.bravazo_first_checkin_alert_title,
                                messageRes = R.string.bravazo_first_checkin_alert_message,
                                errorType = MessageType.HINT,
                            ),
                            R.string.bravazo_first_checkin_alert_start_ride,
                        ),
                        ErrorDialog.TAG,
                    )
                }
                else -> showDialog(ErrorDialog.factory.create("REQUEST_KEY_ERROR_2", it.toUiError()), ErrorDialog.TAG)
            }
        }

        binding.changeDepartureButton.setOnClickListener {
            showStationChangeDialog()
        }

        // The class text is set only when the travel class has a string resource.
        viewModel.travelClass.stringRes?.let { binding.classText.setText(getString(it)) }
        // Tab 0 is SECOND and tab 1 is FIRST. onTabSelected uses the same mapping, so both places
        // must change together.
        binding.travelClassTabLayout.selectTabIfChanged(if (viewModel.travelClass == TravelClass.SECOND) 0 else 1)
        binding.travelClassTabLayout.addOnTabSelectedListener(
            object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    val travelClass = if (tab.position == 0) TravelClass.SECOND else TravelClass.FIRST
                    viewModel.setTravelClass(travelClass)
                    travelClass.stringRes?.let { binding.classText.setText(getString(it)) }
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {}

                override fun onTabReselected(tab: TabLayout.Tab) {}
            },
        )

        binding.creditCardStack.apply {
            // Shows the current number of private credit cards; onResume updates it again.
            numberOfPaymentMethods = preferencesStore.numberOfPrivateCreditCards

            setOnClickListener {
                binding.creditCardStack.wobbling = false
                showPaymentMethodSelection("REQUEST_KEY_SELECT_PAYMENT_METHOD")
            }
        }

        updatePaymentMethod()

        binding.onboardingButton.setOnClickListener {
            // The terms dialog reports back under REQUEST_KEY_ONBOARDING, which is handled in
            // onCreate.
            showDialog(TermsDialogFragment.newInstance("REQUEST_KEY_ONBOARDING"), TermsDialogFragment.className)
        }
    }

    override fun createBinding(view: View): BravaZoScreenBinding = BravaZoScreenBinding.bind(view)

    override fun onToggled(
        seconds: Long,
        isToggleChecked: Boolean,
    ) {
        @Suppress("MagicNumber")
        if (seconds >= TimeUnit.SECONDS.toSeconds(10L) && !isToggleChecked) {
            binding.adView.requestAdUpdate()
        }
    }

    private fun showTravelerDetailDialog() {
        showDialog(LoggedInTravelerDetailDialog.newInstance("REQUEST_KEY_TRAVELER_DETAIL"), LoggedInTravelerDetailDialog.TAG)
    }

    private fun showCheckoutDialog() {
        showDialog(BravaZoVouchersDialog.newInstance(), BravaZoVouchersDialog.tag)
    }

    fun setupCardRowAndCombine(
        hasTrainStationAndMainPaymentMethod: Boolean?,
        journeyState: JourneyState,
    ): Pair<Boolean, Boolean> {
        // isBadge needs the flag to be exactly true and the journey to require action; isWarning
        // depends on the journey alone. Example: a null flag with action required gives (false,
        // true).
        val isBadge = hasTrainStationAndMainPaymentMethod == true && journeyState.isActionRequired
        val isWarning = journeyState.isActionRequired
        return isBadge to isWarning
    }

    class OwnerSupplier(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner {
        override fun invoke(): ViewModelStoreOwner = ownerProducer()
    }

    class ViewModelStoreProducer(private val ownerDelegate: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
        /**
         * The owner is resolved only when the store is requested, through the Lazy.
         */
        override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
    }

    class CreationExtrasProducer(
        private val extrasProducer: (() -> CreationExtras)?,
        private val ownerDelegate: Lazy<ViewModelStoreOwner>,
    ) : () -> CreationExtras {
        /**
         * An explicit extras producer wins. Otherwise the owner's default extras are used when it
         * offers a default factory, and CreationExtras.Empty in every other case.
         */
        override fun invoke(): CreationExtras = extrasProducer?.invoke() ?: run {
            val owner = ownerDelegate.value
            (if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras else null)
                ?: CreationExtras.Empty
        }
    }

    class FragmentSupplier(private val fragment: Fragment) : () -> Fragment {
        override fun invoke(): Fragment = fragment
    }

    internal class LocationIssueResolver(
        private val fragment: BravaZoFragment,
        private val context: Context,
    ) {
        /**
         * If the permission is missing, the permission is requested and the method stops. With
         * permission, it asks for the location settings and opens the notification settings only
         * when that request reports a change.
         */
        suspend fun resolve() {
            if (!DeviceIdentity.hasLocationPermission(context)) {
                fragment.locationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
                return
            }

            val locationSettingsChanged = LocationSettingsResolver.requestLocationSettings(
                fragment.requireActivity(),
                null,
            )
            if (!locationSettingsChanged) return

            val notificationSettingsIntent = BrowserIntents.createNotificationSettingsIntent()
            fragment.startActivity(notificationSettingsIntent)
        }
    }

    class HideIlluAction(
        private val illu: AnimatedIlluView,
        private val binding: BravaZoScreenBinding,
    ) : () -> Unit {
        override fun invoke() {
            // Switches acceleration off and hides the static illustration in one step.
            illu.withAcceleration = false
            binding.contentLayout.illuHidden = true
        }
    }

    class ConstantSpannableReplacer(private val replacement: String) : (MatchResult, Spanned) -> Spanned {
        /**
         * Ignores the match and its spans, returning the same plain replacement text for every
         * match.
         */
        override fun invoke(match: MatchResult, spanned: Spanned): Spanned = SpannableString(replacement)
    }

    class ClickHandler(
        private val state: ScreenState.Error,
        private val fragment: BravaZoFragment,
    ) : (View) -> Unit {
        override fun invoke(v: View) {
            // Runs the error state's action if one is set and does nothing otherwise.
            state.actionButtonAction?.let(fragment::handleDialogEvent)
        }
    }

    class ErrorSheetLayoutListener(
        private val fragment: BravaZoFragment,
        private val binding: BravaZoScreenBinding,
        private val state: ScreenState.Error,
    ) : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            v: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int,
        ) {
            // Removes itself first, so the sizing below runs once per registration even though the
            // sheet lays out again after its height changes.
            v.removeOnLayoutChangeListener(this)

            val primarySheet = fragment.binding.sliderBoxBottomSheet
            val errorSheet = fragment.binding.errorStateBottomSheet
            errorSheet.measure(
                View.MeasureSpec.makeMeasureSpec(fragment.binding.sliderBoxBottomSheet.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.UNSPECIFIED,
            )
            // The error sheet takes the slider sheet's height unless its content needs more room
            val desiredHeight = if (primarySheet.height < errorSheet.measuredHeight) {
                ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                primarySheet.height
            }
            errorSheet.layoutParams = (errorSheet.layoutParams as ViewGroup.LayoutParams).apply {
                height = desiredHeight
            }
            // Follows the same order as the inline sizing in setupViewState: re-layout through the
            // behavior, expand, then track.
            fragment.errorBottomSheetBehavior.onLayoutChild(binding.coordinator, errorSheet, 0)
            fragment.errorBottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            state.trackingEvent?.let { trackingScreen ->
                fragment.trackingHelper.trackScreen(trackingScreen)
            }
        }
    }
}
