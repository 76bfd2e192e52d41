/*
 * Runs the sign-in flows against the auth service and leaves the device logged in. Each
 * login-style call validates its response through ResponseEvaluator, mapping 4xx codes to a
 * flow-specific AuthError. setupLoginState then stores the returned JWT and vid, posts the device
 * configuration and emits the vid; if any step fails, the stored JWT and vid are cleared.
 * checkUser and requestSmsVerificationCode only validate and return data. register builds
 * credentials from its raw response so it can reuse the same login path.
 */
package com.cyletec.auth.api.api;

import com.cyletec.auth.AuthError;
import com.cyletec.auth.api.ResponseEvaluator;
import com.cyletec.auth.api.data.Credentials;
import com.cyletec.auth.api.data.CredentialsResponse;
import com.cyletec.auth.api.data.DeviceConfigParams;
import com.cyletec.auth.api.data.LoginBody;
import com.cyletec.auth.api.data.RegisterResponse;
import com.cyletec.auth.api.data.SmsVerificationCodeBody;
import com.cyletec.auth.api.data.SmsVerificationCodeRequestBody;
import com.cyletec.auth.persistence.AuthenticationStore;
import com.cyletec.model.api.data.Response;
import com.cyletec.model.data.UserCheckResult;

import io.reactivex.functions.Consumer;
import io.reactivex.Single;

public class AuthenticationApi {
    private final AuthenticationApiInterface authApiInterface;
    private final AuthenticationStore authenticationStore;
    private final DeviceApiInterface deviceApiInterface;

    public AuthenticationApi(AuthenticationApiInterface authApiInterface, AuthenticationStore authenticationStore, DeviceApiInterface deviceApiInterface) {
        this.authApiInterface = authApiInterface;
        this.authenticationStore = authenticationStore;
        this.deviceApiInterface = deviceApiInterface;
    }

    /**
     * Runs once setup emits. The device config call must pass the default checks, and zip discards
     * its response so the stream still emits the vid. The client id is read from the store when
     * the vid arrives, which is after the credentials were saved.
     */
    private Single<String> addDeviceEndpointCall(Single<String> setup) {
        // Uploads the device configuration and passes the vid through
        return setup.flatMap((s) -> Single.zip(deviceApiInterface
            .deviceConfig(DeviceConfigParams.newBuilder()
                .clientId(authenticationStore.getClientId())
                .collectLocations(true)
                .enableContextProcessing(true)
                .platform("android")
                .build())
            .flatMap(ResponseEvaluator.newInstance()
                .addDefaultChecks()), Single.just(s), (Response response, String vid) -> vid));
    }

    /**
     * Both jwt and vid must be present; if either is null the stream fails before anything is
     * stored. Otherwise both are saved and the vid is passed on.
     */
    private Single<String> addPersistCredentials(Single<CredentialsResponse> accessToken) {
        return accessToken
            .flatMap((response) -> {
                String jwt = response.getData().getJwt();
                String vid = response.getData().getVid();

                if (jwt == null || vid == null) {
                    return Single.error(new Throwable("Empty credentials response"));
                }

                authenticationStore.setJwt(jwt);
                authenticationStore.setVid(vid);
                return Single.just(vid);
            });
    }

    /**
     * Chains the persist step and then the device upload. The doOnError also fires when the login
     * request itself fails, so any failure wipes previously stored credentials.
     */
    private Single<String> setupLoginState(Single<CredentialsResponse> accessToken) {
        return addDeviceEndpointCall(addPersistCredentials(accessToken))
            .doOnError((Consumer<Throwable>) e -> {
                authenticationStore.setJwt(null);
                authenticationStore.setVid(null);
            });
    }


    public Single<UserCheckResult> checkUser(String clientUserHash, String signature, String locale) {
        // A missing JWT is sent as an empty header value rather than being left out.
        String jwt = authenticationStore.getJwt();
        return authApiInterface.checkUserExists(clientUserHash, signature, locale, jwt == null ? "" : jwt)
            .flatMap(
                ResponseEvaluator
                    .newInstance()
                    .addRangeError(400, 499, AuthError.Factory.make(AuthError.Type.notRegistered))
                    .addDefaultChecks())
            .flatMap(response -> Single.just(
                response.getData()
            ));
    }

    /**
     * Any 4xx maps to loginFailed. On success it emits the vid once the device configuration has
     * been uploaded.
     */
    public Single<String> existingUserLogin(String username, String password, String locale) {
        String jwt = authenticationStore.getJwt();
        return setupLoginState(authApiInterface
            .existingUserLogin(new LoginBody(username, password), locale, jwt == null ? "" : jwt)
            .flatMap(
                ResponseEvaluator
                    .newInstance()
                    .addRangeError(400, 499, AuthError.Factory.make(AuthError.Type.loginFailed))
                    .addDefaultChecks()
            ));
    }

    /**
     * Same flow as existingUserLogin but against the accounts endpoint, with 4xx mapped to
     * registrationFailed.
     */
    public Single<String> newUserLogin(String username, String password, String locale) {
        String jwt = authenticationStore.getJwt();
        return setupLoginState(authApiInterface
            .newUserLogin(new LoginBody(username, password), locale, jwt == null ? "" : jwt)
            .flatMap(
                ResponseEvaluator
                    .newInstance()
                    .addRangeError(400, 499, AuthError.Factory.make(AuthError.Type.registrationFailed))
                    .addDefaultChecks()
            ));
    }

    /**
     * Uses no ResponseEvaluator: any non-2xx status or empty body fails with the HTTP status
     * message. The body's vid and jwt are wrapped into a CredentialsResponse so that
     * addPersistCredentials applies the same null checks and storage.
     */
    public Single<String> register() {
        return setupLoginState(authApiInterface.register()
            .flatMap(v -> {
                RegisterResponse body = v.body();
                if (v.isSuccessful() && body != null) {
                    return Single.just(body);
                }
                return Single.error(new Throwable(v.message()));
            })
            .flatMap(v -> {
                String vid = v.getVid();
                String jwt = v.getJwt();
                return Single.just(
                    new CredentialsResponse(new Credentials(jwt, vid))
                );
            }));
    }

    /**
     * Only requests the code and stores nothing; a 4xx maps to invalidMobileNumber.
     */
    public Single<com.cyletec.model.api.data.Response> requestSmsVerificationCode(String phoneNumber, String locale) {
        return authApiInterface.requestSMSCode(new SmsVerificationCodeRequestBody(phoneNumber), locale)
            .flatMap(ResponseEvaluator.newInstance()
                .addRangeError(400, 499, AuthError.Factory.make(AuthError.Type.invalidMobileNumber))
                .addDefaultChecks());
    }

    /**
     * A 4xx maps to verificationFailed. An accepted code returns credentials that go through the
     * same login setup as the password flows.
     */
    public Single<String> verifySmsVerificationCode(String phoneNumber, Integer code) {
        return setupLoginState(
            authApiInterface.verifySMSCode(new SmsVerificationCodeBody(phoneNumber, code))
                .flatMap(ResponseEvaluator.newInstance()
                    .addRangeError(400, 499, AuthError.Factory.make(AuthError.Type.verificationFailed))
                    .addDefaultChecks()));
    }

}
