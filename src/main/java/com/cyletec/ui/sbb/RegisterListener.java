/*
 * Registration callback pair; the failure callback carries an extra reason string.
 */
package com.cyletec.ui.sbb;

public interface RegisterListener {
    void onRegisterSuccess();

    void onRegisterFailure(String extraReason);
}
