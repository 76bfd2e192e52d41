/*
 * Implements Auth by turning each account operation into a call on the authentication API or the
 * device configurator, and passes the outcome to the caller's ApiCallback through
 * ApiCallbackAdapter. Calls that identify the device add the Android secure ID, read through the
 * stored ContentResolver. Operations whose replies carry only a success flag go through
 * basicResponseCallback. Once logout or account deletion succeeds on the server, stored
 * credentials and app data are wiped on an IO thread, and an event is then broadcast on the main
 * thread.
 */
package com.cyletec.auth;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import com.cyletec.auth.api.ConfigHelper;
import com.cyletec.auth.api.api.ApiCallback;
import com.cyletec.auth.api.api.ApiCallbackAdapter;
import com.cyletec.auth.api.api.AuthenticationApi;
import com.cyletec.auth.api.api.DeviceConfigurator;
import com.cyletec.auth.api.data.DeviceConfigParams;
import com.cyletec.auth.data.DataPurger;
import com.cyletec.auth.jobs.RegisterForPushNotificationJob;
import com.cyletec.auth.notifications.PushNotificationRegistrar;
import com.cyletec.auth.persistence.AuthenticationStore;
import com.cyletec.common.event.SdkEventBroadcaster;
import com.cyletec.model.api.data.Response;
import com.cyletec.model.data.UserCheckResult;
import com.cyletec.vibe.Auth;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AuthClient implements Auth {

	private final AuthenticationApi authApi;
	private final DeviceConfigurator deviceConfigurator;
	private final PushNotificationRegistrar pushNotificationRegistrar;
	private final AuthenticationStore authenticationStore;
	private final ConfigHelper configHelper;
	private final SdkEventBroadcaster eventBroadcaster;
	private final AxonError defaultNetworkError;
	private final ContentResolver contentResolver;

	public AuthClient(Context context, AuthenticationApi authApi, DeviceConfigurator deviceConfigurator,
					  PushNotificationRegistrar pushNotificationRegistrar,
					  AuthenticationStore authenticationStore, ConfigHelper configHelper,
					  SdkEventBroadcaster eventBroadcaster, AxonError defaultNetworkError) {
		this.contentResolver = context.getContentResolver();
		this.authApi = authApi;
		this.deviceConfigurator = deviceConfigurator;
		this.pushNotificationRegistrar = pushNotificationRegistrar;
		this.authenticationStore = authenticationStore;
		this.configHelper = configHelper;
		this.eventBroadcaster = eventBroadcaster;
		this.defaultNetworkError = defaultNetworkError;
	}

	/**
	 * Adapts a caller's callback to a Response callback. A non-null response that reports success
	 * yields success(null), while a null or unsuccessful response becomes defaultNetworkError. A
	 * null caller callback makes every outcome silent, which is how logout() without arguments
	 * works.
	 */
	private <T extends Response> ApiCallback<T> basicResponseCallback(ApiCallback<?> callback) {
		return new ApiCallback<T>() {
			@Override
			public void error(AxonError error) {
				if (callback != null) {
					callback.error(error);
				}
			}

			@Override
			public void success(T response) {
				if (callback != null) {
					if (response != null && response.isSuccess()) {
						callback.success(null);
					} else {
						callback.error(defaultNetworkError);
					}
				}
			}
		};
	}

	/**
	 * Clears the credentials, VID and push token before purging all other data; afterwards
	 * isRegistered() returns false, because it checks only the VID.
	 */
	private void clearUserData() {
		authenticationStore.clearCredentials();
		authenticationStore.setVid(null);
		authenticationStore.setPushToken(null);
		DataPurger.purgeAllData();
	}

	/**
	 * Runs the wipe on the IO scheduler because it touches storage. The given event name is
	 * broadcast on the main thread only after the wipe completes, so listeners see storage already
	 * cleared.
	 */
	private void removeLocalData(String event) {
		Completable.fromAction(this::clearUserData)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(() -> eventBroadcaster.broadcast(event, null));
	}

	@Override
	public void checkUser(String vid, String businessId, ApiCallback<UserCheckResult> callback) {
		String deviceId = getDeviceId();
		ApiCallbackAdapter.call(authApi.checkUser(vid, businessId, deviceId), callback);
	}

	@Override
	public void deleteAccount(ApiCallback<Boolean> callback) {
		ApiCallback<Boolean> apiCallback = new ApiCallback<Boolean>() {
			@Override
			public void error(AxonError error) {
				callback.error(error);
			}

			@Override
			public void success(Boolean success) {
				// Local data is removed only when the server reports that the deletion succeeded,
				// but the caller is told the result either way. The wipe runs asynchronously, so
				// it may still be running when callback.success fires.
				if (success) {
					removeLocalData("DELETE_ACCOUNT");
				}
				callback.success(success);
			}
		};
		ApiCallbackAdapter.call(deviceConfigurator.deleteDevice(), apiCallback);
	}

	@Override
	public void existingUserLogin(String vid, String password, ApiCallback<String> callback) {
		String deviceId = getDeviceId();
		ApiCallbackAdapter.call(authApi.existingUserLogin(vid, password, deviceId), callback);
	}

	@SuppressLint("HardwareIds")
	protected String getDeviceId() {
		return Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);
	}

	@Override
	public String getProjectUrl(String businessId) {
		return configHelper.getBaseUrl(businessId);
	}

	@Override
	public String getVid() {
		return authenticationStore.getVid();
	}

	@Override
	public boolean isRegistered() {
		return authenticationStore.getVid() != null;
	}

	@Override
	public void logout() {
		logout(null);
	}

	@Override
	public void logout(ApiCallback<Void> callback) {
		// Local data is wiped as soon as the server accepts the device reconfiguration. The
		// wrapped callback checks the Response only afterwards, so a reply flagged unsuccessful
		// still wipes the data and then reaches the caller as defaultNetworkError.
		ApiCallback<Response> apiCallback = basicResponseCallback(callback);
		ApiCallback<Response> responseApiCallback = new ApiCallback<Response>() {
			@Override
			public void error(AxonError error) {
				apiCallback.error(error);
			}

			@Override
			public void success(Response response) {
				removeLocalData("LOGOUT");
				apiCallback.success(response);
			}
		};

		// Logout is sent as a device configuration that turns off context processing and location
		// collection and sets an empty push token.
		ApiCallbackAdapter.call(deviceConfigurator.configureDevice(DeviceConfigParams.newBuilder()
				.enableContextProcessing(false)
				.collectLocations(false)
				.pushToken("")), responseApiCallback);
	}

	@Override
	public void newUserLogin(String vid, String password, ApiCallback<String> callback) {
		final String deviceId = getDeviceId();
		ApiCallbackAdapter.call(authApi.newUserLogin(vid, password, deviceId), callback);
	}

	@Override
	public void register(ApiCallback<String> callback) {
		ApiCallbackAdapter.call(authApi.register(), callback);
	}

	@Override
	public void requestSmsVerificationCode(String phoneNumber, ApiCallback<Void> callback) {
		String deviceId = getDeviceId();
		ApiCallbackAdapter.call(authApi.requestSmsVerificationCode(phoneNumber, deviceId), basicResponseCallback(callback));
	}

	@Override
	public void updateCollectLocationsFlag(boolean flag, ApiCallback<Void> callback) {
		ApiCallbackAdapter.call(deviceConfigurator.uploadCollectLocationsFlag(flag), basicResponseCallback(callback));
	}

	@Override
	public void updateContextProcessingFlag(boolean flag, ApiCallback<Void> callback) {
		ApiCallbackAdapter.call(deviceConfigurator.uploadContextProcessingFlag(flag), basicResponseCallback(callback));
	}


	@Override
	public void updatePushToken(String deviceToken) {
		updatePushToken(deviceToken, null);
	}

	@Override
	public void updatePushToken(String deviceToken, ApiCallback<Void> callback) {
		// Without a callback, registration is left to a scheduled job. With one, it runs at once
		// on an IO thread, and a false result becomes an AxonError passed to callback.error; the
		// callback then runs on that IO thread, not the main thread.
		if (callback == null) {
			RegisterForPushNotificationJob.scheduleJob(deviceToken);
		} else {
			Completable.fromAction(() -> {
				boolean success = pushNotificationRegistrar.registerForPushMessages(deviceToken);
				if (!success) {
					throw new Exception("Failed to register token");
				}
			}).subscribeOn(Schedulers.io()).subscribe(() -> callback.success(null), e -> {
				callback.error(new AxonError(e.getMessage(), e));
			});
		}
	}

	@Override
	public void updateUserId(String userId, ApiCallback<Void> callback) {
		ApiCallbackAdapter.call(deviceConfigurator.uploadUserId(userId), basicResponseCallback(callback));
	}

	@Override
	public void verifySmsVerificationCode(String phoneNumber, int verificationCode, ApiCallback<String> callback) {
		ApiCallback<String> apiCallback = new ApiCallback<String>() {
			@Override
			public void error(AxonError error) {
				// A failed verification clears all stored user data before the error is reported
				// to the caller.
				clearUserData();
				if (callback != null) {
					callback.error(error);
				}
			}

			@Override
			public void success(String vid) {
				if (callback != null) {
					callback.success(vid);
				}
			}
		};
		ApiCallbackAdapter.call(authApi.verifySmsVerificationCode(phoneNumber, verificationCode), apiCallback);
	}
}
