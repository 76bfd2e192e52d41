/*
 * Retrofit declarations for the auth endpoints, with paths relative to the Retrofit base URL. Each
 * call returns the raw Response inside a Single, so callers can inspect the status code before the
 * body. JWTs travel in the X-Vibe-JWT header, and the X-Vibe-Device-ID header is filled from the
 * locationId parameter.
 */
package com.cyletec.auth.api.api;

import com.cyletec.auth.api.data.AccessTokenResponse;
import com.cyletec.auth.api.data.CheckUserResponse;
import com.cyletec.auth.api.data.CredentialsResponse;
import com.cyletec.auth.api.data.LoginBody;
import com.cyletec.auth.api.data.RegisterResponse;
import com.cyletec.auth.api.data.SmsVerificationCodeBody;
import com.cyletec.auth.api.data.SmsVerificationCodeRequestBody;

import io.reactivex.Single;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AuthenticationApiInterface {
    /**
     * These paths have no leading slash, so Retrofit resolves them under any path the base URL
     * already has.
     */
    String REGISTER_PATH = "v1/oauth/register";
    String TOKEN_PATH = "v1/oauth/token";
    String CHECK_USER = "v1/oauth/check";
    String ACCOUNT_PATH = "v1/oauth/accounts";
    String LOGIN_PATH = "v1/oauth/login";
    String SMS_CODE_PATH = "v1/code";
    String SMS_VERIFY_PATH = "v1/verify";

    @Headers({"Content-Type: application/json"})
    @POST(REGISTER_PATH)
    Single<Response<RegisterResponse>> register();

    @Headers({"Content-Type: application/json"})
    @POST(TOKEN_PATH+"?grant_type=client_credentials")
    Single<Response<AccessTokenResponse>> token(
        @Header("X-Vibe-JWT") String jwt,
        @Body String clientSecret);

    @Headers({"Content-Type: application/json"})
    @GET(CHECK_USER)
    Single<Response<CheckUserResponse>> checkUserExists(@Query("clientUserHash") String clientUserHash, @Query("signature") String signature, @Header("X-Vibe-Device-ID") String locationId, @Header("X-Vibe-JWT") String jwt);

    @Headers({"Content-Type: application/json"})
    @POST(ACCOUNT_PATH)
    Single<Response<CredentialsResponse>> newUserLogin(@Body LoginBody loginBody, @Header("X-Vibe-Device-ID") String locationId, @Header("X-Vibe-JWT") String jwt);

    @Headers({"Content-Type: application/json"})
    @POST(LOGIN_PATH)
    Single<Response<CredentialsResponse>> existingUserLogin(@Body LoginBody loginBody, @Header("X-Vibe-Device-ID") String locationId, @Header("X-Vibe-JWT") String jwt);

    @Headers({"Content-Type: application/json"})
    @POST(SMS_CODE_PATH)
    Single<Response<com.cyletec.model.api.data.Response>> requestSMSCode(@Body SmsVerificationCodeRequestBody requestPhoneNumberCodeBody, @Header("X-Vibe-Device-ID") String locationId);

    @Headers({"Content-Type: application/json"})
    @POST(SMS_VERIFY_PATH)
    Single<Response<CredentialsResponse>> verifySMSCode(@Body SmsVerificationCodeBody verifyPhoneNumberCodeBody);


}
