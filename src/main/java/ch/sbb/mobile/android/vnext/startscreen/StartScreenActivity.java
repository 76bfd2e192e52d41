/*
 * Hosts the start screen: it creates or restores one StartScreenFragment and forwards the
 * callbacks from the menu, header, tiles and login handler to it. It also opens URLs, the settings
 * fragment, the mock-server settings and user registration. On each resume it resumes the
 * foreground tracker and then acts on the current intent's action, such as returning to the start
 * screen, scrolling to a card, opening a tile shortcut or handing off to an optional feature. It
 * then clears that action so a later resume does not repeat it. Login results arrive either
 * through onActivityResult or the LoginCallbacks methods and end in a refresh, a completed login
 * or an app restart.
 */
package ch.sbb.mobile.android.vnext.startscreen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.util.Log;

import java.util.List;

import ch.sbb.mobile.android.preview.R;
import ch.sbb.mobile.android.repository.user.calsara.KeyStoreUnavailableException;
import ch.sbb.mobile.android.repository.user.calsara.CalsaRaRepository;
import ch.sbb.mobile.android.repository.user.calsara.CalsaRaSource;
import ch.sbb.mobile.android.vnext.common.FeatureApplication;
import ch.sbb.mobile.android.vnext.common.ForegroundTracker;
import ch.sbb.mobile.android.vnext.common.SbbApplication;
import ch.sbb.mobile.android.vnext.common.SbbBaseActivity;
import ch.sbb.mobile.android.vnext.common.ServiceLocator;
import ch.sbb.mobile.android.vnext.common.events.Event;
import ch.sbb.mobile.android.vnext.common.events.EventBus;
import ch.sbb.mobile.android.vnext.common.ui.SbbDialogFragment;
import ch.sbb.mobile.android.vnext.common.ui.TileShortcuts;
import ch.sbb.mobile.android.vnext.common.utils.UrlUtils;
import ch.sbb.mobile.android.vnext.mockserv.MockservSettingsActivity;
import ch.sbb.mobile.android.vnext.mytrip.MyTripService;
import ch.sbb.mobile.android.vnext.onboarding.OnboardingActivity;
import ch.sbb.mobile.android.vnext.onboarding.SplashFragment;
import ch.sbb.mobile.android.vnext.settings.SettingsFragment;
import ch.sbb.mobile.android.vnext.startscreen.modules.ModuleItem;
import ch.sbb.mobile.android.vnext.startscreen.views.header.HeaderFragment;
import ch.sbb.mobile.android.vnext.startscreen.views.menu.MenuFragment;
import ch.sbb.mobile.android.vnext.startscreen.views.tiles.TilesFragment;
import ch.sbb.mobile.android.vnext.user.UserActivity;
import ch.sbb.mobile.android.vnext.user.account.store.CredentialStore;
import ch.sbb.mobile.android.vnext.user.login.LoginCallbacks;
import ch.sbb.mobile.android.vnext.user.login.LoginHandler;
import ch.sbb.mobile.android.vnext.user.login.LoginMode;
import ch.sbb.mobile.android.vnext.user.login.LoginNavigator;
import ch.sbb.mobile.android.vnext.user.models.TicketshopUserModel;

import com.crashlytics.android.Crashlytics;

import org.apache.commons.lang3.StringUtils;
import org.parceler.Parcels;

import sbb.shared.app.core.features.api.AutomaticTicketingSbbFeature;
import sbb.shared.app.core.features.api.DisruptionPushNotificationSbbFeature;
import sbb.shared.app.core.features.api.TripsAndTicketsSbbFeature;

public class StartScreenActivity extends SbbBaseActivity
		implements LoginCallbacks,
		MenuFragment.Listener,
		HeaderFragment.Listener,
		TilesFragment.Listener {

	private static final String TAG = StartScreenActivity.class.getSimpleName();

	/**
	 * Created with the activity and registered in both onCreate and onStart; getLoginHandler
	 * returns this same instance, and the login started after request code 3 runs through it.
	 */
	private LoginHandler loginHandler = new LoginHandler();

	/**
	 * Assigned in onCreate, either restored from the saved bundle or newly created; the callbacks
	 * below use it without a null check, so they rely on onCreate having run.
	 */
	private StartScreenFragment startScreenFragment;

	private void refreshFragment() {
		// refresh the start screen content
		startScreenFragment.refresh();
	}


	private void showOnboarding() {
		// show initial onboarding screens
		OnboardingActivity.start(this, 5);
	}

	@Override
	public void openLobAndCriticism() {
		UrlUtils.openUrl(this, getString(ch.sbb.mobile.android.preview.R.string.url_lobundkritik));
	}

	@Override
	public void openRailTrafficInfo() {
		UrlUtils.openUrl(this, getString(ch.sbb.mobile.android.preview.R.string.url_railtrafficinfo));
	}

	@Override
	public void onContentRequested() {
		startScreenFragment.loadContent();
	}



	@Override
	public void onRefreshRequested() {
		refreshFragment();
	}

	@Override
	public void onTilesChanged() {
		startScreenFragment.onTilesChanged();
	}



	@Override
	public void onDataLoaded() {
		startScreenFragment.onDataLoaded();
	}

	@Override
	public void openLostPropertyService() {
		UrlUtils.openUrl(this, getString(ch.sbb.mobile.android.preview.R.string.url_lostpropertyservice));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 2 and 940 with result 1 are handled alike: if both the user and the
		// message extras are present, the login completes with action type 1, otherwise the screen
		// is only refreshed. For example, result 1 with only the user extra takes the refresh
		// branch.
		if ((requestCode == 2 || requestCode == 940) && resultCode == 1) {
			if (data != null && data.hasExtra("ch.sbb.mobile.android.vnext.user.UserActivity.INTENT_DATA_USER")
					&& data.hasExtra("ch.sbb.mobile.android.vnext.user.UserActivity.INTENT_DATA_MESSAGE")) {
				// The user extra holds a Parceler wrapper, so it is unwrapped back into the model
				// before being passed on.
				TicketshopUserModel user = Parcels.unwrap(data.getParcelableExtra("ch.sbb.mobile.android.vnext.user.UserActivity.INTENT_DATA_USER"));
				String message = data.getStringExtra("ch.sbb.mobile.android.vnext.user.UserActivity.INTENT_DATA_MESSAGE");
				onLoginCompleted(user, message, 1);
			} else {
				refreshFragment();
			}
		} else if (requestCode == 3 && resultCode == 1) {//Start login process with new user account
			// Result 1 from request code 3, the code used by startUserRegistration, starts a fresh
			// login through the shared handler.
			LoginNavigator.startLogin(loginHandler, LoginMode.LOGIN, 1);
		} else if (resultCode == 883) {
			startScreenFragment.onPopToStartScreen();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startscreen);

		loginHandler.register(this);


		//Check if onboarding should be shown
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		// The splash list depends on the default preferences and the current login state; any
		// non-empty list opens onboarding, and this check runs on every onCreate, including
		// recreation.
		List<SplashFragment> tiles = SplashFragment.getSplashesToShow(this, settings, true, false, CredentialStore.getInstance(this).isLoggedIn());
		if (tiles.size() > 0) {
			showOnboarding();
		}

		// On recreation, the instance that onSaveInstanceState stored is looked up again instead
		// of creating another fragment.
		if (savedInstanceState != null) {
			//Restore the fragment's instance
			startScreenFragment = (StartScreenFragment) getSupportFragmentManager().getFragment(
					savedInstanceState, StartScreenFragment.FRAGMENT_TAG);
		}

		// Reached on first launch, or when the bundle held no fragment because it was not added at
		// save time.
		if (startScreenFragment == null) {
			startScreenFragment = StartScreenFragment.newInstance();
			// add content fragment transactionally
			pushFragmentWithTransition(startScreenFragment, StartScreenFragment.FRAGMENT_TAG, true, null);
		}

		// Key store problems are only reported: any exception raised while creating or checking
		// the repository is logged, and startup continues.
		try {
			// Report an unavailable key store to Crashlytics
			CalsaRaSource calsaRaRepository = new CalsaRaRepository(this);
			if (io.fabric.sdk.android.f_2.h()) {

				// A missing key store is sent to Crashlytics as a non-fatal exception; it does not
				// stop the activity.
				if (!calsaRaRepository.isKeyStoreAvailable()) {
					Crashlytics.logException(new KeyStoreUnavailableException());
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "CalsaRa init error.", e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		loginHandler.unregister(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The new intent is stored so that the following onResume passes it to handleIntentAction;
		// without it getIntent would still return the old intent.
		super.onNewIntent(intent);

		// Replace the current intent with the new one
		setIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The tracker is paused only when an instance exists.
		ForegroundTracker tracker = ForegroundTracker.getInstance();
		if (tracker != null) {
			tracker.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The tracker is initialised on every resume before it is fetched and resumed; the intent
		// is handled last.
		ForegroundTracker.init(this);
		ForegroundTracker tracker = ForegroundTracker.getInstance();
		if (tracker != null) {
			tracker.resume();
		}

		// Handling the intent here, not in onCreate, covers both a fresh launch and intents
		// delivered later through onNewIntent.
		handleIntentAction(getIntent());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// putFragment rejects a fragment that is not attached to the manager, so nothing is stored
		// then and onCreate creates a new instance.
		if (startScreenFragment.isAdded()) {
			getSupportFragmentManager().putFragment(outState, StartScreenFragment.FRAGMENT_TAG,
					startScreenFragment);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		loginHandler.register(this);
	}

	@Override
	public void openMockServSettings() {
		Intent intent = new Intent(this, MockservSettingsActivity.class);
		startActivity(intent);
	}

	@Override
	public LoginHandler getLoginHandler() {
		return loginHandler;
	}

	@Override
	public void onUserLoggedIn() {

		// The event depends on whether the stored credentials come from the CalsaRa login; either
		// way the app restarts right after, so the event is sent first.
		if (CredentialStore.getInstance(this).isCalsaRaLogin()) {
			EventBus.send(Event.CALSARA_LOGIN); //CalsaRa
		} else {
			EventBus.send(Event.LOGIN); //login
		}

		//restart
		((ch.sbb.mobile.android.vnext.common.SbbApplication) ServiceLocator.getApplication()).restartApp();
	}

	@Override
	public void showSettingsFragment() {
		SettingsFragment fragment = SettingsFragment.newInstance();
		pushFragmentWithTransition(fragment, SettingsFragment.FRAGMENT_TAG, true, null);
	}


	@Override
	public void resetStartScreen() {
		startScreenFragment.resetStartScreen();
	}



	@Override
	public void startUserRegistration() {
		// Registration uses request code 3; a result of 1 makes onActivityResult start a login.
		// The refresh below runs immediately and does not wait for that result.
		Intent userIntent = new Intent(StartScreenActivity.this, UserActivity.class);
		userIntent.setAction("ch.sbb.mobile.android.vnext.user.UserActivity.ACTION_REGISTER");

		StartScreenActivity.this.startActivityForResult(userIntent, 3);

		refreshFragment();
	}


	public void addModule(ModuleItem moduleItem) {
		startScreenFragment.addModule(moduleItem);
	}

	@Override
	public void onLoginCompleted(TicketshopUserModel user, String message, int actionType) {
		// Any open login dialog is dismissed allowing state loss, so this also works after state
		// was saved. Only action type 1 is forwarded to the fragment; other types just close the
		// dialog.
		DialogFragment loginFragment = (SbbDialogFragment) getSupportFragmentManager().findFragmentByTag(
				"ch.sbb.mobile.android.vnext.startscreen.StartScreenActivity.FRAGMENT_TAG_LOGIN_FRAGMENT");
		if (loginFragment != null) {
			loginFragment.dismissAllowingStateLoss();
		}
		if (actionType == 1) {
			startScreenFragment.onLoginCompleted(user, message, actionType);
		}
	}

	@Override
	public void onErrorReceived(Throwable throwable) {
		startScreenFragment.onErrorReceived(throwable);
	}

// *********************************************** PRIVATE

	private void handleIntentAction(Intent intent) {
		// A null action does nothing; a non-null action is matched, handled and then cleared.
		String action = intent.getAction();

		if (action != null) {
			// Returning to the start screen always refreshes the content; the trip is saved and
			// its phase updated only when both extras are non-empty, since StringUtils.isNotEmpty
			// is false for null and "".
			if (action.equals("Action.PopTo.StartScreen")) {
				getSupportFragmentManager().a(StartScreenFragment.FRAGMENT_TAG, 0);
				refreshFragment();

				String validContext = intent.getStringExtra("reconstruction_context");
				String phase = intent.getStringExtra("my_trip_phase");

				if (StringUtils.isNotEmpty(validContext) && StringUtils.isNotEmpty(phase)) {
					MyTripService mytripService = MyTripService.getInstance();
					// The save and the phase update subscribe separately on the io scheduler, so
					// they are not ordered against each other; success is ignored and errors are
					// only logged.
					mytripService.saveTrip(validContext)
							.subscribeOn(rx.schedulers.Schedulers.io())
							.subscribe(
									() -> {

									}, e -> {
										Log.e(TAG, e.getMessage(), e);
									}
							);
					mytripService.updateTripPhase(validContext, phase)
							.subscribeOn(rx.schedulers.Schedulers.io())
							.subscribe(
									() -> {

									}, e -> {
										Log.e(TAG, e.getMessage(), e);
									}
							);
				}
			} else {
				// The cast to FeatureApplication is made before matching, so every non-null action
				// other than the pop reaches it, even one matched by no branch.
				FeatureApplication sbbApplication = (FeatureApplication) getApplication();
				if (action.equals("Action.ScrollTo.AxonCard")) {
					String cardId = intent.getStringExtra("Bundle.Axon.CardId");

					TripsAndTicketsSbbFeature tripsAndTicketsFeature = (TripsAndTicketsSbbFeature) sbbApplication.getFeature("TripsAndTicketsSbbFeature");
					tripsAndTicketsFeature.scrollToAxonCard(cardId);
				} else if (action.equals("Action.Shortcut.Tile")) {
					String tileId = intent.getStringExtra("Bundle.Tile.Id");

					TileShortcuts.onShortcutOpened(tileId);

					// The shortcut is recorded first, then the fragment shows the tile with the
					// given id.
					startScreenFragment.showTile(tileId);
				} else if (action.equals("Action.Goto.AutomaticTicketing")) {
					// Optional features are checked with hasFeature first; when a feature is
					// absent the action is dropped but still cleared below.
					if(sbbApplication.hasFeature("AutomaticTicketingSbbFeature")) {
						AutomaticTicketingSbbFeature automaticTicketingSbbFeature = (AutomaticTicketingSbbFeature) sbbApplication.getFeature("AutomaticTicketingSbbFeature");
						automaticTicketingSbbFeature.startFromNotification(this);
					}
				} else if (action.equals("Action.Goto.DisruptionInformation")) {
					if(sbbApplication.hasFeature("DisruptionPushNotificationSbbFeature")) {
						DisruptionPushNotificationSbbFeature disruptionPushNotificationSbbFeature = (DisruptionPushNotificationSbbFeature) sbbApplication.getFeature("DisruptionPushNotificationSbbFeature");
						disruptionPushNotificationSbbFeature.showDisruption(
								this,
								intent.getStringExtra("Bundle.DisruptionPush.Title"),
								intent.getStringExtra("Bundle.DisruptionPush.Message")
						);
					}
				}
			}

			// Clear the handled intent action
			intent.setAction(null);
			// Every non-null action is cleared, whether it matched or not, and the intent is
			// stored again, so the next onResume finds no action and does nothing.
			setIntent(intent);
		}
	}

	@Override
	public void onStartScreenClosed() {

	}

}
