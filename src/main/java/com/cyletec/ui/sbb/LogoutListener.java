/*
 * Logout callback pair; neither the success nor the failure callback carries any detail.
 */
package com.cyletec.ui.sbb;

public interface LogoutListener {
    void onLogoutSuccess();

    void onLogoutFailure();
}
