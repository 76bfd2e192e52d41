/*
 * Hosts the travel cockpit screen and acts as the view for a presenter. Lifecycle, activity-result
 * and permission callbacks, toolbar clicks and the public entry points are forwarded to the
 * presenter. The presenter in turn calls the display and hide methods here to add or remove
 * fragments. Cards go into la_content_container, and the onboarding, introduction and location
 * permission screens go into la_main_container. Each fragment is keyed by a fixed tag, which stops
 * it being added twice. Once registered, a local LOGOUT broadcast closes the screen.
 */
package com.cyletec.ui.sbb.cockpit.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyletec.ui.R;
import com.cyletec.ui.common.LoadableInterface;
import com.cyletec.ui.common.view.font.FontCache;
import com.cyletec.ui.sbb.InternalAnalyticsHelper;
import com.cyletec.ui.sbb.SBB;
import com.cyletec.ui.sbb.cockpit.assistant.AssistantDisabledFragment;
import com.cyletec.ui.sbb.cockpit.assistant.presenter.TravelAssistantPresenter;
import com.cyletec.ui.sbb.cockpit.introduction.view.IntroductionFragment;
import com.cyletec.ui.sbb.cockpit.location.LocationSettingsFragment;
import com.cyletec.ui.sbb.cockpit.onboarding.OnboardingFragment;
import com.cyletec.ui.sbb.cockpit.permission.LocationPermissionFragment;
import com.cyletec.ui.sbb.cockpit.view.widget.LoadingDialog;
import com.cyletec.ui.sbb.dagger.TravelCockpitModule;

public class TravelAssistantActivity extends AppCompatActivity implements LoadableInterface {

    /**
     * Created in initComponents during onCreate, so displayLoading and hideLoading need onCreate
     * to have run first.
     */
    private LoadingDialog loadingDialog;

    private TravelAssistantPresenter presenter;

    private Toolbar toolbar;

    private InternalAnalyticsHelper analyticsHelper;

    private SBB sbb;

    /**
     * Starts this activity from any context with no extras and no launch options.
     */
    public static void start(Context context) {
        Intent startCockpit = new Intent(context, TravelAssistantActivity.class);
        ContextCompat.startActivity(context, startCockpit, null);
    }

    /**
     * Dependencies come from static providers at construction, so they already exist when onCreate
     * and the other lifecycle callbacks use them.
     */
    public TravelAssistantActivity() {
        analyticsHelper = TravelCockpitModule.provideInternalAnalyticsHelper();
        presenter = TravelCockpitModule.provideTravelAssistantPresenter();
        sbb = SBB.getInstance();
    }

    // @formatter:off
    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the LOGOUT action is acted on. The receiver unregisters first so a repeated
            // broadcast is not handled again, then tells the presenter, drops any loading dialog
            // and closes the activity.
            if ("LOGOUT".equals(intent.getAction())) {
                unregisterLogoutReceiver();
                presenter.onUserLogout();
                // Hide the loading animation if visible.
                hideLoading();
                finish();
            }
        }
    };
    // @formatter:on

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView so the inflated layout
        // uses the demo or normal style.
        setTheme(sbb.isDemoMode() ? R.style.SBBAXON_SbbTheme_Demo : R.style.SBBAXON_SbbTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_assistant);
        initComponents();
        // The view is handed to the presenter only after initComponents, so the loading dialog and
        // toolbar exist before the presenter can call back into them.
        presenter.setView(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onPause() {
        presenter.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // This removes the logout receiver when no logout arrived; LocalBroadcastManager ignores a
        // receiver that is not registered.
        unregisterLogoutReceiver();
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        presenter.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The presenter gets only the request code and grant results, not the permission names.
        presenter.onRequestPermissionsResult(requestCode, grantResults);
    }

    /**
     * Unregistering first means repeated calls still leave a single registration. Going through
     * LocalBroadcastManager on the application context means only in-process LOGOUT broadcasts
     * reach the receiver.
     */
    public void registerLogoutReceiver() {
        unregisterLogoutReceiver();
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(logoutReceiver, new IntentFilter("LOGOUT"));
    }

    public void displayAssistantDisabledCard() {
        // Add the assistantDisabled fragment only once.
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentByTag("assistantDisabledCardFragment")
                == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            AssistantDisabledFragment fragment = AssistantDisabledFragment.newInstance();
            transaction.add(R.id.la_content_container, fragment,
                    "assistantDisabledCardFragment");
            transaction.commit();
        }
        // The disabled event is sent on every call, even when the card was already shown.
        analyticsHelper.sendCockpitDisabled();
    }

    public void displayLocationRequiredCard() {
        // Add the locationRequireCard fragment if it's not initialized only once.
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentByTag("locationSettingCardFragment")
                == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            LocationSettingsFragment fragment = LocationSettingsFragment.newInstance();
            transaction.add(R.id.la_content_container, fragment,
                    "locationSettingCardFragment");
            // commitAllowingStateLoss lets the add run even after the activity state has been
            // saved, where commit would throw; the card may then be missing after a restore.
            transaction.commitAllowingStateLoss();
        }
        analyticsHelper.sendNoLocationPermissions();

    }

    /**
     * fromBackground is passed unchanged to the onboarding fragment; this screen and the next two
     * cover the main container rather than the card area.
     */
    public void displayTermAndCondition(boolean fromBackground) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentByTag("termAndConditionFragment") == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            OnboardingFragment fragment = OnboardingFragment.newInstance(fromBackground);
            transaction.add(R.id.la_main_container, fragment,
                    "termAndConditionFragment");
            transaction.commit();
        }
    }

    public void displayIntroduction() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentByTag("introductionFragment") == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            IntroductionFragment fragment = IntroductionFragment.newInstance();
            transaction.add(R.id.la_main_container, fragment,
                    "introductionFragment");
            transaction.commit();
        }
    }

    public void displayLocationPermission() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentByTag("locationPermissionFragment") == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            LocationPermissionFragment fragment = LocationPermissionFragment.newInstance();
            transaction.add(R.id.la_main_container, fragment,
                    "locationPermissionFragment");
            transaction.commit();
        }
    }

    public void displayToastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void displayLoading() {
        loadingDialog.show();
    }

    /**
     * Each hide method does nothing when its tagged fragment is absent, so it can be called
     * whether or not the matching display method ran.
     */
    public void hideAssistantDisabledCard() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment assistantDisabledCardFragment = fragmentManager.findFragmentByTag(
                "assistantDisabledCardFragment");
        if (assistantDisabledCardFragment != null) {
            transaction.remove(assistantDisabledCardFragment);
            transaction.commit();
        }
    }

    public void hideLocationRequiredCard() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment locationSettingsFragment = fragmentManager.findFragmentByTag(
                "locationSettingCardFragment");
        if (locationSettingsFragment != null) {
            transaction.remove(locationSettingsFragment);
            transaction.commit();
        }
    }

    public void hideTermAndCondition() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment termAndConditionFragment = fragmentManager.findFragmentByTag(
                "termAndConditionFragment");
        if (termAndConditionFragment != null) {
            transaction.remove(termAndConditionFragment);
            // As with the location card, this removal is allowed to run after the state has been
            // saved.
            transaction.commitAllowingStateLoss();
        }
    }

    public void hideIntroduction() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(
                "introductionFragment");
        if (fragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }
    }

    public void hideLocationPermission() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(
                "locationPermissionFragment");
        if (fragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    /**
     * These public entry points only forward to the presenter; the activity keeps no state of its
     * own for these steps.
     */
    public void onEnableTravelCockpitButtonClicked() {
        presenter.enableTravelCockpit();
    }

    public void onLocationPermissionGranted() {
        presenter.onLocationPermissionGranted();
    }

    public void onTermAndConditionAccepted() {
        presenter.onTermAndConditionAccepted();
    }

    /**
     * The toolbar is installed as the action bar before initToolbar looks up its child views.
     */
    private void initComponents() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        loadingDialog = new LoadingDialog(this);
        setSupportActionBar(toolbar);
        initToolbar();
    }

    private void initToolbar() {
        View btnClose = toolbar.findViewById(R.id.btn_close);
        // Close only logs and finishes this activity, while the settings button leaves through the
        // presenter instead.
        btnClose.setOnClickListener(v -> {
            analyticsHelper.sendTravelCockpitCloseClick();
            finish();
        });

        View btnSettings = toolbar.findViewById(R.id.btn_settings);
        btnSettings.setOnClickListener(v -> {
            analyticsHelper.sendTravelCockpitSBBClick();
            presenter.exitTravelCockpit();
        });

        TextView tvTitle = (TextView) toolbar.findViewById(R.id.tv_tb_title);
        // The title font is looked up through FontCache using the font name held in a string
        // resource.
        Typeface typeface = FontCache.getTypeface(getString(R.string.sbb_web_light), this);
        tvTitle.setTypeface(typeface, Typeface.NORMAL);
    }

    private void unregisterLogoutReceiver() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(logoutReceiver);
    }

    public void onIntroducingFinished() {
        presenter.onIntroducingFinished();
    }
}
