package com.cyletec.vibe;

import com.cyletec.auth.api.api.ApiCallback;
import com.cyletec.model.data.UserCheckResult;

/**
 * Account and identity operations; results arrive through ApiCallback.
 */
public interface Auth {

    /**
     * Call this method to check current user.
     *
     * @param phoneNumber    The phone number of the user that started registration to VibeConnect.
     * @param facebookToken  The Facebook access token of the user that started registration to VibeConnect.
     * @param callback Callback that receives the results.
     */
    void checkUser(String phoneNumber, String facebookToken, ApiCallback<UserCheckResult> callback);

    /**
     * Call this method to delete an account for current user.
     *
     * @param callback Callback that receives the results.
     */
    void deleteAccount(ApiCallback<Boolean> callback);

    /**
     * Logs in an existing user.
     *
     * @param countryCode   The country code of the phone number that was sent during verification request.
     * @param phoneNumber   The phone number of the user that started registration to VibeConnect.
     * @param callback Callback that receives the results.
     */
    void existingUserLogin(String countryCode, String phoneNumber, ApiCallback<String> callback);

    /**
     * The argument is what the implementation may fall back to when it has no project url.
     */
    String getProjectUrl(String defaultProjectUrl);

    String getVid();

    boolean isRegistered();

    /**
     * Overload without callback: the caller gets no result.
     */
    void logout();

    void logout(ApiCallback<Void> callback);

    /**
     * Logs in a new user.
     *
     * @param countryCode   The country code of the phone number that was sent during verification request.
     * @param phoneNumber   The phone number of the user that started registration to VibeConnect.
     * @param callback Callback that receives the results.
     */
    void newUserLogin(String countryCode, String phoneNumber, ApiCallback<String> callback);

    /**
     * Registers user
     */
    void register(ApiCallback<String> userCreateResult);

    /**
     * Submits a phone number to the Auth service to initiate verification.
     *
     * @param phoneNumber   The phone number of the user that started registration to VibeConnect.
     * @param callback Callback that receives the results.
     */
    void requestSmsVerificationCode(String phoneNumber, ApiCallback<Void> callback);

    /**
     * @param callback Callback that receives the results.
     */
    void updateCollectLocationsFlag(boolean updateLocationDateFlag, ApiCallback<Void> callback);

    /**
     * @param callback Callback that receives the results.
     */
    void updateContextProcessingFlag(boolean updateContextDataFlag, ApiCallback<Void> callback);

    /**
     * Call this method to update user push notification token.
     *
     * @param pushToken push notification token.
     */
    void updatePushToken(String pushToken);

    /**
     * Call this method to update user push notification token.
     *
     * @param pushToken push notification token.
     * @param callback Callback that receives the results.
     */
    void updatePushToken(String pushToken, ApiCallback<Void> callback);

    /**
     * @param callback Callback that receives the results.
     */
    void updateUserId(String userId, ApiCallback<Void> callback);

    /**
     * Verifies user with phone number and verification code
     *
     * @param callback Callback that receives the results.
     */
    void verifySmsVerificationCode(String phoneNumber, int verificationCode, ApiCallback<String> callback);
}
