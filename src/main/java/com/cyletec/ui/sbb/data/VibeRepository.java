/*
 * Starts and stops sensing and sends the consent flag, reporting the result through an
 * ApiCallback.
 */
package com.cyletec.ui.sbb.data;

import com.cyletec.auth.api.api.ApiCallback;

public interface VibeRepository {

    void startSensing();

    void stopSensing();

    void updateServiceFlags(boolean hasConsent, ApiCallback<Object> callback);
}
