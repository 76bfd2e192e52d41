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

import f.a.c.f_2;
import f.a.z;

/**
 * Login and registration calls. Each successful login stores jwt and vid, then uploads the device
 * configuration.
 */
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
     * Runs only after the credentials are stored, because the device call needs the stored
     * clientId.
     */
    private z<String> addDeviceEndpointCall(z<String> setup) {
        // Uploads the device configuration and passes the vid through
        return setup.a((s) -> z.a(deviceApiInterface
            .deviceConfig(DeviceConfigParams.newBuilder()
                .clientId(authenticationStore.getClientId())
                .collectLocations(true)
                .enableContextProcessing(true)
                .platform("android")
                .build())
            .a(ResponseEvaluator.newInstance()
                .addDefaultChecks()), z.a(s), (Response response, String vid) -> vid));
    }

    private z<String> addPersistCredentials(z<CredentialsResponse> accessToken) {
        return accessToken
            .a((response) -> {
                String jwt = response.getData().getJwt();
                String vid = response.getData().getVid();

                // Both values are required, so a partial response is never persisted.
                if (jwt == null || vid == null) {
                    return z.a(new Throwable("Empty credentials response"));
                }

                authenticationStore.setJwt(jwt);
                authenticationStore.setVid(vid);
                return z.a(vid);
            });
    }

    private z<String> setupLoginState(z<CredentialsResponse> accessToken) {
        return addDeviceEndpointCall(addPersistCredentials(accessToken))
            .a((f_2<Throwable>) e -> {
                authenticationStore.setJwt(null);
                authenticationStore.setVid(null);
            });
    }


    public z<UserCheckResult> checkUser(String clientUserHash, String signature, String locale) {
        String jwt = authenticationStore.getJwt();
        // A missing jwt is sent as an empty header value, not omitted.
        return authApiInterface.checkUserExists(clientUserHash, signature, locale, jwt == null ? "" : jwt)
            .a(
                ResponseEvaluator
                    .newInstance()
                    .addRangeError(400, 499, AuthError.Factory.make(AuthError.Type.notRegistered))
                    .addDefaultChecks())
            .a(response -> z.a(
                response.getData()
            ));
    }

    public z<String> existingUserLogin(String username, String password, String locale) {
        String jwt = authenticationStore.getJwt();
        return setupLoginState(authApiInterface
            .existingUserLogin(new LoginBody(username, password), locale, jwt == null ? "" : jwt)
            .a(
                ResponseEvaluator
                    .newInstance()
                    .addRangeError(400, 499, AuthError.Factory.make(AuthError.Type.registrationFailed))
                    .addDefaultChecks()
            ));
    }

    public z<String> newUserLogin(String username, String password, String locale) {
        String jwt = authenticationStore.getJwt();
        return setupLoginState(authApiInterface
            .newUserLogin(new LoginBody(username, password), locale, jwt == null ? "" : jwt)
            .a(
                ResponseEvaluator
                    .newInstance()
                    .addRangeError(400, 499, AuthError.Factory.make(AuthError.Type.loginFailed))
                    .addDefaultChecks()
            ));
    }

    public z<String> register() {
        // Registration bypasses ResponseEvaluator and checks only the HTTP success status and a
        // non-null body.
        return setupLoginState(authApiInterface.register()
            .a(v -> {
                RegisterResponse body = v.body();
                if (v.isSuccessful() && body != null) {
                    return z.a(body);
                }
                return z.a(new Throwable(v.message()));
            })
            .a(v -> {
                String vid = v.getVid();
                String jwt = v.getJwt();
                return z.a(
                    new CredentialsResponse(new Credentials(jwt, vid))
                );
            }));
    }

    public z<com.cyletec.model.api.data.Response> requestSmsVerificationCode(String phoneNumber, String locale) {
        return authApiInterface.requestSMSCode(new SmsVerificationCodeRequestBody(phoneNumber), locale)
            .a(ResponseEvaluator.newInstance()
                .addRangeError(400, 499, AuthError.Factory.make(AuthError.Type.invalidMobileNumber))
                .addDefaultChecks());
    }

    public z<String> verifySmsVerificationCode(String phoneNumber, Integer code) {
        return setupLoginState(
            authApiInterface.verifySMSCode(new SmsVerificationCodeBody(phoneNumber, code))
                .a(ResponseEvaluator.newInstance()
                    .addRangeError(400, 499, AuthError.Factory.make(AuthError.Type.verificationFailed))
                    .addDefaultChecks()));
    }

}
