/*
 * Carries the string, drawable and tracking data for one onboarding page, and is parcelable so it
 * can go into a Bundle or saved state.
 */
package ch.sbb.mobile.android.vnext.common.onboarding

import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import ch.sbb.mobile.android.vnext.common.atinternet.TrackingScreen
import kotlinx.parcelize.Parcelize

@Parcelize
data class OnboardingPageItem(@StringRes val titleRes: Int, @DrawableRes val imageRes: Int,
                              @StringRes val subtitleRes: Int, @StringRes val textRes: Int, val trackingScreen: TrackingScreen) : Parcelable
