package app.bravazo

import android.Manifest
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import app.binding.BravaZoScreenBinding
import app.connection.mapper.BrowserIntents
import app.connection.mapper.DeviceIdentity
import app.journey.JourneyState
import app.journey.ScreenState
import app.location2.LocationSettingsResolver
import ch.sbb.mobile.android.vnext.featureeasyride.views.opengl.AnimatedIlluView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.util.regex.MatchResult

open class BravaZoFragment {
    fun setupCardRowAndCombine(
        hasTrainStationAndMainPaymentMethod: Boolean?,
        journeyState: JourneyState,
    ): Pair<Boolean, Boolean> {
        // The badge needs both a station with a main payment method and a required action; a null
        // flag counts as false.
        val isBadge = hasTrainStationAndMainPaymentMethod == true && journeyState.isActionRequired()
        // The warning depends only on the journey state, so it can be shown without the badge but
        // the badge never shows without it.
        val isWarning = journeyState.isActionRequired()
        return isBadge to isWarning
    }

    class OwnerSupplier(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner {
        override fun invoke(): ViewModelStoreOwner = ownerProducer()
    }

    class ViewModelStoreProducer(private val ownerDelegate: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
        /**
         * Reading the lazy owner here defers resolving the owner until the store is first
         * requested.
         */
        override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
    }

    class CreationExtrasProducer(
        private val extrasProducer: (() -> CreationExtras)?,
        private val ownerDelegate: Lazy<ViewModelStoreOwner>,
    ) : () -> CreationExtras {
        /**
         * An explicit extras producer wins; otherwise the owner's default extras are used, falling
         * back to empty extras when the owner has none.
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
        suspend fun resolve() {
            // Without the fine location permission, only the permission request is launched and
            // the settings steps wait for a later call.
            if (!DeviceIdentity.hasLocationPermission(context)) {
                fragment.locationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
                return
            }

            val locationSettingsChanged = LocationSettingsResolver.requestLocationSettings(
                fragment.requireActivity(),
                null,
            )
            // The notification settings screen is opened only when the location settings request
            // reports a change.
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
            // Acceleration is switched off before the illustration is hidden.
            illu.setWithAcceleration(false)
            binding.contentLayout.setIlluHidden(true)
        }
    }

    class ConstantSpannableReplacer(private val replacement: String) : (MatchResult, Spanned) -> Spanned {
        /**
         * The match and the original text are ignored; every match becomes the same plain text
         * with no spans.
         */
        override fun invoke(match: MatchResult, spanned: Spanned): Spanned = SpannableString(replacement)
    }

    class ClickHandler(
        private val state: ScreenState.Error,
        private val fragment: BravaZoFragment,
    ) : (View) -> Unit {
        override fun invoke(v: View) {
            // Nothing happens when the error state has no recovery action.
            state.showSelectedStation?.let(fragment::handleRecoveryAction)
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
            // Removed first so the sizing below runs once, even though changing the layout params
            // triggers another layout pass.
            v.removeOnLayoutChangeListener(this)

            val primarySheet = fragment.binding.sliderBoxBottomSheet
            val errorSheet = fragment.binding.errorStateBottomSheet
            // Measured at the slider sheet's exact width with unbounded height to learn how tall
            // the error content wants to be.
            errorSheet.measure(
                View.MeasureSpec.makeMeasureSpec(fragment.binding.sliderBoxBottomSheet.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.UNSPECIFIED,
            )
            // The error sheet takes the slider sheet's height unless its content needs more room
            val desiredHeight = if (primarySheet.height < errorSheet.measuredHeight) {
                // For example, slider sheet 600 px and error content 750 px gives wrap content;
                // content of 400 px keeps it at 600 px.
                ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                primarySheet.height
            }
            errorSheet.layoutParams = (errorSheet.layoutParams as ViewGroup.LayoutParams).apply {
                height = desiredHeight
            }
            // Lays out the sheet with the new height before expanding, so the behavior expands to
            // the resized sheet.
            fragment.errorBottomSheetBehavior.onLayoutChild(binding.coordinator, errorSheet, 0)
            fragment.errorBottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            // Screen tracking happens only when the error state supplies a value here.
            state.areHeaderButtonsEnabled?.let { trackingScreen ->
                fragment.atiTrackingHelper.trackScreen(trackingScreen)
            }
        }
    }
}
