/*
 * Preference dialog that edits one of several developer settings, picked by the runtime type of
 * the bound preference. onBindDialogView binds the matching layout and fills it from the
 * preference. onDialogClosed writes the edited value back only for the endpoint, date and time
 * kinds, and only on a positive close. The two reset kinds act at once through button clicks
 * instead: they write preference flags, then dismiss the dialog or restart to the launcher.
 * Bindings are kept in fields so that onDialogClosed can read the widgets that onBindDialogView
 * filled.
 */
package devsettings

import android.view.View
import android.widget.ArrayAdapter
import androidx.core.os.bundleOf
import androidx.preference.PreferenceDialogFragmentCompat
import app.binding.AutoCompleteBinding
import app.binding.DatePickerBinding2
import app.binding.ResetButtonsBinding
import app.binding.ResetToUpdateBinding
import app.binding.TimePickerBinding
import app.preferences.AppPreferences
import app.preferences.VellaNixPrefs
import ch.sbb.mobile.android.vnext.SbbApplication
import ch.sbb.mobile.android.vnext.developersettings.DatePickerPreference
import ch.sbb.mobile.android.vnext.developersettings.EndpointPreference
import ch.sbb.mobile.android.vnext.developersettings.ResetAppOnboardingPreference
import ch.sbb.mobile.android.vnext.developersettings.ResetTF2OnboardingPreference
import ch.sbb.mobile.android.vnext.developersettings.TimePickerPreference
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

class DeveloperSettingsPreferenceDialog : PreferenceDialogFragmentCompat() {

    companion object {
        val CLASS_NAME: String = DeveloperSettingsPreferenceDialog::class.java.canonicalName!!

        /**
         * Stores the key under the key argument, which the PreferenceDialogFragmentCompat base
         * uses to look up the preference it edits.
         */
        fun newInstance(key: String): DeveloperSettingsPreferenceDialog {
            val fragment = DeveloperSettingsPreferenceDialog()
            fragment.arguments = bundleOf("key" to key)
            return fragment
        }
    }

    /**
     * Each lateinit binding is assigned only for its own preference kind. onDialogClosed reads
     * each one only after the same type check, so the uninitialised ones are never touched.
     */
    private lateinit var endpointBinding: AutoCompleteBinding
    private lateinit var datepickerBinding: DatePickerBinding2
    private lateinit var timepickerBinding: TimePickerBinding
    private var resetAppBinding: ResetButtonsBinding? = null
    private var resetTf2Binding: ResetToUpdateBinding? = null

    override fun onBindDialogView(view: View) {
        super.onBindDialogView(view)
        val appPreferences = AppPreferences.getInstance(requireContext())
        val preference = preference
        if (preference is EndpointPreference) {
            val endpointAdapter: ArrayAdapter<String> = ArrayAdapter(
                requireContext(),
                android.R.layout.simple_dropdown_item_1line,
                preference.options
            )
            AutoCompleteBinding.bind(view).apply {
                root.setAdapter(endpointAdapter)
                root.setText(preference.value)
            }.also { endpointBinding = it }
        } else if (preference is DatePickerPreference) {
            // preference.date is in epoch milliseconds. The calendar splits it into year, month
            // and day in the default time zone.
            val now = Date(preference.date)
            val calendar = Calendar.getInstance()
            calendar.time = now

            DatePickerBinding2.bind(view).apply {
                // Calendar months are zero-based like the DatePicker's, so the month passes
                // through unchanged. The null listener means changes are read only when the dialog
                // closes.
                root.init(
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH),
                    null
                )
            }.also { datepickerBinding = it }
        } else if (preference is TimePickerPreference) {
            val currentTime = preference.time
            // time counts minutes since midnight, so 870 gives hour 14 and minute 30.
            val hour = currentTime / 60
            val minute = currentTime % 60

            TimePickerBinding.bind(view).apply {
                root.setIs24HourView(true)
                root.hour = hour
                root.minute = minute
            }.also { timepickerBinding = it }
        } else if(preference is ResetAppOnboardingPreference) {
            ResetButtonsBinding.bind(view).apply {
                resetToFirstInstall.setOnClickListener { onResetAppOnboardingClicked(appPreferences, this@DeveloperSettingsPreferenceDialog, it) }
                resetToUpdate.setOnClickListener{ onResetAppClicked(appPreferences, this@DeveloperSettingsPreferenceDialog, it) }
            }.also { resetAppBinding = it }
        } else if(preference is ResetTF2OnboardingPreference){
            val touchTimetablePreferences = VellaNixPrefs.getInstance(requireContext())
            ResetToUpdateBinding.bind(view).apply {
                resetToUpdate.setOnClickListener { onTf2ResetDefaultClicked(touchTimetablePreferences, this@DeveloperSettingsPreferenceDialog, it) }
                resetToUpdate2.setOnClickListener { onTf2NeverUsedClicked(touchTimetablePreferences, this@DeveloperSettingsPreferenceDialog, it) }
            }.also { resetTf2Binding = it }
        }
    }

    override fun onDialogClosed(which: Boolean) {
        val preference = preference
        // A negative or cancelled close throws away the widget state. The reset kinds never reach
        // the writes below.
        if (!which) {
            return
        }
        if (preference is EndpointPreference) {
            preference.value = endpointBinding.root.text.toString()
        } else if (preference is DatePickerPreference) {
            val root = datepickerBinding.root
            // Rebuilds midnight of the picked day in the default time zone, so any time of day
            // held in the original date is dropped.
            val dateValues = GregorianCalendar(
                root.year,
                root.month,
                root.dayOfMonth
            )
            preference.date = dateValues.timeInMillis
        } else if (preference is TimePickerPreference) {
            val root = timepickerBinding.root
            // Reverses the split done in onBindDialogView, so 14:30 becomes 870.
            val minutes: Int = root.hour * 60 + root.minute
            preference.time = minutes

        }
    }

    /**
     * The default TF2 reset leaves onboarding pending without the swipe tutorial. The never-used
     * variant below differs only in its ViaDi state and in showing the tutorial.
     */
    private fun onTf2ResetDefaultClicked(touchTimetablePreferences: VellaNixPrefs, preferenceDialog: DeveloperSettingsPreferenceDialog, view: View) {
        touchTimetablePreferences.setViadiState(VellaNixPrefs.ViaDiState.DEFAULT)
        touchTimetablePreferences.setOnboardingCompleted(false)
        touchTimetablePreferences.setShowSwipeTutorial(false)
        preferenceDialog.dismiss()
    }

    private fun onTf2NeverUsedClicked(touchTimetablePreferences: VellaNixPrefs, preferenceDialog: DeveloperSettingsPreferenceDialog, view: View) {
        touchTimetablePreferences.setViadiState(VellaNixPrefs.ViaDiState.NEVER_USED)
        touchTimetablePreferences.setOnboardingCompleted(false)
        touchTimetablePreferences.setShowSwipeTutorial(true)
        preferenceDialog.dismiss()
    }

    private fun onResetAppOnboardingClicked(preferences: AppPreferences, preferenceDialog: DeveloperSettingsPreferenceDialog, view: View) {
        // The launcher restart comes after the flag write, so the restarted app reads the new
        // flags. The dialog is not dismissed first.
        preferences.setBoardingFlags(showedFirstLaunchBoarding = false, updateBoardingDone = true)
        (preferenceDialog.requireContext().applicationContext as SbbApplication).restartToLauncher(preferenceDialog.requireActivity())
    }

    private fun onResetAppClicked(preferences: AppPreferences, preferenceDialog: DeveloperSettingsPreferenceDialog, view: View) {
        // Mirror of the first-install reset: the first launch counts as seen and the update
        // boarding as pending.
        preferences.setBoardingFlags(showedFirstLaunchBoarding = true, updateBoardingDone = false)
        (preferenceDialog.requireContext().applicationContext as SbbApplication).restartToLauncher(preferenceDialog.requireActivity())
    }
}
