/*
 * The location card's fragment registers itself through setView; a button click then launches the
 * system location settings through that fragment's activity.
 */
package com.cyletec.ui.sbb.cockpit.location;

import android.content.Intent;
import android.provider.Settings;
import androidx.fragment.app.FragmentActivity;

/**
 * Opens the system location settings for the location-required card.
 */
public class LocationSettingsPresenter {

    private LocationSettingsFragment fragment;

    public void setView(LocationSettingsFragment fragment) {
        this.fragment = fragment;
    }

    public void onEnableButtonClicked() {
        // With no view set, or once the fragment is detached and getActivity returns null, the
        // click does nothing.
        FragmentActivity activity = fragment != null ? fragment.getActivity() : null;
        if (activity != null) {
            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    }
}
