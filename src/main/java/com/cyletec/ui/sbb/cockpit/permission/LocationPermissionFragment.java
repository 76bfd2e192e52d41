/*
 * A fragment hosted by TravelAssistantActivity that walks the user to working location access and
 * re-checks the state on every resume. onCreateView inflates the layout, stores the host activity,
 * binds the views and wires the close button, which lives in the activity's layout. onResume calls
 * setupView, which picks one of three states: location service off, permission missing, or both
 * fine. In the first two, the single continue button is re-labelled and re-wired to open system
 * settings or re-ask for permission. In the last, control passes to the activity. Analytics events
 * are sent along each path through the shared analyticsHelper.
 */
package com.cyletec.ui.sbb.cockpit.permission;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyletec.ui.R;
import com.cyletec.ui.common.google.LocationHelper;
import com.cyletec.ui.sbb.InternalAnalyticsHelper;
import com.cyletec.ui.sbb.cockpit.view.TravelAssistantActivity;
import com.cyletec.ui.sbb.dagger.TravelCockpitModule;

public class LocationPermissionFragment extends Fragment {
    private Button continueButton;
    private ImageView locationImage;
    private TextView locationRequireText;
    private TextView guildText;
    private View closeButton;
    /**
     * Set in onCreateView before bindViews runs; every helper below uses it, so each must run only
     * after that point.
     */
    private TravelAssistantActivity activity;
    private InternalAnalyticsHelper analyticsHelper;

    /**
     * Public no-argument constructor so the framework can recreate the fragment; the analytics
     * helper comes from the static TravelCockpitModule provider.
     */
    public LocationPermissionFragment() {
        this(TravelCockpitModule.provideInternalAnalyticsHelper());
    }

    /**
     * The lint suppression covers the private constructor that takes an argument; the public
     * constructor above is the only caller.
     */
    @SuppressLint("ValidFragment")
    private LocationPermissionFragment(InternalAnalyticsHelper analyticsHelper) {
        this.analyticsHelper = analyticsHelper;
    }

    private void bindViews(View view) {
        continueButton = view.findViewById(R.id.btn_continue);
        locationImage = view.findViewById(R.id.img_location);
        locationRequireText = view.findViewById(R.id.tv_location_require);
        guildText = view.findViewById(R.id.tv_permission_guild);
        // Looked up in the activity's view hierarchy, not the inflated fragment view, so the host
        // layout must contain btn_close and activity must already be set.
        closeButton = activity.findViewById(R.id.btn_close);
    }

    private void gotoAppSettingScreen() {
        final Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a "package:" URI for this app so the settings screen opens this app's details
        // page, where permissions can be toggled by hand.
        final Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        i.setData(uri);
        startActivity(i);
    }

    private boolean isLocationPermissionFragmentDetached() {
        // True when no fragment is registered under this tag, which makes the close handler skip
        // its analytics event.
        return activity.getSupportFragmentManager().findFragmentByTag("locationPermissionFragment") == null;
    }

    public static LocationPermissionFragment newInstance() {
        return new LocationPermissionFragment();
    }

    private void onAnalyticsCloseButtonClicked() {
        if (isLocationPermissionFragmentDetached()) {
            return;
        }

        // Granted with no rationale sends the no-location screen name; any other mix sends the
        // permission screen name.
        if (LocationHelper.isLocationPermissionGranted(activity.getApplicationContext()) && !shouldShowRequestPermissionRationale()) {
            analyticsHelper.sendLocationPermissionCloseButtonClicked(getString(R.string.axon_analytic_screen_no_location));
        } else {
            analyticsHelper.sendLocationPermissionCloseButtonClicked(getString(R.string.axon_analytic_screen_location_permission));
        }
    }

    private void openLocationServiceSettingScreen() {
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    private void setupListeners() {
        closeButton.setOnClickListener(this::onClickCloseButton);
    }

    private void onClickCloseButton(View view) {
        onAnalyticsCloseButtonClicked();
        // The event is sent first, then the whole host activity is finished, not just this
        // fragment.
        activity.finish();
    }

    private void setupLocationServiceIsOffView() {
        continueButton.setText(R.string.axon_location_permission_goto_setting);
        // Opens the system location settings; coming back triggers onResume, so setupView
        // re-evaluates the state.
        continueButton.setOnClickListener(this::continueButtonOnClick);
        locationImage.setBackgroundResource(R.drawable.axon_permission_nolocation);
        locationRequireText.setText(R.string.axon_location_permission_location_require_disable);
        guildText.setVisibility(View.VISIBLE);
    }

    private void continueButtonOnClick(View view) {
        openLocationServiceSettingScreen();
    }

    private void setupNoPermissionView() {
        locationRequireText.setText(R.string.axon_location_permission_location_require_disable);
        locationImage.setBackgroundResource(R.drawable.axon_permission_nolocation);
        // A rationale means the user denied before but can still be asked, so the app re-asks.
        // Otherwise the user is sent to the app settings page, with the guide text shown.
        if (shouldShowRequestPermissionRationale()) {
            continueButton.setText(R.string.axon_onboarding_continue_button);
            continueButton.setOnClickListener(this::continueButtonRepeatAskPermission);
            guildText.setVisibility(View.GONE);
        } else {
            continueButton.setText(R.string.axon_location_permission_goto_setting);
            continueButton.setOnClickListener(this::continueButtonGotoSetting);
            guildText.setVisibility(View.VISIBLE);
        }
    }

    private void continueButtonRepeatAskPermission(View view) {
        showGrantPermissionDialog();
    }

    private void continueButtonGotoSetting(View view) {
        gotoAppSettingScreen();
    }

    /**
     * Service is checked before permission. If both are off, the user first sees the service-off
     * view and reaches the permission view only after turning location on and returning.
     */
    private void setupView() {
        if (!LocationHelper.isLocationServiceOn(activity.getApplicationContext())) {
            setupLocationServiceIsOffView();
            analyticsHelper.sendOnboardingViewedEvent(getString(R.string.axon_analytic_screen_location_permission));
        } else if (!LocationHelper.isLocationPermissionGranted(activity.getApplicationContext())) {
            setupNoPermissionView();
        } else {
            // Both conditions hold, so the view is left unchanged and the activity decides what
            // comes next.
            activity.onLocationPermissionGranted();
            analyticsHelper.sendLocationPermissionContinueButtonClicked(getString(R.string.axon_analytic_screen_location_permission));
        }
    }

    private boolean shouldShowRequestPermissionRationale() {
        // Checks only ACCESS_FINE_LOCATION, with the host activity as context.
        return androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private void showGrantPermissionDialog() {
        // The dialog and its result are handled by LocationHelper; the next onResume re-checks the
        // outcome.
        LocationHelper.showLocationGrantAccessDialog(activity);
        analyticsHelper.sendOnboardingViewedEvent(getString(R.string.axon_analytic_screen_location_permission));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_location_permission, container, false);
        // The cast throws ClassCastException if the fragment is hosted by any other activity type.
        activity = (TravelAssistantActivity) getActivity();
        bindViews(view);
        setupListeners();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Run here rather than in onCreateView so the view reflects changes made in settings
        // screens the user returns from.
        setupView();
    }
}
