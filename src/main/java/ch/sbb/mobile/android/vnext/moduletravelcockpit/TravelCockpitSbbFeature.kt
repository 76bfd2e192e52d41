/*
 * Wraps the cockpit SDK for the app's feature framework and turns its timeline into one shared
 * cockpit state. onStartup stores the SDK's API key, and sbb() returns the SDK entry only while a
 * key is stored, so every caller skips its SDK work before then. observeStates and reset call
 * refreshContext, which starts sensing, fetches the timeline and writes into states either the
 * journey running now or Idle. clearCache, a disabled assistant and a failed fetch also write
 * Idle. TravelCockpitDialog reads states directly and answers under the keys from getLabel,
 * getTitles and getTitle.
 */
package ch.sbb.mobile.android.vnext.moduletravelcockpit

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.cockpit.CockpitState
import app.feature.cockpit.Companion2
import app.feature.control.FeatureModule
import app.feature.control.FeatureToggle
import app.feature.control.FragmentProvider
import app.preferences.AppPreferences
import app.preferences.UserAccountStore
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.dto.JourneyInformationDto
import ch.sbb.mobile.android.vnext.common.dto.JourneyInformationStationDto
import ch.sbb.mobile.android.vnext.common.dto.TransportDescriptionDto
import cockpit.CockpitPreconditions
import com.cyletec.auth.AxonError
import com.cyletec.auth.api.api.ApiCallback
import com.cyletec.model.domain.Journey
import com.cyletec.model.domain.profile.TimelineItem
import com.cyletec.ui.common.google.LocationHelper
import com.cyletec.ui.sbb.SBB
import com.cyletec.ui.sbb.cockpit.persistence.AppSettingsImplement
import com.cyletec.ui.sbb.cockpit.persistence.CockpitSettings
import com.cyletec.ui.sbb.configuration.TravelCockpitConfiguration
import com.cyletec.vibe.VibeSdk
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import station.StationSectionPosition
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * The travel cockpit as the app's optional feature module (FeatureToggle.COCKPIT, loaded through
 * BuildConfig.OPTIONAL_FEATURE_CLASSES): the bundled cockpit SDK's entry (SBB), its screens, and the
 * journey in progress on the SDK's timeline as the cockpit state.
 */
class TravelCockpitSbbFeature : FeatureModule(), FragmentProvider {

    override val id = FeatureToggle.COCKPIT

    /** No journey in progress. */
    private object Idle : CockpitState

    /**
     * Shared by every observer and by TravelCockpitDialog; it holds Idle or a ProcessorStartReason
     * with the mapped journey.
     */
    internal val states = MutableStateFlow<CockpitState>(Idle)

    /** The SDK's entry, set up on first use; null while no API key is stored for the SDK. */
    internal fun sbb(context: Context): SBB? = CockpitSettings(context).apiKey?.let {
        // The stored key only decides whether initialise runs; it isn't passed on here.
        SBB.initialise(context.applicationContext, TravelCockpitConfiguration(null))
    }

    /** The SDK's API key comes from the app's settings (string resource), as its server addresses do. */
    override fun onStartup(context: Context, executeAsync: Boolean) {
        // Runs at every startup, so the resource value overwrites any key stored before.
        CockpitSettings(context).apiKey = context.getString(R.string.cockpit_sdk_api_key)
    }

    /** The SDK's assistant signs in with the signed-in account's id (its terms, device registration); sign-out clears it. */
    override fun onLogin(context: Context, isUserLoggedIn: Boolean) {
        val appSettings = AppSettingsImplement(context)
        if (isUserLoggedIn) {
            appSettings.setCalsaraUserId(UserAccountStore.getInstance(context).calsaRaId)
        } else {
            appSettings.logout()
        }
    }

    /**
     * Each read builds a new dialog for the preconditions screen.
     */
    override val activeFragment: Fragment
        get() = TravelCockpitDialog.newInstance(TravelCockpitDialog.PRECONDITIONS)

    /**
     * major is not used. The label is also the result key that the cockpit dialog answers under.
     */
    override fun createFragment(major: Int?): Pair<Fragment, String> =
        TravelCockpitDialog.newInstance(TravelCockpitDialog.COCKPIT) to getLabel()

    override fun getFragmentWithTitle(): Pair<Fragment, String> =
        TravelCockpitDialog.newInstance(TravelCockpitDialog.ONBOARDING) to getTitles().first

    /**
     * The first name is the onboarding result key; the second is the Boolean entry inside that
     * result.
     */
    override fun getTitles() = "TravelCockpitOnboarding" to "TravelCockpitOnboardingAccepted"

    override fun getLabel() = "TravelCockpit"

    override fun getTitle() = "TravelCockpitPreconditions"

    /** The onboarding card shows until the user answered it (the SDK's first-time flag). */
    override fun setVisible(context: Context, visible: Boolean) = CockpitSettings(context).setFirstTime(visible)

    /** The trips and on-board hint cards show again. */
    override fun saveState(context: Context) = CockpitSettings(context).setFirstTimeDismiss(true)

    /**
     * Does the same as saveState.
     */
    override fun loadTabs(context: Context) = CockpitSettings(context).setFirstTimeDismiss(true)

    override fun createSettings(context: Context): CockpitPreconditions {
        // From API 31 Bluetooth access needs the runtime permission BLUETOOTH_CONNECT. The older
        // BLUETOOTH permission is granted at install when it is declared.
        val bluetoothPermission =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) Manifest.permission.BLUETOOTH_CONNECT else Manifest.permission.BLUETOOTH
        // Null when there is no Bluetooth service or adapter, which counts as Bluetooth being off.
        val bluetooth = context.getSystemService(BluetoothManager::class.java)?.adapter
        // A snapshot taken at call time; later changes need a new call.
        return CockpitPreconditions(
            isCockpitEnabledByUser = AppPreferences.getPrefs(context).isCockpitUserEnabled(),
            showCockpitOnboarding = CockpitSettings(context).isFirstTime,
            isBluetoothPermissionGranted =
                ContextCompat.checkSelfPermission(context, bluetoothPermission) == PackageManager.PERMISSION_GRANTED,
            isLocationPermissionGranted = LocationHelper.isLocationPermissionGranted(context),
            isBluetoothEnabled = bluetooth?.isEnabled == true,
            isLocationEnabled = LocationHelper.isLocationServiceOn(context),
        )
    }

    override fun observeStates(context: Context): StateFlow<CockpitState> {
        // Every observer triggers a fresh timeline fetch, but all of them share the same flow.
        refreshContext(context)
        return states
    }

    /** Starts the SDK's sensing (when its assistant is on) and asks its timeline for the journey in progress. */
    override fun refreshContext(context: Context) {
        // Without a stored API key the state is left as it is.
        val sbb = sbb(context) ?: return
        sbb.startSensing()
        VibeSdk.getProfile().requestTimeline(null, 20, object : ApiCallback<List<TimelineItem>> {
            override fun success(items: List<TimelineItem>) {
                val now = Instant.now().toEpochMilli()
                // Items without a journey are skipped, and the first journey whose start and end
                // both bracket now wins, with both ends inclusive. With start 1000 and end 5000, a
                // now of 3000 picks it and a now of 5001 does not.
                val journey = items.mapNotNull { it.journey }.firstOrNull { now in it.startTime..it.endTime }
                // When no journey is running, any earlier journey is replaced with Idle.
                states.value = journey?.let { Companion2.ProcessorStartReason(it.toJourneyInformation()) } ?: Idle
            }

            override fun error(error: AxonError) {
                // A failed fetch also clears the state, so no stale journey stays shown.
                states.value = Idle
            }
        })
    }

    /** The app left the foreground: the shown journey is no longer current. */
    override fun clearCache(context: Context) {
        states.value = Idle
    }

    /** The user's cockpit switch changed: the SDK's assistant follows it. */
    override fun reset(context: Context) {
        val sbb = sbb(context) ?: return
        // The assistant runs only when the user's switch is on and the SDK's onboarding is
        // finished. Otherwise it is disabled and the state is cleared.
        if (AppPreferences.getPrefs(context).isCockpitUserEnabled() && CockpitSettings(context).isOnboardingFinished) {
            sbb.enable()
            refreshContext(context)
        } else {
            sbb.disable()
            states.value = Idle
        }
    }

    /** The cockpit log of the system report: the SDK's own screen with its journeys. */
    override fun attachFragment(fragment: Fragment) {
        // Does nothing while no API key is stored.
        sbb(fragment.requireContext())?.openTravelCockpitScreen(fragment.requireContext())
    }

    private fun Journey.toJourneyInformation(): JourneyInformationDto {
        // Times show as hours and minutes in the device's zone, and the date is dropped: an
        // instant at 14:05 local time reads "14:05".
        val time = DateTimeFormatter.ofPattern("HH:mm").withZone(ZoneId.systemDefault())
        // A missing venue gives an empty name and a missing time gives null; the other station
        // fields stay null.
        fun station(location: com.cyletec.model.domain.Location?, departure: Long?, arrival: Long?) =
            JourneyInformationStationDto(
                location?.venue?.name ?: "", departure?.let { time.format(Instant.ofEpochMilli(it)) },
                arrival?.let { time.format(Instant.ofEpochMilli(it)) }, null, null, null, null, null, null,
                stationPosition = StationSectionPosition.IN_SECTION
            )
        // The arrival venue's name serves as the transport's destination; transportType fills
        // three of its fields.
        val to = arrival?.venue?.name
        // There are only two stations: the departure with the start time and the arrival with the
        // end time. These are what the dialog's station lines show.
        return JourneyInformationDto(
            transportDescription = TransportDescriptionDto(transportType, null, transportType, null, null, transportType, to, null, null),
            stations = listOf(station(departure, startTime, null), station(arrival, null, endTime)),
            refreshUrl = null
        )
    }
}
