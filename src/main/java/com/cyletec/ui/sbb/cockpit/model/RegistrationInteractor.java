/*
 * Deletes the user's remote account and then the locally stored cockpit registration, and reports
 * the outcome to a listener. The repository is checked first, and the account deletion runs
 * through the SDK callback. Local data is cleared only after the server reports success.
 */
package com.cyletec.ui.sbb.cockpit.model;

import android.util.Log;

import com.cyletec.auth.AxonError;
import com.cyletec.auth.api.api.ApiCallback;
import com.cyletec.ui.common.exception.DefaultErrorBundle;
import com.cyletec.ui.sbb.DeleteDataListener;
import com.cyletec.ui.sbb.cockpit.exception.DeleteDataException;
import com.cyletec.ui.sbb.cockpit.persistence.CockpitRegistrationRepository;
import com.cyletec.vibe.VibeSdk;

public class RegistrationInteractor {
    private static final String TAG = "RegistrationInteractor";

    private CockpitRegistrationRepository cockpitRegistrationRepository;

    public RegistrationInteractor(CockpitRegistrationRepository cockpitRegistrationRepository) {
        this.cockpitRegistrationRepository = cockpitRegistrationRepository;
    }

    public void deleteData(DeleteDataListener listener) {
        // Without a stored registration there is no account to remove, so the listener gets a
        // failure at once, on the calling thread.
        if (cockpitRegistrationRepository.isRegistered()) {
            Log.d(TAG, "deleteData() -> process to deleteData now");
            VibeSdk.getAuth().deleteAccount(new ApiCallback<Boolean>() {
                @Override
                public void success(Boolean userData) {
                    // Local data is cleared before the listener fires, so a listener that rereads
                    // the registration state finds it gone.
                    cockpitRegistrationRepository.delete();
                    Log.d(TAG, "deleteData() -> onDeleteDataSuccess");
                    listener.onDeleteDataSuccess();
                }

                @Override
                public void error(AxonError error) {
                    Log.d(TAG, "deleteData() -> onDeleteDataFailure: ");
                    // The SDK error is dropped here: the listener gets a fresh DeleteDataException
                    // wrapper and the local registration is kept.
                    listener.onDeleteDataFailure(new DefaultErrorBundle(new DeleteDataException()));
                }});
        } else {
            Log.d(TAG, "deleteData() -> no registerCapture data found, do nothing");
            listener.onDeleteDataFailure(new DefaultErrorBundle(new DeleteDataException()));
        }
    }
}
