/*
 * Callback pair with no arguments, one for success and one for a failed update.
 */
package com.cyletec.ui.sbb;

public interface TravelTipsListener {
    void success();

    void apiUpdateFailed();
}
