/*
 * Sends a push token to the server through DeviceConfigurator and records it in
 * AuthenticationStore only after the server reports success, so the stored token is the last one
 * accepted.
 */
package com.cyletec.auth.notifications;

import com.cyletec.auth.Registrant;
import com.cyletec.auth.api.api.DeviceConfigurator;
import com.cyletec.auth.persistence.AuthenticationStore;
import com.cyletec.auth.util.Connectivity;
import com.cyletec.model.api.data.Response;

public class PushNotificationRegistrar {

    private final DeviceConfigurator deviceConfigurator;
    private final Connectivity connectivity;
    private final AuthenticationStore authenticationStore;
    private final Registrant registrant;

    public PushNotificationRegistrar(DeviceConfigurator deviceConfigurator,
                                     Connectivity connectivity,
                                     AuthenticationStore authenticationStore,
                                     Registrant registrant) {
        this.deviceConfigurator = deviceConfigurator;
        this.connectivity = connectivity;
        this.authenticationStore = authenticationStore;
        this.registrant = registrant;
    }

    public boolean registerForPushMessages(String token) {
        // Returns false without any network call when offline, when no registrant was supplied, or
        // before the device profile has been uploaded; the push job treats false as a reason to
        // retry later.
        if (!connectivity.isConnected() || registrant == null || !registrant.isDeviceProfileUploaded())
            return false;

        // blockingGet holds the calling thread until the upload result arrives;
        // RegisterForPushNotificationJob calls this from its background run.
        Response response = deviceConfigurator.uploadPushToken(token).blockingGet();
        if (response.isSuccess()) {
            authenticationStore.setPushToken(token);
            return true;
        } else {
            return false;
        }
    }
}
