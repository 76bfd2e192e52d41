/*
 * Device registration callback pair; only the failure callback carries a device id.
 */
package com.cyletec.ui.sbb;

public interface RegisterDeviceListener {
    void onRegisterDeviceSuccess();

    void onRegisterDeviceFailure(String deviceId);
}
