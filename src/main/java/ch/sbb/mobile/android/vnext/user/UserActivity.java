/*
 * Routes the starting intent's action to one account screen or request. Screens are swapped in as
 * fragments with replaceFragment, while registration, password change and Swiss Pass linking run
 * CalsaRaRepository calls whose results are observed on the main thread. Actions that need a user
 * fall back to showLogin when no user extra was passed; after a successful login, onLoginResult
 * reads the same action again and continues it. The LoginHandler is attached in onCreate and
 * onStart and detached in onDestroy. Login results, cancels, errors and forwarded child results
 * reach the caller through setResult before the activity finishes.
 */
package ch.sbb.mobile.android.vnext.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import ch.sbb.mobile.android.preview.R;
import ch.sbb.mobile.android.repository.user.calsara.CalsaRaRepository;
import ch.sbb.mobile.android.vnext.common.SbbBaseActivity;
import ch.sbb.mobile.android.vnext.featureswisspassabos.manual.EditAbosManuallyFragment;
import ch.sbb.mobile.android.vnext.featureswisspassabos.myabos.MyAbosFragmentFactory;
import ch.sbb.mobile.android.vnext.startscreen.settings.FurtherSettingsFragment;
import ch.sbb.mobile.android.vnext.user.accessdata.AccessDataFragment;
import ch.sbb.mobile.android.vnext.user.accessdata.AccessDataViewModel;
import ch.sbb.mobile.android.vnext.user.credentials.CredentialStore;
import ch.sbb.mobile.android.vnext.user.linkticketshop.LinkTicketshopFragment;
import ch.sbb.mobile.android.vnext.user.login.LoginCallbacks;
import ch.sbb.mobile.android.vnext.user.login.LoginHandler;
import ch.sbb.mobile.android.vnext.user.login.LoginMode;
import ch.sbb.mobile.android.vnext.user.login.LoginNavigator;
import ch.sbb.mobile.android.vnext.user.login.migration.CalsaRaMigrationType;
import ch.sbb.mobile.android.vnext.user.models.TicketshopUserModel;
import ch.sbb.mobile.android.vnext.user.offers.OffersAndAdsFragment;
import ch.sbb.mobile.android.vnext.user.profile.payment.PaymentMethodFragment;
import ch.sbb.mobile.android.vnext.user.profile.personal.PersonalDataFragment;
import ch.sbb.mobile.android.vnext.user.startscreen.EditStartScreenFragment;

import shared.abos.presenter.AbosPresenter;

import rx.android.schedulers.AndroidSchedulers;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.parceler.Parcels;

/**
 * Hosts all account related screens; which screen is shown depends on the action of the starting intent.
 */
public class UserActivity extends SbbBaseActivity implements LoginCallbacks {

	static final String TAG = UserActivity.class.getSimpleName();

	/**
	 * Actions whose window gets FLAG_SECURE, which keeps screenshots and screen recordings from
	 * showing its content.
	 */
	private static final Set<String> secureActions;

	/**
	 * Created with the activity and handed to LoginNavigator and to fragments through
	 * getLoginHandler, so login flows report back to this activity.
	 */
	private LoginHandler loginHelper = new LoginHandler();
    private AbosPresenter presenter;
	private CredentialStore userSessionManager;

	static {
		Set<String> secAct = new HashSet<>();
		secAct.add("ch.sbb.mobile.android.vnext.user.UserActivity.ACTION_REGISTER");
		secAct.add("ch.sbb.mobile.android.vnext.user.UserActivity.ACTION_CHANGE_PASSWORD");

		secureActions = Collections.unmodifiableSet(secAct);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_user);

		// Attach, session store and presenter are set up before the early return below, so a
		// restored activity has them as well.
		loginHelper.attach(this);
		userSessionManager = CredentialStore.getInstance(this);
		presenter = new AbosPresenter(this);

		// FLAG_SECURE is set on every creation, including when state is restored.
		if (secureActions.contains(getIntent().getAction())) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		}

		// On recreation the fragment manager restores the shown fragment, and running the action
		// again would repeat requests or stack fragments.
		if (savedInstanceState != null) {
			return;
		}

		Intent intent = getIntent();
		String action = intent.getAction();
		Bundle extras = intent.getExtras();

		// Stays null when the intent has no extras; several actions below then open the login
		// instead of their screen.
		TicketshopUserModel userModel = null;
		if (extras != null) {
			userModel = Parcels.unwrap(extras.getParcelable("ch.sbb.mobile.android.vnext.user.UserActivity.INTENT_DATA_USER"));
		}
		if (action != null) {
			switch (action) {
				case "ch.sbb.mobile.android.vnext.user.UserActivity.ACTION_LOGIN":
					showLogin();
					break;
				case "ch.sbb.mobile.android.vnext.user.UserActivity.ACTION_REGISTER":
					// Registration starts a repository request, and RegisterObserver handles its
					// result on the main thread; no fragment is added here.
					new CalsaRaRepository(this).register()
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(new RegisterObserver(this));
					break;
				case "ch.sbb.mobile.android.vnext.user.UserActivity.ACTION_SHOW_SWISS_PASS_LOGIN":
					// Show the Swiss Pass login
					LoginNavigator.openLogin(loginHelper, LoginMode.LOGIN, 940);
					break;
				case "ch.sbb.mobile.android.vnext.user.UserActivity.ACTION_REQUEST_ACCESS_DATA":
					requestAccessData(null);
					break;
				case "ch.sbb.mobile.android.vnext.user.UserActivity.ACTION_EDIT_PERSONAL_DATA":
					if (userModel != null) {
						editPersonalData(userModel);
					} else {
						showLogin();
					}
					break;
				case "ch.sbb.mobile.android.vnext.user.UserActivity.ACTION_EDIT_OFFERS_AND_ADS":
					if (userModel != null) {
						editOffersAndAds(userModel);
					} else {
						editOffersAndAds(null);
					}
					break;
				case "ch.sbb.mobile.android.vnext.user.UserActivity.ACTION_EDIT_PAYMENT_METHOD":
					if (userModel != null) {
						editPaymentMethod(userModel);
					} else {
						showLogin();
					}
					break;
				case "ch.sbb.mobile.android.vnext.user.UserActivity.ACTION_EDIT_ABOS_MANUALLY":
					editAbosManually();
					break;
				case "ch.sbb.mobile.android.vnext.user.UserActivity.ACTION_LINK_SWISS_PASS":
					if (userModel != null) {
						linkCalsaRa();
					} else {
						showLogin();
					}
					break;
				case "ch.sbb.mobile.android.vnext.user.UserActivity.ACTION_LINK_SWISS_PASS_WITH_TICKETSHOP":
					// Without the extra, request code 0 is passed to LinkTicketshopFragment.
					linkCalsaRaWithTicketshop(intent.getIntExtra("ch.sbb.mobile.android.vnext.user.UserActivity.ARG_REQUESTCODE", 0));
					break;
				case "ch.sbb.mobile.android.vnext.user.UserActivity.ACTION_CHANGE_PASSWORD":
					if (userModel != null) {
						changePassword();
					} else {
						showLogin();
					}
					break;
				case "ch.sbb.mobile.android.vnext.user.UserActivity.ACTION_FURTHER_SETTINGS":
					editFurtherSettings();
					break;
				case "ch.sbb.mobile.android.vnext.user.UserActivity.ACTION_EDIT_START_SCREEN":
					editStartScreen();
					break;
				case "ch.sbb.mobile.android.vnext.user.UserActivity.ACTION_OPEN_MY_ABOS":
					openMyAbos();
					break;
				case "ch.sbb.mobile.android.vnext.user.UserActivity.ACTION_SWISS_PASS_LOGIN_INFO":
					LoginNavigator.openLogin(this, loginHelper,LoginMode.LOGIN, 940, "splmigl",
                            CalsaRaMigrationType.MIGRATION);
                    break;
				default:
                    Log.e(TAG, "Invalid intent action: " + action);
                    finish();
                    break;
			}
		} else {
            finish();
        }
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
        // The presenter is released before the login handler is detached.
        presenter.destroy();
        loginHelper.detach(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Attaches again on every start, in addition to the call in onCreate.
		loginHelper.attach(this);
	}

	/**
	 * A valid login needs no screen: the activity returns result 883 and closes without a toast.
	 * Otherwise a stored user means only the password must be confirmed, and no user means a full
	 * login; both use request code 940.
	 */
	private void showLogin() {
		if (userSessionManager.isLoginValid()) {
			setResult(883, new Intent());
			finishWithMessage(null);
		} else {
			// Not logged in yet -> show login or password confirmation
			LoginMode loginMode = userSessionManager.getUser() == null
					? LoginMode.LOGIN
					: LoginMode.PASSWORD_CONFIRMATION;
			LoginNavigator.openLogin(this,loginHelper, loginMode, 940, "ch.sbb.mobile.android.vnext.startscreen.StartScreenActivity.FRAGMENT_TAG_LOGIN_FRAGMENT");
		}
	}

	private void editOffersAndAds(TicketshopUserModel userModel) {
        replaceFragment(OffersAndAdsFragment.newInstance(userModel), OffersAndAdsFragment.TAG, false);
	}

	private void editStartScreen() {
		replaceFragment(EditStartScreenFragment.newInstance(), EditStartScreenFragment.TAG, false);
	}

	private void editPersonalData(TicketshopUserModel userModel) {
		replaceFragment(PersonalDataFragment.newInstance(userModel), PersonalDataFragment.TAG, false);
	}

	private void changePassword() {
		new CalsaRaRepository(this).requestChangePassword()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ChangePasswordObserver(this));
	}

	private void editPaymentMethod(TicketshopUserModel userModel) {
		replaceFragment(PaymentMethodFragment.newInstance(userModel), PaymentMethodFragment.TAG, false);
	}

	/**
	 * Abos are taken from CalsaRa when that login is active, otherwise from local storage.
	 */
	private void editAbosManually() {
		replaceFragment(EditAbosManuallyFragment.newInstance(
				userSessionManager.isCalsaRaLoggedIn() ? presenter.getCalsaRaAbos() : presenter.getLocalAbos()),
				EditAbosManuallyFragment.TAG, false);
	}

	private void editFurtherSettings() {
		replaceFragment(FurtherSettingsFragment.newInstance(), FurtherSettingsFragment.TAG, false);
	}

	private void openMyAbos() {
		// Abos are shown only for a CalsaRa login; otherwise the activity closes.
		if (userSessionManager.isCalsaRaLoggedIn()) {
			replaceFragment(MyAbosFragmentFactory.newInstance(presenter.getCalsaRaAbos(), false, true),
					MyAbosFragmentFactory.TAG,false);
		} else {
			finish();
		}
	}

	private void linkCalsaRaWithTicketshop(int requestCode) {
		// This local variable hides the field of the same name; both come from
		// CredentialStore.getInstance(this).
		CredentialStore userSessionManager = CredentialStore.getInstance(this);

		Intent intent = getIntent();
		String username = intent.getStringExtra("ch.sbb.mobile.android.vnext.user.UserActivity.ARG_USERNAME");
		TicketshopUserModel existingUser = userSessionManager.getUser();
		// The stored password is passed on only when a user exists and a password was saved;
		// otherwise the fragment gets null.
		String password = existingUser != null && userSessionManager.hasStoredPassword()
				? existingUser.getPassword()
				: null;

		replaceFragment(LinkTicketshopFragment.newInstance(username, password, requestCode), LinkTicketshopFragment.TAG, false);
	}

	private void linkCalsaRa() {
		new CalsaRaRepository(this).requestLinkCalsaRa()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new LinkCalsaRaObserver(this));
	}

	/**
	 * Shows the {@link AccessDataFragment}, with an {@link AccessDataViewModel} for the given username if it is not empty.
	 *
	 * @param username the username, may be {@code null} or empty
	 */
	public void requestAccessData(String username) {
		// An empty or null username leaves the view model null, so AccessDataFragment opens
		// without one.
		AccessDataViewModel viewModel = null;
		if (!StringUtils.isEmpty(username)) {
			viewModel = AccessDataViewModel.newInstance(username);
		}

		replaceFragment(AccessDataFragment.newInstance(viewModel), AccessDataFragment.TAG, false);
	}

	/**
	 * A null message closes the activity without a toast.
	 */
	private void finishWithMessage(String message) {
		if (message != null) {
			Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
		}
		finish();
	}

	@Override
	public LoginHandler getLoginHandler()
	{
		return loginHelper;
	}

    @Override
    public void onLoginResult(TicketshopUserModel userModel, String info, int mode) {
		// The result is set before the switch, so every path below, including the error default,
		// returns the user and info with RESULT_FIRST_USER.
		String action = getIntent().getAction();
		Intent data = new Intent();
		data.putExtra("ch.sbb.mobile.android.vnext.user.UserActivity.INTENT_DATA_USER", Parcels.wrap(userModel));
		data.putExtra("ch.sbb.mobile.android.vnext.user.UserActivity.INTENT_DATA_MESSAGE", info);
		setResult(Activity.RESULT_FIRST_USER, data);
		if (action != null) {
			switch (action) {
				case "ch.sbb.mobile.android.vnext.user.UserActivity.ACTION_REGISTER":
					finishWithMessage(info);
					break;
				case "ch.sbb.mobile.android.vnext.user.UserActivity.ACTION_EDIT_PERSONAL_DATA":
					// Proceed with the personal data editing
					editPersonalData(userModel);
					break;
				case "ch.sbb.mobile.android.vnext.user.UserActivity.ACTION_EDIT_PAYMENT_METHOD":
					// Proceed with the payment method page
					editPaymentMethod(userModel);
					break;
				case "ch.sbb.mobile.android.vnext.user.UserActivity.ACTION_CHANGE_PASSWORD":
					// Proceed with changing the password
					changePassword();
					break;
				case "ch.sbb.mobile.android.vnext.user.UserActivity.ACTION_LINK_SWISS_PASS":
					// Proceed with linking the Swiss Pass to the user account
					linkCalsaRa();
					break;
				// Actions that have no follow-up step after login, for example ACTION_LOGIN, end
				// here: they are logged as invalid and the activity closes with the result already
				// set.
				default:
					Log.e(TAG, "Invalid intent action: " + action);
					finish();
					break;
			}
		} else {
            finish();
		}
    }

	@Override
	public void onLoginCancelled() {
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	@Override
	public void onErrorReceived(Throwable error) {
		Intent data = new Intent();
		data.putExtra("ch.sbb.mobile.android.vnext.user.UserActivity.EXTRA_THROWABLE", error);
		// RESULT_FIRST_USER is 1, so the caller receives -99 together with the throwable.
		setResult(Activity.RESULT_FIRST_USER - 100, data);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The child's result code and data are passed on unchanged for every request code, and
		// this activity closes.
		setResult(resultCode, data);
		finish();
	}
}
