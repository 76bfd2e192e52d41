/*
 * Connects the BravaZo feature toggle to the app's lifecycle hooks by starting the BravaZoManager
 * SDK at startup, when the feature is enabled and on login, and by refreshing its language on
 * reset. The shared state is disabledText: onFeatureInfo sets it when the feature is off, which
 * feeds checkInPreventionInfo and makes onLogin return early. setActiveActivity must run before
 * onInAppCheckoutWarningReceived can show anything, because the warning dialog is shown on the
 * stored activity and its result is caught by the listener registered there.
 * getFakeCheckedInTicketDto turns the current tracker state into a TicketDto.
 */
package ch.sbb.mobile.android.vnext.featureeasyride

import android.content.Context
import app.dates.DateFormats
import app.common.types.DatePattern
import app.feature.control.AppStatusHost
import app.feature.control.FeatureModule
import app.feature.control.FeatureToggle
import app.journey.JourneyState
import app.preferences.PaymentPrefs
import ch.sbb.mobile.android.vnext.common.atinternet.screens.BravaZoCheckoutWarningScreen
import ch.sbb.mobile.android.vnext.common.base.SbbBaseActivity
import ch.sbb.mobile.android.vnext.common.dialog.SimpleDialogFragment
import ch.sbb.mobile.android.vnext.common.dto.FeatureInfoDto
import ch.sbb.mobile.android.vnext.common.dto.TicketDto
import com.zalririx.sdk.api.ZalririxSdk
import com.zalririx.sdk.api.services.tracking.domain.NovaDVTicketData
import com.zalririx.sdk.api.services.tracking.domain.NovaTicketData
import kotlinx.coroutines.runBlocking

/**
 * Feature module for the BravaZo toggle. It reports its version from the ZalririxSdk and holds the
 * title and message that block check-in while the feature is disabled.
 */
class BravaZoSbbFeature : FeatureModule(), AppStatusHost {
    override val id: FeatureToggle
        get() = FeatureToggle.BRAVAZO
    override val versionNumber: String
        get() = ZalririxSdk.versionNumber

    /**
     * Non-null only while the last onFeatureInfo reported the feature as disabled; it then holds
     * that error title and message, and either of them may be null.
     */
    private var disabledText: Pair<String?, String?>? = null
    private var activeActivity: SbbBaseActivity? = null

    override val checkInPreventionInfo: Pair<String?, String?>?
        get() = disabledText

    /**
     * The enabled flag is not read here; runBlocking makes the calling thread wait until initSdk
     * has finished.
     */
    override fun onStartup(context: Context, enabled: Boolean) {
        val bravaZoManager = BravaZoManager.getInstance(context)
        runBlocking {
            bravaZoManager.initSdk(context)
        }
    }

    override fun reset(context: Context) {
        BravaZoManager.getInstance(context).refreshLanguage(context)
    }

    override fun onFeatureInfo(context: Context, featureDto: FeatureInfoDto) {
        if (featureDto.enabled) {
            // This is cleared before the SDK is initialised again, so check-in stops being blocked
            // and onLogin does its work again.
            disabledText = null
            onStartup(context, featureDto.enabled)
        } else {
            disabledText = Pair(featureDto.errorTitle, featureDto.errorMessage)
        }
    }

    override fun onLogin(context: Context, loggedIn: Boolean) {
        // While the feature is disabled, a login change neither clears preferences nor initialises
        // the SDK.
        if (disabledText != null) return

        val prefsBravaZo = PaymentPrefs.get(context)
        if (!loggedIn) {
            // On logout all PaymentPrefs are cleared.
            prefsBravaZo.clearAll()
        } else {
            runBlocking {
                val bravaZoManager = BravaZoManager.getInstance(context)
                bravaZoManager.initSdk(context)
            }
        }
    }

    // Logout is refused while a journey is being tracked or checked out.
    override fun onLogoutRequested(context: Context): Boolean {
        val bravaZoManager = BravaZoManager.getInstance(context)
        return bravaZoManager.journeyState.value !is JourneyState.TrackingState
                && bravaZoManager.journeyState.value !is JourneyState.TrackingIdleState
                && bravaZoManager.journeyState.value !is JourneyState.CheckingOutState
    }

    override fun setActiveActivity(activeActivity: SbbBaseActivity?) {
        // The listener is removed from the previous activity's fragment manager first, so the
        // request key does not stay registered on an activity that is no longer current.
        this.activeActivity?.apply {
            supportFragmentManager.clearFragmentResultListener(REQUEST_KEY_IN_APP_CHECKOUT_WARANING)
        }
        this.activeActivity = activeActivity
        activeActivity?.apply {
            // The activity is passed as the lifecycle owner, so the listener is tied to that
            // activity's lifecycle. Checkout runs only when the result equals the string resource
            // passed as positiveRes in onInAppCheckoutWarningReceived.
            supportFragmentManager.setFragmentResultListener(
                REQUEST_KEY_IN_APP_CHECKOUT_WARANING,
                activeActivity
            ) { _, bundle ->
                if (bundle.getInt("KEY_SIMPLE_DIALOG_RESULT") == R.string.accessibility_bravazo_check_out) {
                    BravaZoManager.getInstance(activeActivity).checkOut()
                }
            }
        }
    }

    override fun onInAppCheckoutWarningReceived() {
        // If no activity is set, no warning is shown.
        activeActivity?.apply {
            // This uses the same request key as the listener from setActiveActivity, so a press on
            // the positive button reaches that listener.
            val dialog = SimpleDialogFragment.newInstance(
                REQUEST_KEY_IN_APP_CHECKOUT_WARANING,
                R.string.bravazo_label,
                R.string.easy_ride_notification_forgot_checkout,
                positiveRes = R.string.accessibility_bravazo_check_out,
                trackingScreen = BravaZoCheckoutWarningScreen
            )
            showDialogFragment(dialog, SimpleDialogFragment.getCanonicalName())
        }
    }

    /**
     * Returns null when there is no tracker state or start time, or when the ticket data is
     * neither NovaDVTicketData nor NovaTicketData. requireNotNull throws if the tracker has no
     * tickets. Only the first ticket is used.
     */
    fun getFakeCheckedInTicketDto(context: Context, tickedId: String): TicketDto? {
        val fakeTicketCode: String
        val fakeCheckInTime: String
        BravaZoManager.getInstance(context).trackerState.value?.let { tracker ->
            val ticket = requireNotNull(tracker.tickets?.firstOrNull())
            val startTime = tracker.getTrackerStartTime()?.toEpochMilli()
            val ticketData = ticket.ticketData()

            // The QR content comes from the first type that matches, and NovaDVTicketData is
            // checked first.
            fakeTicketCode = (ticketData as? NovaDVTicketData)?.data()
                ?: (ticketData as? NovaTicketData)?.data()
                        ?: return null
            fakeCheckInTime = startTime?.let {
                val startLocalTime = DateFormats.fromEpochMillis(it)
                DateFormats
                    .formatDateTime(startLocalTime, DatePattern.PATTERN_HOUR_MINUTE)
            } ?: return null
        } ?: return null

        // The ID is whatever tickedId the caller passes in, and the check-in time appears only
        // inside the formatted infoLine string.
        return TicketDto(
            ticketId = tickedId,
            dossierId = "",
            title = context.getString(R.string.bravazo_ticket_title),
            infoLine = context.getString(R.string.bravazo_ticket_checkin_time, fakeCheckInTime),
            isScreenticket = false,
            b2b = false,
            qrCodeContent = fakeTicketCode,
        )
    }

    companion object {
        private const val REQUEST_KEY_IN_APP_CHECKOUT_WARANING =
            "REQUEST_KEY_IN_APP_CHECKOUT_WARANING"
    }
}
