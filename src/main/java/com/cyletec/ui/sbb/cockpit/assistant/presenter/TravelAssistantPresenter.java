/*
 * Drives onboarding and enabling of the travel assistant screen. setView loads the user ids from
 * AppSettings and either shows the introduction or starts the terms check. That check asks the
 * auth SDK whether the user exists and whether the device changed, and stores both in fields that
 * onTermAndConditionAccepted later reads. Acceptance then logs in, updates the user id, persists
 * onboarding state and enables the cockpit components. onResume re-checks location prerequisites
 * and the assistant flag, and every Rx chain is held in one CompositeDisposable that onDestroy
 * disposes.
 */
package com.cyletec.ui.sbb.cockpit.assistant.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.cyletec.auth.AxonError;
import com.cyletec.auth.api.api.ApiCallback;
import com.cyletec.auth.api.api.DeviceConfigurator;
import com.cyletec.auth.dagger.AuthModule;
import com.cyletec.auth.persistence.TermsStore;
import com.cyletec.model.data.UserCheckResult;
import com.cyletec.ui.R;
import com.cyletec.ui.common.google.LocationHelper;
import com.cyletec.ui.sbb.AnalyticsHelper;
import com.cyletec.ui.sbb.InternalAnalyticsHelper;
import com.cyletec.ui.sbb.SBB;
import com.cyletec.ui.sbb.cockpit.navigation.Navigator;
import com.cyletec.ui.sbb.cockpit.onboarding.TermsState;
import com.cyletec.ui.sbb.cockpit.persistence.AppSettings;
import com.cyletec.ui.sbb.cockpit.persistence.CockpitRegistrationRepository;
import com.cyletec.ui.sbb.cockpit.persistence.CockpitSettings;
import com.cyletec.ui.sbb.cockpit.view.TravelAssistantActivity;
import com.cyletec.vibe.VibeSdk;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Observable;

public class TravelAssistantPresenter {

  private static final String TAG = "AssistantPresenter";
  private final AnalyticsHelper analyticsHelper;
  private final InternalAnalyticsHelper internalAnalyticsHelper;
  /**
   * Disposed in onDestroy; RxJava 2 disposes anything added after that at once, so the presenter
   * cannot start new work once destroyed.
   */
  private CompositeDisposable compositeSubscription = new CompositeDisposable();
  private TermsStore termsStore = AuthModule.provideTermsStore();
  private DeviceConfigurator deviceConfigurator = AuthModule.provideDeviceConfigurator();
  private TravelAssistantActivity activity;
  private Navigator navigator;
  private CockpitSettings cockpitSettings;
  private AppSettings appSettings;
  private CockpitRegistrationRepository cockpitRegistrationRepository;
  /**
   * Read in setView and passed to every SDK login and user check.
   */
  private String userId;
  private String signedUserId;
  /**
   * Set by processTermAndConditionAgreement and read by onTermAndConditionAccepted, so the check
   * must finish before acceptance.
   */
  private boolean deviceChanged;
  private boolean userExist;
  private SBB sbb;

  /**
   * One-shot receiver: on its first broadcast it hides loading and re-runs onResume; any exception
   * from the view is swallowed, and onPause also unregisters it.
   */
  private BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Unregistering first means the receiver handles at most one broadcast per registration.
      LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
      if (activity != null) {
        try {
          activity.hideLoading();
          onResume();
        } catch (Exception ignore) {
        }
      }
    }
  };

  /**
   * Only stores collaborators; activity stays null until setView, which most methods need first.
   */
  public TravelAssistantPresenter(Navigator navigator,
      CockpitSettings cockpitSettings, AnalyticsHelper analyticsHelper,
      InternalAnalyticsHelper internalAnalyticsHelper,
      CockpitRegistrationRepository registrationRepository, AppSettings appSettings) {
    this.navigator = navigator;
    this.cockpitSettings = cockpitSettings;
    this.appSettings = appSettings;
    this.analyticsHelper = analyticsHelper;
    this.internalAnalyticsHelper = internalAnalyticsHelper;
    this.cockpitRegistrationRepository = registrationRepository;
    this.sbb = SBB.getInstance();
  }

  /**
   * Emits exactly one state and never completes, on the subscribing thread; for example, accepted
   * "a" with latest "b" gives NewerVersionAvailable.
   */
  private Observable<TermsState> checkTermState() {
    return Observable.create(emitter -> {
      // A missing accepted or latest version counts as up to date.
      String latestTermsVersion = termsStore.getLatestTermsVersion(1);
      String acceptedTermsVersion = termsStore.getAcceptedTermsVersion();
      if (acceptedTermsVersion == null || latestTermsVersion == null
          || latestTermsVersion.equals(acceptedTermsVersion)) {
        emitter.onNext(TermsState.ShouldProceed);
      } else {
        emitter.onNext(TermsState.NewerVersionAvailable);
      }
    });
  }

  /**
   * Wraps the SDK callback, so each subscription makes one call and gets either one onNext or
   * onError, never onComplete; the user id fields are read when subscribed.
   */
  private Observable<UserCheckResult> checkUserExist() {
    return Observable.create(emitter -> VibeSdk.getAuth()
        .checkUser(userId, signedUserId, new ApiCallback<UserCheckResult>() {
          @Override
          public void error(AxonError e) {
            emitter.onError(e);
          }

          @Override
          public void success(UserCheckResult userCheckResult) {
            emitter.onNext(userCheckResult);
          }
        }));
  }

  private void disableTravelAssistant() {
    cockpitSettings.disableAssistant();
  }

  /**
   * Persists the flag, hides the disabled card, then broadcasts ASSISTANT_ENABLED in-process so
   * listeners learn the assistant is on.
   */
  private void enableTravelAssistant() {
    cockpitSettings.enableAssistant();
    activity.hideAssistantDisabledCard();

    onTravelCockpitReady();
  }

  /**
   * Travel tips are enabled asynchronously, so sbb.enable() runs without waiting for that result.
   */
  private void enableTravelCockpitComponents() {
    enableTravelAssistant();
    enableTravelTips();
    sbb.enable();
  }

  private void enableTravelTips() {
    // A failure is only logged; the user is not told and the assistant stays enabled.
    VibeSdk.getAuth().updateContextProcessingFlag(true, new ApiCallback<Void>() {
      @Override
      public void error(AxonError e) {
        Log.e(TAG, String.format("Failed to enable Travel Tips: %s", e.getMessage()));
      }

      @Override
      public void success(Void aVoid) {
      }
    });
  }

  /**
   * Emits the device id returned by the SDK, which onTermAndConditionAccepted passes on to
   * analytics.
   */
  private Observable<String> existingLogin() {
    return Observable.create(emitter -> VibeSdk.getAuth()
        .existingUserLogin(userId, signedUserId, new ApiCallback<String>() {
          @Override
          public void error(AxonError e) {
            emitter.onError(e);
          }

          @Override
          public void success(String deviceId) {
            emitter.onNext(deviceId);
          }
        }));
  }

  /**
   * True when no fragment tagged "locationPermissionFragment" exists, which keeps onResume from
   * showing a second one.
   */
  private boolean isLocationPermissionFragmentDetached() {
    return activity.getSupportFragmentManager()
        .findFragmentByTag("locationPermissionFragment")
        == null;
  }

  private Observable<String> newLogin() {
    return Observable.create(emitter -> VibeSdk.getAuth()
        .newUserLogin(userId, signedUserId, new ApiCallback<String>() {
          @Override
          public void error(AxonError e) {
            emitter.onError(e);
          }

          @Override
          public void success(String deviceId) {
            emitter.onNext(deviceId);
          }
        }));
  }

  private void onTravelCockpitReady() {
    Intent intent = new Intent("com.cyletec.ui.sbb.ASSISTANT_ENABLED");
    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
  }

  /**
   * No schedulers are applied, so the subscriber runs on whichever thread the SDK callback uses;
   * loading stays visible until a branch hides it.
   */
  private void processTermAndConditionAgreement() {
    activity.displayLoading();

    compositeSubscription.add(
        checkUserExist().subscribe(userCheckResult -> {
          // Saved so onTermAndConditionAccepted can choose between an existing and a new login.
          deviceChanged = userCheckResult.deviceChanged();
          userExist = userCheckResult.userExists();

          // Example: with onboarding finished and deviceChanged and userExist both true, the
          // registration is deleted and terms are shown with true.
          if (!cockpitSettings.isOnboardingFinished()) {
            activity.hideLoading();
            activity.displayTermAndCondition(userExist && deviceChanged);
          } else if (deviceChanged) {
            // Deleting the registration makes isRegistered false, so the registered branch cannot
            // run for a changed device.
            onUserLogout();
            activity.hideLoading();
            activity.displayTermAndCondition(userExist && deviceChanged);
          } else if (cockpitRegistrationRepository.isRegistered() && userExist) {
            activity.registerLogoutReceiver();
            compositeSubscription.add(
                checkTermState().subscribe(state -> {
                  // Loading stays on here because processUploadingTermAndCondition hides it after
                  // the upload.
                  if (state == TermsState.NewerVersionAvailable) {
                    processUploadingTermAndCondition();
                  } else {
                    activity.hideLoading();
                  }
                })
            );
          } else {
            activity.hideLoading();
            activity.displayIntroduction();
          }

        }, e -> {
          activity.hideLoading();
          activity.displayToastMessage(activity.getString(R.string.exception_message_default));
          activity.finish();
        }));
  }

  /**
   * Only a non-null successful response leads to the introduction; a null or failed response, or
   * an error, closes the activity.
   */
  private void processUploadingTermAndCondition() {
    String latestTermsVersion = termsStore.getLatestTermsVersion(1);
    compositeSubscription.add(
        deviceConfigurator.uploadTermsVersion(latestTermsVersion)
            .subscribe(response -> {
              activity.hideLoading();
              if (response != null && response.isSuccess()) {
                activity.displayIntroduction();
              } else {
                Log.e(TAG, "Could not upload terms version");
                activity.displayToastMessage(
                    activity.getString(R.string.exception_message_default)
                );
                activity.finish();
              }
            }, e -> {
              Log.e(TAG, "Could not upload terms version", e);
              activity.hideLoading();
              activity.displayToastMessage(
                  activity.getString(R.string.exception_message_default)
              );
              activity.finish();
            }));
  }

  /**
   * Runs updateUserId, then discards its boolean and re-emits the device id from the login step.
   */
  private Observable<String> registerDevice(String deviceId) {
    return updateUserId().map(s -> deviceId);
  }

  private Observable<Boolean> updateUserId() {
    return Observable.create(emitter -> {
      VibeSdk.getAuth().updateUserId(userId, new ApiCallback<Void>() {
        @Override
        public void error(AxonError e) {
          emitter.onError(e);
        }

        @Override
        public void success(Void aVoid) {
          emitter.onNext(true);
        }
      });
    });
  }

  /**
   * No callback is given, so the result of the location-collection flag update is not observed
   * here.
   */
  public void enableTravelCockpit() {
    VibeSdk.getAuth().updateCollectLocationsFlag(true, null);
    enableTravelCockpitComponents();
  }

  public void exitTravelCockpit() {
    activity.finish();
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    LocationHelper.onCorrectLocationSettingsResult(requestCode, resultCode);
  }

  /**
   * After this the composite cannot take new work, so the presenter must not be reused.
   */
  public void onDestroy() {
    compositeSubscription.dispose();
  }

  /**
   * isEmpty is true for null or "", so a missing user id ends the flow through SBB instead of the
   * terms check.
   */
  public void onIntroducingFinished() {
    cockpitSettings.setIntroductionFinished(true);
    activity.hideIntroduction();
    if (TextUtils.isEmpty(userId)) {
      this.sbb.onIntroductionFinished();
      activity.finish();
    } else {
      processTermAndConditionAgreement();
    }
  }

  public void onLocationPermissionGranted() {
    activity.hideLocationPermission();
  }

  public void onPause() {
    LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
  }

  public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
    LocationHelper.onRequestPermissionsResult(requestCode, grantResults);
  }

  /**
   * Checks run only after onboarding: with location on and permission granted, the disabled card
   * appears if the assistant is off; otherwise the permission screen is shown unless it already
   * exists.
   */
  public void onResume() {
    if (cockpitSettings.isOnboardingFinished()) {
      if (LocationHelper.isLocationServiceOn(activity.getApplicationContext()) &&
          LocationHelper.isLocationPermissionGranted(activity.getApplicationContext())) {
        if (!cockpitSettings.isAssistantEnabled()) {
          activity.displayAssistantDisabledCard();
        }
      } else if (isLocationPermissionFragmentDetached()) {
        activity.displayLocationPermission();
      }
    }
  }

  /**
   * Chooses existingLogin when the device changed or the user exists; for example, false and false
   * gives newLogin. Work runs on the io scheduler and results are delivered on the main thread, so
   * view calls are safe.
   */
  public void onTermAndConditionAccepted() {
    boolean loginExistingUser = deviceChanged || userExist;

    activity.hideTermAndCondition();
    activity.displayLoading();

    compositeSubscription.add(
        Observable.just(loginExistingUser)
            .flatMap(exist -> exist ? existingLogin() : newLogin())
            .flatMap(deviceId -> registerDevice(deviceId))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(result -> {
                  activity.hideLoading();
                  String latestTermsVersion = termsStore.getLatestTermsVersion(1);
                  // Storing the latest version as accepted makes later checkTermState calls emit
                  // ShouldProceed.
                  termsStore.saveAcceptedTermsVersion(latestTermsVersion);
                  cockpitSettings.setFinishOnboarding(true);
                  cockpitRegistrationRepository.saveRegistration();
                  internalAnalyticsHelper.setDeviceUniqueId(result);
                  enableTravelCockpit();
                  activity.registerLogoutReceiver();
                  // Location is requested again if either the service is off or permission is
                  // missing.
                  if (!LocationHelper.isLocationServiceOn(activity.getApplicationContext()) ||
                      !LocationHelper.isLocationPermissionGranted(activity.getApplicationContext())) {
                    activity.displayLocationPermission();
                  }
                  sbb.updatePushToken(cockpitSettings.getFirebaseTokenId());
                },
                e -> {
                  Log.e(TAG, "onTermAndConditionAccepted", e);
                  activity.hideLoading();
                  disableTravelAssistant();
                  activity.displayToastMessage(
                      activity.getString(R.string.exception_message_default));
                  activity.finish();
                }));
  }

  /**
   * Only the local registration is removed; onboarding and terms settings are kept.
   */
  public void onUserLogout() {
    cockpitRegistrationRepository.delete();
  }

  /**
   * Must be called before the other public methods, since they use activity and the user ids
   * loaded here.
   */
  public void setView(TravelAssistantActivity activity) {
    this.activity = activity;
    userId = appSettings.getCalsaraUserId();
    signedUserId = appSettings.getCalsaraSignedUserId();

    if (!cockpitSettings.isIntroductionFinished()) {
      this.activity.displayIntroduction();

    } else if (!cockpitSettings.isOnboardingFinished() || cockpitSettings.isAssistantEnabled()) {
      if (!TextUtils.isEmpty(userId)) {
        processTermAndConditionAgreement();
      } else {
        // Without a user id the introduction is marked unfinished and shown again.
        cockpitSettings.setIntroductionFinished(false);
        this.activity.displayIntroduction();
      }
    }

    // Runs on every setView, whichever branch was taken above.
    navigator.navigateToFragment("highlightsFragment", R.id.la_content_container,
        this.activity.getSupportFragmentManager(), false);
  }
}
