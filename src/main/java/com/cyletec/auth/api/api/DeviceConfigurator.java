/*
 * Sends device settings to the backend and can delete the device. Each upload helper fills one
 * field of a DeviceConfigParams builder. configureDevice then adds the registrant's client id and
 * the platform, posts the result and validates the response. Uploads go ahead only once the
 * library is registered and the device profile is uploaded; otherwise they fail without making a
 * request. A successful delete clears stored credentials and broadcasts DELETE_ACCOUNT.
 */
package com.cyletec.auth.api.api;

import android.util.Log;

import com.cyletec.auth.Registrant;
import com.cyletec.auth.api.ResponseEvaluator;
import com.cyletec.auth.api.data.DeviceConfigParams;
import com.cyletec.auth.persistence.AuthenticationStore;
import com.cyletec.auth.service.LibraryState;
import com.cyletec.common.event.SdkEventBroadcaster;
import com.cyletec.model.api.data.Response;

import io.reactivex.Single;

public class DeviceConfigurator {

    final static String PLATFORM_VALUE = "android";

    private final AuthenticationStore authenticationStore;
    private final LibraryState libraryState;
    private final DeviceApiInterface deviceApiInterface;
    private final SdkEventBroadcaster eventBroadcaster;

    public DeviceConfigurator(AuthenticationStore authenticationStore, LibraryState libraryState,
                              DeviceApiInterface deviceApiInterface, SdkEventBroadcaster eventBroadcaster) {
        this.authenticationStore = authenticationStore;
        this.libraryState = libraryState;
        this.deviceApiInterface = deviceApiInterface;
        this.eventBroadcaster = eventBroadcaster;
    }

    /**
     * Starts from a failing Single and returns success only for a registered registrant whose
     * profile is uploaded. In every other case it logs which check failed under the tag "CSM" and
     * returns the error.
     */
    private Single<Registrant> getRegistrant() {
        Single<Registrant> registrant = Single.error(new IllegalStateException("device has not completed registration"));
        String log = "libraryState not registered";

        if (libraryState.isRegistered()) {
            Registrant r = libraryState.getRegistrant();
            if (r.isDeviceProfileUploaded()) {
                return Single.just(r);
            } else {
                log = "registrant not uploaded";
            }
        }

        Log.d("CSM", log);
        return registrant;
    }

    /**
     * The caller's builder is changed in place: the client id and platform overwrite whatever it
     * held before build.
     */
    public Single<Response> configureDevice(DeviceConfigParams.Builder objectBuilder) {
        return getRegistrant().flatMap(registrant -> {
            objectBuilder.clientId(registrant.clientId);
            objectBuilder.platform(PLATFORM_VALUE);

            return deviceApiInterface.deviceConfig(objectBuilder.build())
                    .flatMap(ResponseEvaluator.newInstance().addDefaultChecks());
        });
    }

    public Single<Boolean> deleteDevice() {
        // With no registrant it reports success without sending any request.
        if (libraryState.getRegistrant() == null) {
            return Single.just(true);
        } else {
            return deviceApiInterface.deleteDevice()
                    .flatMap(ResponseEvaluator.newInstance().addDefaultChecks())
                    .flatMap(r -> {
                        // On success the credentials and vid are cleared locally, and listeners
                        // are told through the "DELETE_ACCOUNT" event, which carries no payload.
                        if (r.isSuccess()) {
                            authenticationStore.clearCredentials();
                            authenticationStore.setVid(null);
                            eventBroadcaster.broadcast("DELETE_ACCOUNT", null);
                        }
                        return Single.just(r.isSuccess());
                    });
        }
    }

    /**
     * Each upload helper sets a single field and leaves it to configureDevice to add the client id
     * and platform.
     */
    public Single<Response> uploadPushToken(String pushToken) {
        return configureDevice(DeviceConfigParams.newBuilder().pushToken(pushToken));
    }

    public Single<Response> uploadUserId(String userId) {
        return configureDevice(DeviceConfigParams.newBuilder().userId(userId));
    }

    public Single<Response> uploadCollectLocationsFlag(boolean collectLocations) {
        return configureDevice(DeviceConfigParams.newBuilder().collectLocations(collectLocations));
    }

    public Single<Response> uploadTermsVersion(String newTermsVersion) {
        return configureDevice(DeviceConfigParams.newBuilder().termsAndConditionsVersion(newTermsVersion));
    }

    public Single<Response> uploadContextProcessingFlag(boolean enableContextProcessing) {
        return configureDevice(DeviceConfigParams.newBuilder().enableContextProcessing(enableContextProcessing));
    }

}
