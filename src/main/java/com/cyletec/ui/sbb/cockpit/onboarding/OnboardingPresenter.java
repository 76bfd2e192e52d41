/*
 * Handles actions coming from the onboarding fragment. Continue is passed to the host activity,
 * the terms link goes to the navigator, and failures are shown as toasts. Every method
 * dereferences the fragment, so setView must have been called first.
 */
package com.cyletec.ui.sbb.cockpit.onboarding;

import androidx.fragment.app.FragmentActivity;
import android.util.Log;

import com.cyletec.auth.util.Connectivity;
import com.cyletec.ui.R;
import com.cyletec.ui.sbb.cockpit.navigation.Navigator;
import com.cyletec.ui.sbb.cockpit.view.TravelAssistantActivity;

public class OnboardingPresenter {

    private static final String TAG = OnboardingPresenter.class.getSimpleName();

    private OnboardingFragment fragment;
    private Navigator navigator;
    private final Connectivity connectivity;

    public OnboardingPresenter(final Navigator navigator, final Connectivity connectivity) {
        this.navigator = navigator;
        this.connectivity = connectivity;
    }

    public void newerTermsAvailable() {
        fragment.showError(fragment.getString(R.string.onboarding_terms_newer_available));
    }

    public void onNextButtonClicked() {
        final FragmentActivity activity = fragment.getActivity();

        // Acceptance is forwarded only when the host is a TravelAssistantActivity; with any other
        // host, or no host, the tap does nothing.
        if ((activity != null) && (activity instanceof TravelAssistantActivity)) {
            final TravelAssistantActivity activityCast = (TravelAssistantActivity)activity;
            activityCast.onTermAndConditionAccepted();
        }
    }

    public void onTermsAndConditionsClicked() {
        navigator.navigateToTermsAndConditions(fragment.getActivity());
    }

    public void setView(final OnboardingFragment fragment) {
        this.fragment = fragment;
    }

    public void showTermsError(final Throwable err) {

        // When online, the failure is logged and a generic fetch error is shown; when offline,
        // only the connection message is shown and nothing is logged.
        if (connectivity.isConnected()) {
            Log.e(TAG, String.valueOf(err.getLocalizedMessage()), err);
            fragment.showError(fragment.getString(R.string.onboarding_terms_fetch_error));
        } else {
            final String message = fragment.getString(R.string.axon_common_connection_issue);
            fragment.showError(message);
        }
    }
}
