/*
 * Shows one journey's stations, times, travel date, class, traveler, travel cards and price by
 * rendering each PriceResult from JourneyDetailsViewModel's state. onCreate picks how the view
 * model starts: with the journey id argument, or through initWithTracker when there is none.
 * onViewCreated then collects the state, and render switches between the loading, waiting, error
 * and content views and binds whatever the state carries. Only when the sheet sits in a dialog
 * host does it track screens and rewrite the host toolbar title. The report-problem button builds
 * its dialog from the journey currently held in the state.
 */
package app.bravazo.journey

import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.transition.TransitionManager
import app.binding2.JourneyDetailsBinding
import app.dates.DateFormats
import app.extensions.CurrencyFormatter
import app.extensions.showDialog
import androidx.appcompat.widget.Toolbar
import app.bravazo.report.ReportProblemDialog
import app.journey.extensions.checkinStationName
import app.journey.extensions.checkinTimestamp
import app.journey.extensions.checkoutStationName
import app.journey.extensions.checkoutTimestamp
import app.journey.extensions.fullName
import app.journey.extensions.priceAmount
import app.journey.extensions.rawPriceAmount
import app.db.tables.TravelersDbTable
import app.tabs.SheetFragment
import app.ui.helpers.collectWhenStarted
import app.common.types.DatePattern
import ch.sbb.mobile.android.vnext.common.atinternet.screens.BravaZoTripEndedScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.BravaZoTripInfoScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.BravaZoTripNotChargedScreen
import ch.sbb.mobile.android.vnext.common.dialog.SimpleDialogFragment
import ch.sbb.mobile.android.vnext.featureeasyride.BravaZoManager
import ch.sbb.mobile.android.vnext.featureeasyride.R
import ch.sbb.mobile.android.vnext.featureeasyride.journey.report.JourneyInfo
import ch.sbb.mobile.android.vnext.uicomponents.model.MessageType
import com.zalririx.sdk.api.domains.journey.v3.JourneyV3
import com.zalririx.sdk.api.domains.user.ClassLevel
import com.zalririx.sdk.api.domains.user.UserDetails
import tracking.AtiTrackingHelper

/**
 * Detail sheet for one BravaZo journey, shown either inside a dialog host or embedded in another
 * fragment. Screen tracking and title changes only happen when it is dialog-hosted.
 */
class JourneyDetailsContentFragment : SheetFragment<JourneyDetailsBinding>(R.layout.fragment_easy_ride_journey_details_content) {

    companion object {
        /**
         * Key written by create and read back in onCreate; if it is absent, the view model is
         * started in tracker mode instead.
         */
        private const val ARG_JOURNEY_ID = "ARG_JOURNEY_ID"
        val TAG: String = JourneyDetailsContentFragment::class.java.canonicalName!!

        /**
         * Creates the sheet with no arguments, so onCreate takes the initWithTracker path.
         */
        fun newInstance(): JourneyDetailsContentFragment {
            return JourneyDetailsContentFragment()
        }

        /**
         * The id lives in the arguments bundle, so it is still there when onCreate reads it after
         * the fragment is recreated.
         */
        fun create(journeyId: String): JourneyDetailsContentFragment {
            return JourneyDetailsContentFragment().apply {
                arguments = bundleOf(ARG_JOURNEY_ID to journeyId)
            }
        }
    }

    /**
     * Lazy because requireContext needs an attached fragment; it is first touched in onResume or
     * render, when the fragment is attached.
     */
    private val navigator: AtiTrackingHelper by lazy {
        AtiTrackingHelper.getInstance(requireContext())
    }

    // Set once the trip-ended screen has been tracked
    private var tripEndedShown = false

    /**
     * The factory lambda runs on first access to viewModel, which is in onCreate, so
     * requireContext succeeds there.
     */
    private val viewModel: JourneyDetailsViewModel by viewModels {
        val ctx = requireContext()
        JourneyDetailsViewModel.ViewModelFactory(
            ctx,
            BravaZoManager.getInstance(ctx),
            TravelersDbTable(ctx)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null both for fragments made by newInstance and for bundles without the key.
        val journeyId = arguments?.getString(ARG_JOURNEY_ID, null)
        if (journeyId != null) {
            viewModel.initWithJourneyId(journeyId)
        } else {
            viewModel.initWithTracker()
        }
    }
            
    /**
     * Tracks again on every resume, using the state's current value directly instead of waiting
     * for the collector; Idle, Loading, Empty and Error track nothing here.
     */
    override fun onResume() {
        super.onResume()
        if (isDialogHosted()) {
            when (viewModel.state.value) {
                is PriceResult.Cleared -> navigator.trackScreen(trackingScreen = BravaZoTripNotChargedScreen)
                is PriceResult.Journey -> navigator.trackScreen(trackingScreen = BravaZoTripEndedScreen)
                else -> {}
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When dialog-hosted, top padding drops to 0 and bottom becomes dp16, while the layout's
        // left and right padding are kept.
        if (isDialogHosted()) {
            binding.scrollableContent.apply {
                setPadding(
                    paddingLeft,
                    0,
                    paddingRight,
                    resources.getDimensionPixelSize(R.dimen.dp16)
                )
            }
        }

        binding.journeyInfo.setOnClickListener { onPriceInfoClicked(it) }
        binding.reportProblem.setOnClickListener { onJourneyInfoClicked(it) }
        // Collected through viewLifecycleOwner, whose lifetime matches the view binding that
        // render writes to.
        viewLifecycleOwner.collectWhenStarted(viewModel.state) { render(it) }
    }

    override fun createBinding(view: View) = JourneyDetailsBinding.bind(view)

    private fun bindJourney(journey: JourneyV3) {
        // Both the visible times and the travel date are derived from these two converted
        // epoch-millisecond timestamps.
        val checkInDate = DateFormats.fromEpochMillis(journey.checkinTimestamp())
        val checkOutDate = DateFormats.fromEpochMillis(journey.checkoutTimestamp())

        val ctx = requireContext()
        with(binding) {
            checkinStation.text = journey.checkinStationName()
            checkinTime.apply {
                text = DateFormats.formatTime(checkInDate.toLocalTime(), DatePattern.PATTERN_HOUR_MINUTE)
                contentDescription = DateFormats.formatAccessibleTime(checkInDate, ctx)
            }
            checkoutStation.text = journey.checkoutStationName()
            checkoutTime.apply {
                text = DateFormats.formatTime(checkOutDate.toLocalTime(), DatePattern.PATTERN_HOUR_MINUTE)
                contentDescription = DateFormats.formatAccessibleTime(checkOutDate, ctx)
            }
            travelDate.apply {
                text = DateFormats.formatDateLocalized(
                    checkInDate.toLocalDate(),
                    DatePattern.PATTERN_WEEKDAY_LONG_DAY_MONTH_YEAR,
                    ctx
                )
                // Screen readers get the long date form, while the visible text uses the localized
                // weekday pattern.
                contentDescription = DateFormats.formatLongDate(checkInDate.toLocalDate())
            }
            // A null solvaTix, or any class level other than FIRST, shows the second-class label.
            travelClass.setText(if (journey.solvaTix?.classLevel() == ClassLevel.FIRST) R.string.label_firstclass else R.string.label_secondclass)
        }
    }

    private fun bindPrice(journey: JourneyV3, priceState: PriceState) {
        with(binding) {
            // Each view is tied to a different PriceState value, so at most one of the four price
            // views is visible at a time.
            journeyPricePendingInfo.isVisible = priceState == PriceState.PENDING
            journeyPriceNotAvailableInfo.isVisible = priceState == PriceState.NOT_AVAILABLE
            journeyPriceCalculatingGroup.isVisible = priceState == PriceState.CALCULATING
            journeyPriceGroup.isVisible = priceState == PriceState.CALCULATED

            if (priceState == PriceState.CALCULATED) {
                // Amounts are written only in the CALCULATED state; a null amount leaves the text
                // null. journeyPrice shows the raw amount and journeyInvoicedPrice the charged
                // one, each turned into BigDecimal from its string form.
                journeyPrice.text = journey.rawPriceAmount()?.let { CurrencyFormatter.formatAmount(it.toString().toBigDecimal()) }
                journeyInvoicedPrice.text = journey.priceAmount()?.let { CurrencyFormatter.formatAmount(it.toString().toBigDecimal()) }
            }
        }
    }

    private fun bindPassenger(userDetail: UserDetails, travelCardNames: String) {
        with(binding) {
            travelerName.text = userDetail.fullName()
            travelCards.text = travelCardNames
        }
    }

    private fun render(state: PriceResult) {
        // Animates the visibility changes made just below within the root view.
        TransitionManager.beginDelayedTransition(binding.root)

        with(binding) {
            // Idle shows the loader, Loading the waiting-for-arrival view, Empty, Cleared and
            // Error the error view, and Journey the scrollable content.
            loadingView.contentLoading = state is PriceResult.Idle
            waitingForArrivalLocation.isVisible = state is PriceResult.Loading
            errorView.isVisible = state is PriceResult.Empty || state is PriceResult.Cleared || state is PriceResult.Error
            scrollableContent.isVisible = state is PriceResult.Journey
        }

        // Idle and Loading need no further binding, so the dialog title and tracking stay as they
        // were.
        if (state is PriceResult.Idle || state is PriceResult.Loading) {
            return
        } else if (state is PriceResult.Empty) {
            // Empty and Cleared each set their own toolbar title and hint-styled message.
            setDialogTitle(R.string.bravazo_check_out_details_title)
            binding.errorView.apply {
                setTitle(getString(R.string.easy_ride_no_journey_computed_alert_title))
                setMessage(getString(R.string.easy_ride_no_journey_computed_alert_message))
                setErrorType(MessageType.HINT)
            }
        } else if (state is PriceResult.Cleared) {
            setDialogTitle(R.string.easy_ride_trip_not_charged_title)
            binding.errorView.apply {
                setTitle(getString(R.string.easy_ride_fare_network_included_ticket_alert_title))
                setMessage(getString(R.string.easy_ride_fare_network_included_ticket_alert_message))
                setErrorType(MessageType.HINT)
            }
            // tripEndedShown is only read here, not set, so each Cleared emission while
            // dialog-hosted can track the not-charged screen until a Journey state has been
            // tracked.
            if (isDialogHosted() && !tripEndedShown) {
                navigator.trackScreen(trackingScreen = BravaZoTripNotChargedScreen)
            }
        } else if (state is PriceResult.Journey) {
            bindPassenger(state.userDetails, state.travelCards)
            bindJourney(state.journey)
            bindPrice(state.journey, state.priceState)

            // The flag keeps repeated Journey emissions, for example a price moving from
            // CALCULATING to CALCULATED, from tracking the ended screen again; onResume still
            // tracks on every resume.
            if (isDialogHosted() && !tripEndedShown) {
                navigator.trackScreen(trackingScreen = BravaZoTripEndedScreen)
                tripEndedShown = true
            }
        } else if (state is PriceResult.Error) {
            // Error sets no title, so whatever dialog title was set before stays.
            binding.errorView.showError(state.exception.toUiError())
        }
    }

    private fun onPriceInfoClicked(view: View) {
        showDialog(
            dialogFragment = SimpleDialogFragment.newInstance(
                requestCode = "",
                titleRes = R.string.bravazo_your_rides,
                textRes = R.string.label_bravazo_price_calculation_info,
                trackingScreen = BravaZoTripInfoScreen
            ),
            tag = SimpleDialogFragment.getCanonicalName()
        )
    }

    private fun onJourneyInfoClicked(view: View) {
        // Clicks are ignored unless the current state is Journey, because the report needs that
        // journey's id, stations, timestamps and price.
        val journey = (viewModel.state.value as? PriceResult.Journey)?.journey ?: return

        showDialog(
            dialogFragment = ReportProblemDialog.newInstance(
                journeyInfo = JourneyInfo(
                    journeyId = journey.id,
                    checkinStation = journey.checkinStationName(),
                    checkinTimestamp = journey.checkinTimestamp(),
                    checkoutStation = journey.checkoutStationName(),
                    checkoutTimestamp = journey.checkoutTimestamp(),
                    price = journey.priceAmount()
                )
            ),
            tag = ReportProblemDialog.getTag()
        )
    }

    /**
     * Does nothing when embedded; when dialog-hosted, it also does nothing if the host, its view,
     * or a Toolbar with that id is missing.
     */
    private fun setDialogTitle(@StringRes stringRes: Int) {
        if (isDialogHosted()) {
            (getDialogHost()?.view?.findViewById<View>(R.id.toolbar) as? Toolbar)?.title = getString(stringRes)
        }
    }
}
