/*
 * Settings screen for theme, language and an optional cockpit switch, all backed by
 * AppPreferences. onViewCreated first checks the radio button or switch that matches each stored
 * value. It then attaches listeners that save a new choice and apply it. Night mode is applied
 * through AppCompatDelegate, language by a reset and an activity recreate, and cockpit by
 * resetting the fragment provider. onResume tracks the screen and reads the cockpit flag again.
 */
package app.settings

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.isVisible
import app.binding.ProfileSettingsBinding2 as ProfileSettingsBinding
import app.extensions.resetAfterEnvironmentOrLanguageChange
import app.preferences.AppPreferences
import app.tabs.BaseBindingFragment
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.screens.OtherSettingsScreen
import ch.sbb.mobile.android.vnext.common.features.FeatureAwareApplication
import ch.sbb.mobile.android.vnext.common.model.Language
import tracking.AtiTrackingHelper

class OtherSettingsFragment : BaseBindingFragment<ProfileSettingsBinding>(R.layout.fragment_other_settings) {

    /**
     * Lazy because requireContext throws before the fragment is attached; the first access happens
     * in onViewCreated or onResume, after attachment.
     */
    private val settingsLazy = lazy { AppPreferences.get(requireContext()) }

    private val settings: AppPreferences
        get() = settingsLazy.value

    override fun createBinding(view: View): ProfileSettingsBinding {
        return ProfileSettingsBinding.bind(view)

    }

    override fun onResume() {
        super.onResume()
        AtiTrackingHelper.get(requireContext()).trackScreen(OtherSettingsScreen)
        // Read again on every resume, so a value changed elsewhere while this screen was hidden
        // shows on return.
        binding.cockpitEnabled.isChecked = settings.isCockpitUserEnabled()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The button is checked before the listener is attached, so restoring the stored mode does
        // not write it back or change the app theme.
        binding.darkModeGroup.check(when (settings.getNightMode()) {
            AppCompatDelegate.MODE_NIGHT_NO -> R.id.radioButtonLight
            AppCompatDelegate.MODE_NIGHT_YES -> R.id.radioButtonDark
            else -> R.id.radioButtonSystem
        })

        binding.darkModeGroup.setOnCheckedChangeListener { _, checkedId ->
            settings.setNightMode(when (checkedId) {
                R.id.radioButtonLight -> AppCompatDelegate.MODE_NIGHT_NO
                R.id.radioButtonDark -> AppCompatDelegate.MODE_NIGHT_YES
                else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            })
            // Applies the value just stored, so the preference and the running theme stay in step.
            AppCompatDelegate.setDefaultNightMode(settings.getNightMode())
        }

        binding.languageGroup.check(when (settings.getLanguage()) {
            Language.DE -> R.id.languageGerman
            Language.FR -> R.id.languageFrench
            Language.IT -> R.id.languageItalian
            Language.EN -> R.id.languageEnglish
            // A null language selects the system option; the when has no else, so it covers each
            // Language value plus null.
            null -> R.id.languageSystem
        })

        binding.languageGroup.setOnCheckedChangeListener { _, checkedId ->
            settings.setLanguage(when (checkedId) {
                R.id.languageGerman -> Language.DE
                R.id.languageFrench -> Language.FR
                R.id.languageItalian -> Language.IT
                R.id.languageEnglish -> Language.EN
                else -> null
            })
            requireContext().resetAfterEnvironmentOrLanguageChange()
            // The recreated activity rebuilds this fragment. Its onViewCreated checks the stored
            // language before attaching the listener, so the recreate does not trigger itself
            // again.
            requireActivity().recreate()
        }

        val fragmentProvider = (requireContext().applicationContext as FeatureAwareApplication).fragmentProvider
        // The group shows only when the application supplies a fragment provider and the cockpit
        // feature flag is on.
        binding.cockpitSettingsGroup.isVisible = fragmentProvider != null && settings.isCockpitFeatureEnabled
        binding.cockpitEnabled.isChecked = settings.isCockpitUserEnabled()
        binding.cockpitEnabled.addOnToggleListener { _, isChecked, _ ->
            settings.setCockpitUserEnabled(isChecked)
            // With no provider, the user choice is still saved and only the reset is skipped.
            fragmentProvider?.reset(requireContext())
        }
    }

    companion object {
        /**
         * The !! cannot fail here: a named top-level class always has a canonical name.
         */
        val className = OtherSettingsFragment::class.java.canonicalName!!
        fun newInstance(): OtherSettingsFragment {
            return OtherSettingsFragment()
        }
    }

}
