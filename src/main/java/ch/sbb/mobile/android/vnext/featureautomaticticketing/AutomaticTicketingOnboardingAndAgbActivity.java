/*
 * An activity that leads the user through terms acceptance, account, onboarding and activation for
 * automatic ticketing, one fragment at a time. routeNextScreen checks the SDK manager and the
 * credential store in a fixed order and pushes the first step still missing, or finishes when the
 * feature is inactive. The fragments call back through the view methods, which route again.
 * acceptAgbAndContinue records acceptance and starts SDK registration behind a loading dialog the
 * user cannot cancel, and AgbAcceptCallback handles completion. When pendingRefresh is set, the
 * next onResume routes again.
 */
package ch.sbb.mobile.android.vnext.featureautomaticticketing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ch.sbb.mobile.android.vnext.common.ApplicationInterface;
import ch.sbb.mobile.android.vnext.common.ServiceLocator;
import ch.sbb.mobile.android.vnext.common.SbbBaseActivity;
import ch.sbb.mobile.android.vnext.common.ui.LoadingDialogFragment;
import ch.sbb.mobile.android.vnext.featureautomaticticketing.onboarding.AutomaticTicketingView;
import ch.sbb.mobile.android.vnext.featureautomaticticketing.sdk.AutomaticTicketingSdk;
import ch.sbb.mobile.android.vnext.user.data.local.CredentialStore;
import ch.sbb.mobile.android.vnext.user.models.TicketshopUserModel;

public class AutomaticTicketingOnboardingAndAgbActivity extends SbbBaseActivity implements AutomaticTicketingView {

    static final String TAG = AutomaticTicketingOnboardingAndAgbActivity.class.getSimpleName();

    /**
     * Extra key read in onCreate and written by both start methods.
     */
    private static String skipOnboardingExtra = "skipOnboarding";

    private AutomaticTicketingSdk sdkManager;

    private CredentialStore userManager;

    boolean pendingRefresh = false;

    private boolean skipOnboarding;

    public static void start(Context context) {
        Intent intent = new Intent(context, AutomaticTicketingOnboardingAndAgbActivity.class);
        intent.putExtra(skipOnboardingExtra, false);
        context.startActivity(intent);
    }

    /**
     * Steps are checked in order: terms (skipped when skipOnboarding is set), user, registration,
     * feature active. For example, a user who accepted the terms but is not logged in gets the
     * account fragment even if the SDK is already registered.
     */
    public void routeNextScreen() {

        // The feature is looked up by its class's simple name and is used only in the fourth
        // check.
        AutomaticTicketingSbbFeature automaticTicketingFeature = (AutomaticTicketingSbbFeature) ((ApplicationInterface) ServiceLocator.getApplication()).getFeature(AutomaticTicketingSbbFeature.class.getSimpleName());
        TicketshopUserModel userModel = userManager.getUser();
        // User has accepted the AGB
        boolean hasAgb = this.sdkManager.isAgbAccepted();
        boolean hasUser = (userModel != null);
        // User has registered activation
        boolean hasOnboarding = sdkManager.isRegistered();

        if (!hasAgb && !skipOnboarding) {
            pushFragmentWithTransition(AgbFragment.newInstance(), AgbFragment.FRAGMENT_TAG, false, null);
        } else if (!hasUser) {
            pushFragmentWithTransition(AccountFragment.newInstance(), AccountFragment.FRAGMENT_TAG, false, null);
        } else if (!hasOnboarding) {
            pushFragmentWithTransition(OnboardingFragment.newInstance(), OnboardingFragment.FRAGMENT_TAG, false, null);
        } else if (!automaticTicketingFeature.isFeatureActive()) {
            finish();
        } else {
            pushFragmentWithTransition(ActivationFragment.newInstance(), ActivationFragment.FRAGMENT_TAG, false, null);
        }
    }

    @Override
    public void onOnboardingDone() {
        routeNextScreen();
    }

    @Override
    public void acceptAgbAndContinue() {
        this.sdkManager.setAgbAccepted(true);

        LoadingDialogFragment loadingView = new LoadingDialogFragment();

        // The SDK is initialized before registration starts, and the dialog stays up until the
        // registration callback deals with it.
        this.sdkManager.initialize(getApplicationContext());
        this.sdkManager.startRegistration();

        loadingView.setCancelable(false);
        loadingView.show(getSupportFragmentManager(), "loadingView");

        this.sdkManager.setRegistrationCallback(new AgbAcceptCallback(this, loadingView));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_automatic_ticketing);

        this.sdkManager = AutomaticTicketingSbbFeature.getAutomaticTicketingSdkManager();
        this.userManager = CredentialStore.getInstance(this);
        // Both start methods put this extra; the default false applies only when the key is
        // absent.
        this.skipOnboarding = getIntent().getExtras().getBoolean(skipOnboardingExtra, false);

        // The skip is recorded in the SDK manager before any routing.
        if (this.skipOnboarding) {
            sdkManager.setOnboardingSkipped(true);
        }

        // On recreation the restored fragment stays and no new step is pushed.
        if (savedInstanceState != null) {
            return;
        }

        routeNextScreen();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is cleared before routing, so each request reroutes once.
        if (pendingRefresh) {
            pendingRefresh = false;
            routeNextScreen();
        }
    }

    @Override
    public void onOnboardingSkipped() {
        routeNextScreen();
    }

    /**
     * context is cast to Activity so that the enter transition can be turned off; the skip flag
     * bypasses only the terms step.
     */
    public static void startSkippingOnboarding(Context context) {

        Intent intent = new Intent(context, AutomaticTicketingOnboardingAndAgbActivity.class);
        intent.putExtra(skipOnboardingExtra, true);

        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
    }
}
