/*
 * Shows a Google Ad Manager banner inside a rounded frame, or a text placeholder in the layout
 * editor and when a request returns no fill. When attached to a window it requests an ad once,
 * then again on each later auth state of UNAUTHORIZED and on each profile sync emission while
 * resumed. requestAdUpdate reads traveler, last search, earliest saved trip and preferences on the
 * IO dispatcher into custom targeting keys. refreshAd then adds a coarsened location and, on the
 * main thread, builds an ad view offering only sizes that fit the parent's space. AdLoadListener
 * swaps the loaded view in and publishes the outcome through adLoadedFlow.
 */
package ch.sbb.mobile.android.vnext.common.views

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.util.Size
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import ch.sbb.mobile.android.vnext.common.R
import ch.sbb.mobile.android.vnext.common.dto.PlaceDto
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelClass
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundFrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import ch.sbb.mobile.android.vnext.common.features.FeatureAwareApplication
import app.dates.DateFormats
import app.ui.helpers.booleanToString
import app.ui.helpers.collectWhenResumed
import app.ui.helpers.dpToPx
import app.ui.helpers.pxToDp
import app.ui.helpers.replaceArrowSymbols
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.LocalDateTime
import java.time.format.TextStyle
import java.time.temporal.ChronoUnit
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.drop
import app.location2.LocationService
import app.commuting2.AuthManager
import app.commuting2.TripManager
import app.common.types.DatePattern
import app.preferences.AppPreferences
import app.preferences.UserAccountStore
import app.connection.section.SectionType
import app.db.tables.SearchHistoryDbTable
import app.db.tables.TravelersDbTable
import app.pass.TicketType

/**
 * Ad placeholder view. It replaces its content with a Google Ad view, according to the
 * availability of an ad and the available size.
 *
 * Properties:
 * - availableSizeProvider: defaults to parent.width, parent.height - top
 * - adLoadedFlow: emits true, if a banner or the placeholder is shown, false, if no ad is available
 * - bravaZo: selects the ad unit for bravaZo
 */
class SbbAdsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RoundFrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private val TAG = SbbAdsView::class.java.simpleName
        /**
         * Candidate sizes in dp, compared with the available size after it is converted to dp;
         * every entry fitting both width and height is offered. Example: 320 by 120 dp available
         * keeps 320x100, 320x50, 300x100 and 300x50, and drops 300x250 and 320x160.
         */
        private val expectedSizes = listOf(
            Size(300, 250),
            Size(320, 160),
            Size(320, 100),
            Size(320, 50),
            Size(300, 100),
            Size(300, 50),
        )
        /**
         * Always appended after the filtered sizes, so the list passed to setAdSizes is never
         * empty, even when no expected size fits.
         */
        private val fallbackSizes = listOf(
            Size(1, 1),
        )
    }

    /**
     * The lookup runs once and its result, null included, is kept for the life of the view; with a
     * null scope requestAdUpdate launches nothing.
     */
    private val scope: LifecycleCoroutineScope? by lazy { findViewTreeLifecycleOwner()?.lifecycleScope }

    private val accountPreferences by lazy { UserAccountStore.getInstance(context) }
    private val appPreferences by lazy { AppPreferences.getPrefs(context) }
    private val locationService by lazy { LocationService.getInstance(context) }
    /**
     * Set only by readAttributes, which init skips in edit mode; onAttachedToWindow also returns
     * early in edit mode, so refreshAd is not reached there.
     */
    private lateinit var adUnitId: String
    /**
     * Supervisor for the auth collectors, created on each attach and cancelled on detach;
     * requestJob holds the latest request and is cancelled before each new one.
     */
    private var attachJob: Job? = null
    private var requestJob: Job? = null

    /**
     * Starts as null so collectors can tell "no outcome yet" apart from false, which means no ad
     * is shown.
     */
    private val adLoadedState: MutableStateFlow<Boolean?> = MutableStateFlow(null)
    val adLoadedFlow: StateFlow<Boolean?> = adLoadedState.asStateFlow()

    /**
     * Pixels from this view's top edge to the parent's bottom, at full parent width. Example: a
     * 1080x1800 px parent with top at 600 gives Size(1080, 1200). Casts parent, so it only works
     * while attached to a ViewGroup.
     */
    private val defaultAvailableSize: () -> Size = {
        val parent = parent as ViewGroup
        val availableHeight = (parent.height - top)
        Size(parent.width, availableHeight)
    }
    var availableSizeProvider: () -> Size = defaultAvailableSize

    init {
        val bg = ContextCompat.getColor(context, R.color.white_or_iron)
        setBackgroundResource(R.color.white_or_iron)
        applyRoundingMode(bg)
        updateRadii(resources.getDimension(R.dimen.dp4))
        antiAliased = false

        // In the layout editor only the placeholder is added; attributes are not read and no ad
        // unit is set.
        if (isInEditMode) {
            addPlaceholder()
        } else {
            readAttributes(attrs)
        }
    }

    private fun addPlaceholder() {
        val placeholder = TextView(context).apply {
            // Fixed at 300 by 100 dp, the same as one of the expected banner sizes.
            layoutParams = FrameLayout.LayoutParams(300.dpToPx(context).toInt(), 100.dpToPx(context).toInt())

            setBackgroundResource(R.color.aluminium)
            setTextColor(ContextCompat.getColor(context, android.R.color.white))
            val padding = resources.getDimensionPixelSize(R.dimen.dp16)
            setPadding(padding, padding, padding, padding)

            text =
                "Hier könnte Werbung angezeigt werden. Eventuell: Einstellungen -> Google -> Anzeigen -> Debuggingprotokollierung für Anzeigen aktivieren.".replaceArrowSymbols()

            gravity = Gravity.CENTER
        }

        addView(placeholder)
    }

    private fun readAttributes(attrs: AttributeSet?) {
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.SbbAdsView, 0, 0)

        // The attribute defaults to false when absent. The cast below throws if the application
        // does not implement FeatureAwareApplication.
        val isBravaZo = typedArray.getBoolean(R.styleable.SbbAdsView_bravaZo, false)
        adUnitId = (context.applicationContext as FeatureAwareApplication).getStatusMessage(isBravaZo)

        // The TypedArray must be recycled once the flag has been read.
        typedArray.recycle()
    }

    // Rounds the position to two decimals and clears all other details
    private fun Location.coarsenLocation(): Location {
        // CEILING rounds toward positive infinity: 46.94812 becomes 46.95 and -7.4321 becomes
        // -7.43. The receiver is modified in place and returned.
        latitude = BigDecimal.valueOf(latitude).setScale(2, RoundingMode.CEILING).toDouble()
        longitude = BigDecimal.valueOf(longitude).setScale(2, RoundingMode.CEILING).toDouble()
        altitude = 0.0
        speed = 0f
        bearing = 0f
        accuracy = 0f
        time = 0L
        // verticalAccuracyMeters only exists from API 26 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            verticalAccuracyMeters = 0f
        }
        return this
    }

    /**
     * No permission check here; anything thrown by the location lookup or by coarsening is caught,
     * and the ad is requested without a location.
     */
    @SuppressLint("MissingPermission")
    private suspend fun refreshAd(request: AdManagerAdRequest.Builder) {
        try {
            val location = locationService.getLastLocation(context)
            request.setLocation(location.coarsenLocation())
        } catch (e: Throwable) {
            // ignore any error
        }

        // Request an ad
        val finalRequest = request.build()
        // Views are read and created on the main thread, while the targeting data was gathered on
        // IO.
        withContext(Dispatchers.Main) {
            val parent = this@SbbAdsView.parent as ViewGroup
            // Only when the parent has finished a layout and has none pending are its width and
            // height final; otherwise the size is measured in the listener after the next layout.
            if (parent.isLaidOut && !parent.isLayoutRequested) {
                // Create the ad view immediately
                val availableSize = availableSizeProvider()
                // availableSizeProvider yields pixels and expectedSizes are dp. Example at density
                // 2.0: 640x240 px becomes 320x120 dp.
                val availableWidth = availableSize.width.pxToDp(context).toInt()
                val availableHeight = availableSize.height.pxToDp(context).toInt()
                val sizes = expectedSizes.filter {
                    availableWidth >= it.width && availableHeight >= it.height
                } + fallbackSizes

                val adView = AdManagerAdView(context)
                // The server may fill any offered size; the view is added to this frame only in
                // onAdLoaded.
                adView.setAdSizes(*sizes.map { AdSize(it.width, it.height) }.toTypedArray())
                adView.adUnitId = adUnitId
                // The listener keeps this ad view so it can insert it once loaded.
                adView.adListener = AdLoadListener(adView)

                adView.loadAd(finalRequest)
            } else {
                // Wait for the layout change
                parent.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int,
                    ) {
                        // Removing the listener first means only the next layout of the parent
                        // creates an ad view; later layouts do not.
                        view.removeOnLayoutChangeListener(this)

                        // Create the ad view with final size
                        val availableSize = availableSizeProvider()
                        val availableWidth = availableSize.width.pxToDp(context).toInt()
                        val availableHeight = availableSize.height.pxToDp(context).toInt()
                        val sizes = expectedSizes.filter {
                            availableWidth >= it.width && availableHeight >= it.height
                        } + fallbackSizes

                        val adView = AdManagerAdView(context)
                        adView.setAdSizes(*sizes.map { AdSize(it.width, it.height) }.toTypedArray())
                        adView.adUnitId = adUnitId
                        adView.adListener = AdLoadListener(adView)

                        adView.loadAd(finalRequest)
                    }
                })
            }

            // Forces a layout pass when the parent has never been laid out, so the listener
            // registered above gets called.
            if (!parent.isLaidOut) parent.requestLayout()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (isInEditMode) return

        // Launch scope
        val scope = findViewTreeLifecycleOwner()
        if (scope != null) {
            // A fresh supervisor for each attach, since the previous one was cancelled in
            // onDetachedFromWindow.
            attachJob = Job()

            // Initial request for this attach; requestAdUpdate moves its own work onto the IO
            // dispatcher.
            scope.lifecycleScope.launch {
                requestAdUpdate()
            }

            val authManager = AuthManager.getInstance(context)
            // drop(1) skips the first emission, so the state present at attach time does not
            // trigger a second request beside the one just launched.
            scope.collectWhenResumed(
                authManager.authStateFlow.drop(1),
                supervisorJob = attachJob
            ) {
                if (it == AuthManager.LoginState.UNAUTHORIZED) {
                    requestAdUpdate()
                }
            }
            // Every emission re-requests, with no filtering on its value.
            scope.collectWhenResumed(authManager.userProfileSyncFlow, supervisorJob = attachJob) {
                requestAdUpdate()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the collectors and any in-flight gathering of targeting data.
        attachJob?.cancel()
        requestJob?.cancel()
    }

    /**
     * Public entry point, also used by the collectors. Cancelling the previous job first means
     * only the latest call goes on to load an ad.
     */
    fun requestAdUpdate() {
        requestJob?.cancel()
        // With ads disabled nothing is requested: the flow reports false and any banner or
        // placeholder is removed.
        if (!appPreferences.isAdvertisementEnabled) {
            adLoadedState.value = false
            removeAllViews()
            return
        }
        // Runs on IO because it queries database tables and trip storage.
        requestJob = scope?.launch(Dispatchers.IO) {
            val request = AdManagerAdRequest.Builder()
            val travelersTable = TravelersDbTable(context)
            val searchHistoryTable = SearchHistoryDbTable(context)
            val tripManager = TripManager.get(context)

            // The logged-in traveler is read only when a CalsaRa id exists. A failed query falls
            // back to the stored default travel card below.
            val traveler = if (accountPreferences.hasCalsaRaId()) {
                try {
                    travelersTable.queryLoggedIn()
                } catch (e: Exception) {
                    null
                }
            } else null

            // Any failure yields null and the last-search targeting is skipped.
            val lastSearch = try {
                searchHistoryTable.getMostRecentSearchHistory()
            } catch (e: Throwable) {
                null
            }

            // Keeps trips with a connection, pairs each one's first and last TRANSPORT section
            // with its actual departure, and picks the earliest. Example: trips leaving 09:10 and
            // 07:45 give the 07:45 sections. A connection without a transport section makes first
            // or last throw, and the catch then sets nextTrip to null.
            val nextTrip = try {
                tripManager.queryAll()
                    .mapNotNull { it.connection }
                    .map {
                        Triple(
                            it.connectionSections.first { it.type == SectionType.TRANSPORT },
                            it.connectionSections.last { it.type == SectionType.TRANSPORT },
                            it.actualDepartureDateTime
                        )
                    }
                    .sortedBy { it.third }
                    .map { it.first to it.second }
                    .firstOrNull()
            } catch (e: Exception) {
                null
            }

            // The logged-in traveler's card wins; otherwise the stored default applies, and a
            // missing default counts as neither card.
            val hasHalbtax = if (traveler != null) {
                traveler.travelCardType == TicketType.HALBTAX
            } else {
                accountPreferences.getDefaultTravelCardType() == TicketType.HALBTAX
            }
            val hasGa = if (traveler != null) {
                traveler.travelCardType.isGa
            } else {
                accountPreferences.getDefaultTravelCardType()?.isGa == true
            }

            // personalised ads
            if (accountPreferences.hasCalsaRaId()) {
                // Gender is sent lowercase; absent gender or postal code is simply not sent.
                accountPreferences.gender?.lowercase()?.let {
                    request.addCustomTargeting("gender", it)
                }
                accountPreferences.postalCode?.let { request.addCustomTargeting("domicile", it) }
            }
            if (traveler != null) {
                try {
                    // Whole years between birth date and now, truncated: one day before the 34th
                    // birthday gives 33.
                    val age =
                        DateFormats.parseDate(traveler.dateOfBirth, DatePattern.PATTERN_DAY_MONTH_YEAR)
                            .until(LocalDateTime.now(), ChronoUnit.YEARS)
                    request.addCustomTargeting("age", age.toString())
                } catch (e: Exception) {
                    // not parsable date of birth
                }
            }

            // personalised ads - departure of the earliest saved trip
            nextTrip?.first?.let {
                it.departureName?.let { request.addCustomTargeting("hf_s_name", it) }
                val sTime = it.departureDateTime
                request.addCustomTargeting("hf_s_time", DateFormats.formatDateTime(sTime, DatePattern.PATTERN_ADS_TIME))
                request.addCustomTargeting("hf_s_date", DateFormats.formatDateTime(sTime, DatePattern.PATTERN_ADS_DATE))
                // Short English day name such as "Mon", independent of the device locale.
                request.addCustomTargeting(
                    "hf_s_day",
                    sTime.dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.ENGLISH)
                )
            }
            // personalised ads - destination of the earliest saved trip
            nextTrip?.second?.let {
                it.destinationName?.let { request.addCustomTargeting("hf_d_name", it) }
                val dTime = it.destinationDateTime
                request.addCustomTargeting("hf_d_time", DateFormats.formatDateTime(dTime, DatePattern.PATTERN_ADS_TIME))
                request.addCustomTargeting("hf_d_date", DateFormats.formatDateTime(dTime, DatePattern.PATTERN_ADS_DATE))
                request.addCustomTargeting(
                    "hf_d_day",
                    dTime.dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.ENGLISH)
                )
            }
            // personalised ads - last search for a connection
            lastSearch?.let {
                // Only endpoints of station type are sent; other place types are left out.
                if (it.startType == PlaceDto.PlaceType.STATION.type) {
                    it.startName?.let { request.addCustomTargeting("hf_s_name_abfrage", it) }
                }
                if (it.endType == PlaceDto.PlaceType.STATION.type) {
                    it.endName?.let { request.addCustomTargeting("hf_d_name_abfrage", it) }
                }
            }

            // Any class other than FIRST, including none stored, is sent as "2".
            request.addCustomTargeting(
                "class",
                if (appPreferences.getLastUsedTravelClass() == TravelClass.FIRST) "1" else "2"
            )
            request.addCustomTargeting("hta", hasHalbtax.booleanToString())
            request.addCustomTargeting("ga", hasGa.booleanToString())
            val paymentMethod = accountPreferences.defaultPaymentMethod
            // true only when a default payment method exists and is contract based.
            request.addCustomTargeting("b2b", (paymentMethod?.isContractBased == true).booleanToString())

            // Called from the IO coroutine; refreshAd itself switches to the main thread for the
            // view work.
            refreshAd(request)
        }
    }

    /**
     * Inner class so it can change the outer view's children and adLoadedState.
     */
    inner class AdLoadListener(private val adView: AdManagerAdView) : AdListener() {
        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            Log.e(TAG, "code: ${loadAdError.code} ---> ${loadAdError.message}")

            // Clean up, without fill show the placeholder
            removeAllViews()
            // Only a no-fill error while the application reports no warning shown brings the
            // placeholder, and the flow then reports true as if an ad were shown; every other
            // error leaves the view empty and reports false.
            if (loadAdError.code == AdRequest.ERROR_CODE_NO_FILL && !(context.applicationContext as FeatureAwareApplication).isWarningShown()) {
                addPlaceholder()
                adLoadedState.value = true
            } else {
                adLoadedState.value = false
            }
        }

        override fun onAdLoaded() {
            // Replaces whatever was shown before, placeholder or earlier banner, with the newly
            // loaded view.
            removeAllViews()
            addView(adView)
            adLoadedState.value = true
        }
    }
}
