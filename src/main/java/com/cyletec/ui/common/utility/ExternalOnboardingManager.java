/*
 * Callbacks for when enabling is requested and when the terms and conditions change, each given
 * the current activity.
 */
package com.cyletec.ui.common.utility;

import android.app.Activity;

public interface ExternalOnboardingManager {
    void onEnableRequested(Activity activity);

    void onTermsAndConditionsChanged(Activity activity);
}
