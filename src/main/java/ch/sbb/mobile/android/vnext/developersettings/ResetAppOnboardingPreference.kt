/*
 * Opens a dialog built from the app onboarding reset layout. Null positive button text leaves the
 * dialog without a confirm button, and the class persists no value itself.
 */
package ch.sbb.mobile.android.vnext.developersettings

import android.content.Context
import android.util.AttributeSet

import androidx.preference.DialogPreference

import ch.sbb.mobile.android.vnext.R

/** Resets the app's onboarding state. */
class ResetAppOnboardingPreference(context: Context, attrs: AttributeSet?) :
    DialogPreference(context, attrs) {

    override fun getDialogLayoutResource(): Int = R.layout.preference_reset_app_onboarding

    override fun getPositiveButtonText(): CharSequence? = null
}
