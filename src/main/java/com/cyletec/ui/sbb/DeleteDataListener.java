/*
 * Data-deletion callback pair; only the failure callback carries an ErrorBundle.
 */
package com.cyletec.ui.sbb;

import com.cyletec.ui.common.exception.ErrorBundle;

public interface DeleteDataListener {
    void onDeleteDataSuccess();

    void onDeleteDataFailure(ErrorBundle failedResponse);
}
