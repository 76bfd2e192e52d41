/*
 * Builds the developer settings screen from an XML resource and wires its preferences to the
 * shared config store, the app preference store and the parent dialog. onCreatePreferences must
 * run first: it binds every lateinit field, sets which endpoint fields can be edited, registers
 * the listeners and fills the initial summaries. After that, onPreferenceChange turns stage,
 * environment and date/time edits into endpoint values, a stored time-shift offset and flags on
 * the parent dialog. Click listeners handle the reset actions. The fragment must be hosted by a
 * DeveloperSettingsDialog inside an SbbBaseActivity, because both are cast without a check.
 */
package ch.sbb.mobile.android.vnext.developersettings

import android.os.Bundle
import androidx.preference.CheckBoxPreference
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.base.SbbBaseActivity
import app.dates.DateFormats
import devsettings.DeveloperSettingsDialog
import devsettings.DeveloperSettingsPreferenceDialog
import ch.sbb.mobile.android.vnext.common.features.FeatureAwareApplication
import app.preferences.AppConfigStore
import app.preferences.AppPreferences
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

/**
 * Preference screen for the developer settings: backend stage and environment, endpoint URLs,
 * certificate pinning, time shift, mock ids and feature resets.
 */
class DeveloperSettingsFragment : PreferenceFragmentCompat(), Preference.OnPreferenceChangeListener {

    /**
     * Lazy because requireContext() throws until the fragment is attached, so the stores are
     * fetched on first use and then cached.
     */
    private val settingsLazy = lazy { AppConfigStore.getInstance(requireContext()) }
    private val featureServiceLazy = lazy { AppPreferences.getInstance(requireContext()) }
    /**
     * The cast throws ClassCastException on first use if the parent fragment is anything other
     * than a DeveloperSettingsDialog.
     */
    private val dialogLazy = lazy { parentFragment as DeveloperSettingsDialog }

    /**
     * All lateinit fields are assigned in onCreatePreferences, and reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var cockpitResetOnboardingPreference: Preference
    private lateinit var cockpitResetOnBoardHintCardPreference: Preference
    private lateinit var cockpitResetTripsHintCardPreference: Preference
    private lateinit var cockpitMockBeaconPreference: CheckBoxPreference
    private lateinit var cockpitMockBeaconMajorPreference: EditTextPreference
    private lateinit var stagePreference: ListPreference
    private lateinit var environmentPreference: ListPreference
    private lateinit var mobservPreferences: EndpointPreference
    private lateinit var disableCertificatePinningPreference: CheckBoxPreference
    private lateinit var ghettoBoxPreferences: EndpointPreference
    private lateinit var workstationIdPreference: EditTextPreference
    private lateinit var mocklabIdPreference: EditTextPreference
    private lateinit var timeShiftPreference: Preference
    private lateinit var datePickerPreference: DatePickerPreference
    private lateinit var timePickerPreference: TimePickerPreference
    private lateinit var resetCommuteOnboardingPreference: Preference

    private val featureService: AppPreferences
        get() = featureServiceLazy.value

    private val settings: AppConfigStore
        get() = settingsLazy.value

    private val dialogCallbacks: DeveloperSettingsDialog
        get() = dialogLazy.value


    /**
     * Locks both endpoint fields while a predefined environment supplies their URLs.
     */
    private fun disableEndpointPreferences() {
        mobservPreferences.isEnabled = false
        ghettoBoxPreferences.isEnabled = false
    }

    /**
     * Splits the millisecond offset into whole days, hours and minutes and drops any leftover
     * seconds. For example, 90,000,000 ms gives 1 day (86,400,000), 1 hour (3,600,000) and 0
     * minutes. Long division truncates toward zero, so a negative offset gives parts that are all
     * negative or zero. An offset of exactly zero clears the summary.
     */
    private fun updateTimeShiftSummary() {
        val offset = settings.timeShiftOffset
        if (offset == 0L) {
            timeShiftPreference.summary = ""
        } else {
            val days = offset / (1000 * 60 * 60 * 24)
            val hours = offset % (1000 * 60 * 60 * 24) / (1000 * 60 * 60)
            val minutes = offset % (1000 * 60 * 60) / (1000 * 60)
            val summary = String.format(
                Locale.getDefault(), "%d Tage %d Stunden %d Minuten", days, hours, minutes
            )
            timeShiftPreference.summary = summary
        }
    }

    /**
     * Unlocks both endpoint fields so they can be typed in by hand in "manual" mode.
     */
    private fun enableEndpointPreferences() {
        mobservPreferences.isEnabled = true
        ghettoBoxPreferences.isEnabled = true
    }

    // Fills the stage name (%s) and port (%d) into the URL template, if it contains them.
    private fun setEndpointSummary(endpointPreference: EndpointPreference, url: String, stage: String, port: Int) {
        val args = mutableListOf<Any>()
        if (url.contains("%s")) args += stage
        if (url.contains("%d")) args += port
        val summary = String.format(url, *args.toTypedArray())
        endpointPreference.value = summary
    }

    /**
     * The first endpoint comes from the template with port 9090. The fallback endpoint is picked
     * by exact stage match: "test", "int", or the production URL for any other stage.
     */
    private fun applyStageEndpoints(url: String, stage: String) {
        setEndpointSummary(mobservPreferences, url, stage, 9090)
        when (stage) {
            "test" -> ghettoBoxPreferences.value = "https://test-www.transport.example"
            "int" -> ghettoBoxPreferences.value = "https://int-www.transport.example"
            else -> ghettoBoxPreferences.value = "https://www.transport.example"
        }
        dialogCallbacks.restartRequired = true
        // A change listener runs before the new value is stored, so stagePreference.value still
        // holds the old stage here. A stage change therefore sets this to true, while an
        // environment change, which passes the current stage, sets it to false.
        dialogCallbacks.resetOnboarding = stage != stagePreference.value
    }

    /**
     * The match is case-insensitive, so "PROD" and "preprod" both get the prod list. If the stored
     * environment is missing from the new list, it falls back to the first entry; setValueIndex
     * does not call the change listener.
     */
    private fun updateEnvironmentEntries(stage: String) {
        if (stage.contains("prod", true)) {
            environmentPreference.setEntries(R.array.url_endpoints_environments_prod)
            environmentPreference.setEntryValues(R.array.url_endpoints_environments_prod_values)
        } else {
            environmentPreference.setEntries(R.array.url_endpoints_environments)
            environmentPreference.setEntryValues(R.array.url_endpoints_environments_values)
        }
        val current = environmentPreference.value
        if (current == null || current !in environmentPreference.entryValues) {
            environmentPreference.setValueIndex(0)
        }
    }

    /**
     * Always returns true, so every change is stored after it is handled here.
     */
    override fun onPreferenceChange(preference: androidx.preference.Preference, newValue: Any?): Boolean {
        when (preference) {
            stagePreference -> {
                val stage = newValue as String
                // The entries are swapped first, so that environmentPreference.value is a valid
                // template for the new stage before it is read on the next line.
                updateEnvironmentEntries(stage)
                applyStageEndpoints(environmentPreference.value, stage)
            }

            environmentPreference -> {
                // Any value other than "manual" is itself a URL template. It is applied and the
                // endpoints are locked. "manual" does the reverse and locks the stage, since the
                // endpoints no longer follow it.
                if ("manual" != newValue) {
                    val environmentValue = newValue as String
                    applyStageEndpoints(environmentValue, stagePreference.value)
                    disableEndpointPreferences()
                    stagePreference.isEnabled = true
                } else {
                    enableEndpointPreferences()
                    stagePreference.isEnabled = false
                }
            }

            // Only sets a flag on the parent dialog, which acts on it later.
            disableCertificatePinningPreference -> dialogCallbacks.clearCacheRequested = true
            datePickerPreference, timePickerPreference -> {
                // Only the picker that changed passes its new value, so the other part is read
                // from the other picker's stored state. Time is in minutes since midnight; for
                // example, 495 becomes 8:15.
                val dateMillis = if (preference == datePickerPreference) newValue as Long else datePickerPreference.date
                val timeMinutes = if (preference == timePickerPreference) newValue as Int else timePickerPreference.time
                val currentCal = GregorianCalendar(DateFormats.zurichTimeZone)
                val selectedCal = GregorianCalendar(DateFormats.zurichTimeZone)
                // A date of 0 counts as unset and uses today's date.
                selectedCal.time = Date(if (dateMillis == 0L) System.currentTimeMillis() else dateMillis)
                selectedCal.set(Calendar.HOUR_OF_DAY, timeMinutes / 60)
                selectedCal.set(Calendar.MINUTE, timeMinutes % 60)
                // The offset is the chosen moment minus now, both in the Zurich zone. Choosing
                // today two hours ahead stores about 7,200,000 ms.
                settings.timeShiftOffset = selectedCal.timeInMillis - currentCal.timeInMillis
                dialogCallbacks.restartRequired = true
                updateTimeShiftSummary()
            }

            workstationIdPreference -> setWorkstationId(newValue as String)
            mocklabIdPreference -> setMocklabId(newValue as String)
            cockpitMockBeaconPreference -> dialogCallbacks.resetFeatures = true
            cockpitMockBeaconMajorPreference -> setCockpitMockBeaconMajor(newValue as String)
        }
        return true
    }

    /**
     * setTargetFragment lets the dialog fragment reach this fragment. The activity cast requires
     * an SbbBaseActivity host.
     */
    override fun onDisplayPreferenceDialog(preference: androidx.preference.Preference) {
        // The app's own preference types are edited in a dedicated dialog fragment.
        val installInlineDialog = preference is EndpointPreference
                || preference is DatePickerPreference
                || preference is TimePickerPreference
                || preference is ResetAppOnboardingPreference
                || preference is ResetTF2OnboardingPreference
        if (installInlineDialog) {
            val dialogFragment = DeveloperSettingsPreferenceDialog.newInstance(preference.key)
            dialogFragment.setTargetFragment(this, 0)
            (requireActivity() as SbbBaseActivity).showDialog(
                dialogFragment,
                DeveloperSettingsPreferenceDialog.CLASS_NAME,
                parentFragmentManager
            )
        } else {
            // Other preference types use the library's default dialogs.
            super.onDisplayPreferenceDialog(preference)
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Each findPreference result is forced with !!, so a key missing from the XML throws here.
        setPreferencesFromResource(R.xml.developer_preferences, rootKey)

        stagePreference = findPreference<ListPreference>("STAGE")!!
        environmentPreference = findPreference<ListPreference>("ENVIRONMENT")!!
        mobservPreferences = findPreference<EndpointPreference>("MOBSERV_BASEURL")!!
        disableCertificatePinningPreference = findPreference<CheckBoxPreference>("DISABLE_CERTIFICATE_PINNING")!!
        ghettoBoxPreferences = findPreference<EndpointPreference>("TELMENIX_FALLBACK_BASEURL")!!
        workstationIdPreference = findPreference<EditTextPreference>("WORKSTATION_ID")!!
        mocklabIdPreference = findPreference<EditTextPreference>("MOCKLAB_ID")!!
        timeShiftPreference = findPreference<Preference>("TIME_SHIFT_OFFSET")!!
        datePickerPreference = findPreference<DatePickerPreference>("TIME_SHIFT_DATE")!!
        timePickerPreference = findPreference<TimePickerPreference>("TIME_SHIFT_TIME")!!
        resetCommuteOnboardingPreference = findPreference<Preference>("RESET_ONBOARDING_COMMUTE")!!
        cockpitResetOnboardingPreference = findPreference<Preference>("RESET_COCKPIT_ONBOARDING")!!
        cockpitResetOnBoardHintCardPreference = findPreference<Preference>("RESET_COCKPIT_ON_BOARD_TUTORIAL_CARD")!!
        cockpitResetTripsHintCardPreference = findPreference<Preference>("RESET_COCKPIT_TRIPS_TUTORIAL_CARD")!!
        cockpitMockBeaconPreference = findPreference<CheckBoxPreference>("COCKPIT_MOCK_BEACON")!!
        cockpitMockBeaconMajorPreference = findPreference<EditTextPreference>("COCKPIT_MOCK_BEACON_MAJOR")!!

        val environment = environmentPreference.value
        // The local copy is still null after this reset, so the next check takes the non-manual
        // branch and the endpoints start locked.
        if (environment == null) environmentPreference.setValueIndex(0)
        if (environment != "manual") {
            disableEndpointPreferences()
            stagePreference.isEnabled = true
        } else {
            enableEndpointPreferences()
            stagePreference.isEnabled = false
        }

        // Only these preferences report through onPreferenceChange; the reset and time-shift items
        // use click listeners instead.
        stagePreference.setOnPreferenceChangeListener(this)
        environmentPreference.setOnPreferenceChangeListener(this)
        disableCertificatePinningPreference.setOnPreferenceChangeListener(this)
        workstationIdPreference.setOnPreferenceChangeListener(this)
        mocklabIdPreference.setOnPreferenceChangeListener(this)
        datePickerPreference.setOnPreferenceChangeListener(this)
        timePickerPreference.setOnPreferenceChangeListener(this)
        cockpitMockBeaconPreference.setOnPreferenceChangeListener(this)
        cockpitMockBeaconMajorPreference.setOnPreferenceChangeListener(this)

        resetCommuteOnboardingPreference.setOnPreferenceClickListener {
            featureService.setCommuteOnboardingCompleted(false)
            true
        }
        cockpitResetOnboardingPreference.setOnPreferenceClickListener {
            (requireContext().applicationContext as FeatureAwareApplication).fragmentProvider?.setVisible(requireContext(), true)
            true
        }
        cockpitResetTripsHintCardPreference.setOnPreferenceClickListener {
            (requireContext().applicationContext as FeatureAwareApplication).fragmentProvider?.saveState(requireContext())
            true
        }
        cockpitResetOnBoardHintCardPreference.setOnPreferenceClickListener {
            (requireContext().applicationContext as FeatureAwareApplication).fragmentProvider?.loadTabs(requireContext())
            true
        }
        timeShiftPreference.setOnPreferenceClickListener {
            // Clicking the summary item clears the time shift, which also clears its summary text
            // and flags a restart.
            settings.timeShiftOffset = 0
            dialogCallbacks.restartRequired = true
            updateTimeShiftSummary()
            true
        }

        // Summaries are filled from stored settings, not from the preferences, so they match what
        // the app actually uses.
        updateTimeShiftSummary()
        setWorkstationId(settings.workstationId)
        setMocklabId(settings.mockLabId)
        updateEnvironmentEntries(stagePreference.value)
        setCockpitMockBeaconMajor(settings.cockpitMockBeaconMajor)
    }

    private fun setCockpitMockBeaconMajor(major: String) {
        cockpitMockBeaconMajorPreference.summary = major
    }

    /**
     * A null value clears the summary.
     */
    private fun setMocklabId(mocklabId: String?) {
        mocklabIdPreference.summary = mocklabId
    }

    private fun setWorkstationId(workstationId: String?) {
        workstationIdPreference.summary = workstationId
    }

    companion object
}
