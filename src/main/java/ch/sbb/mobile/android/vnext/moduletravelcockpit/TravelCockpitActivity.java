/*
 * Routes into one of several travel-cockpit screens, chosen by a CockpitView value taken from the
 * start intent or from saved state. onCreate reads that value and the community id. It sets a
 * fragment layout for SETTINGS and RAIL_BON, and for AXON it registers this activity as interactor
 * and intent factory on the SBB instance. onResume then acts on the value, and most actions set it
 * to EXIT, so the next resume finishes the activity. Login uses stored credentials or a login
 * activity whose result switches the state back to AXON.
 */
package ch.sbb.mobile.android.vnext.moduletravelcockpit;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import auth.sdk.core.user.login.task.LoginTask;
import ch.sbb.mobile.android.repository.common.AppError;
import ch.sbb.mobile.android.repository.user.dto.CredentialsDto;
import ch.sbb.mobile.android.vnext.common.ClientErrorMessage;
import ch.sbb.mobile.android.vnext.common.SbbApplication2;
import ch.sbb.mobile.android.vnext.common.SbbBaseActivity;
import ch.sbb.mobile.android.vnext.common.ServiceErrorChecker;
import ch.sbb.mobile.android.vnext.common.ServiceErrorDismissListener;
import ch.sbb.mobile.android.vnext.common.ServiceErrorMessage;
import ch.sbb.mobile.android.vnext.common.ServiceLocator;
import ch.sbb.mobile.android.vnext.common.analytics.AnalyticsEvents;
import ch.sbb.mobile.android.vnext.common.util.DateParser;
import ch.sbb.mobile.android.vnext.common.utils.DimensionUtils;
import ch.sbb.mobile.android.vnext.fahrplan.models.VerbindungModel;
import ch.sbb.mobile.android.vnext.ticketing.common.error.messages.SpcErrorMessage;
import ch.sbb.mobile.android.vnext.user.account.storage.CredentialStore;

import com.cyletec.ui.common.utility.TrainJourneyIntentFactory;
import com.cyletec.ui.sbb.SBB;
import com.cyletec.ui.sbb.SbbInteractor;

public class TravelCockpitActivity extends SbbBaseActivity implements SbbInteractor, TrainJourneyIntentFactory {

    private final String loginAction = "ch.sbb.mobile.android.vnext.user.UserActivity.ACTION_SHOW_SWISS_PASS_LOGIN";
    /**
     * Request code that onActivityResult matches to recognise the login screen's answer.
     */
    private final int loginRequestCode = 21;
    /**
     * Compared directly with resultCode. The value 1 equals Activity.RESULT_FIRST_USER, not
     * RESULT_OK.
     */
    private final int loginResultCode = 1;
    private final String userDataExtra = "ch.sbb.mobile.android.vnext.user.UserActivity.INTENT_DATA_USER";
    /**
     * Bundle key under which onSaveInstanceState stores currentViewState and onCreate restores it.
     */
    public final String currentViewKey = "currentView";

    /**
     * Drives onResume. Set to EXIT once a screen is opened, so coming back to this activity closes
     * it.
     */
    private CockpitView currentViewState;
    /**
     * Not saved in the bundle, so it is empty after recreation, and OPT_COMMUNITY then finishes
     * instead of reopening the community.
     */
    private String communityId;
    SBB axonSbb;

    /**
     * Start targets passed in the start intent. EXIT marks that the target has already been
     * opened.
     */
    public enum CockpitView {
        AXON,
        SETTINGS,
        LEGAL,
        OPT_COMMUNITY,
        RAIL_BON,
        EXIT
    }

    /**
     * Opens the community detail screen when an id is present and finishes otherwise. Either way
     * the state becomes EXIT.
     */
    private void openCommunityOrExit() {
        if(!this.communityId.isEmpty()){
            axonSbb.openCommunityDetailScreen(this, communityId);
        } else {
            finish();
        }
        currentViewState = CockpitView.EXIT;
    }

    private void showLegal() {
        axonSbb.showTermsAndConditions(this);
        currentViewState = CockpitView.EXIT;
    }

    /**
     * With a stored username and password, it logs the SBB instance in if needed and opens the
     * cockpit. A logged-in user without them is logged in through LoginTask with the stored
     * credentials DTO, and the result goes to a LoginCallback. A user who is not logged in opens
     * the cockpit directly.
     */
    private void openAxonCockpit() {
        CredentialStore credentialStore = CredentialStore.getInstance(this);
        final boolean isLoggedIn = credentialStore.isLoggedIn();
        if (isLoggedIn) {
            final String username = credentialStore.getUsername();
            final String password = credentialStore.getPassword();
            if(!username.isEmpty() && !password.isEmpty()) {
                loginIfNeeded(username, password);
                axonSbb.openTravelCockpitScreen(this);
            } else {
                final CredentialsDto credentialsDto = credentialStore.getCredentialsDto();
                final LoginTask loginTask = new LoginTask(this, getString(R.string.language_tag_bcp47), credentialStore);
                loginTask.login(credentialsDto, new LoginCallback(this, credentialStore));
            }
        } else {
            axonSbb.openTravelCockpitScreen(this);
        }
        // Set after launching, so the next onResume takes the EXIT branch and finishes.
        currentViewState = CockpitView.EXIT;
    }

    /**
     * Builds the travel-cockpit intent for a journey section. The ISO 8601 departure time is
     * parsed and converted to a local date-time, then used with the guid to look up the
     * VerbindungModel for the application's intent.
     */
    @Override
    public Intent create (Context packageContext, String verbindungsabschnittGuid, String departureTimeIso8601) {
        final VerbindungModel verbindungsModel =  TravelCockpitSbbFeature.getVerbindungsModel(verbindungsabschnittGuid, DateParser.toLocalDateTime(DateParser.parseDateTime(departureTimeIso8601)));
        final Intent intent = ((SbbApplication2)getApplication()).createTravelCockpitIntent(getApplicationContext(), verbindungsModel);
        return intent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the login screen's result code together with the user-data extra switches to AXON.
        // Android delivers onActivityResult before onResume, so the cockpit then opens on resume.
        if (requestCode == loginRequestCode && resultCode == loginResultCode) {
            if (data != null && data.hasExtra(userDataExtra)) {
                currentViewState = CockpitView.AXON;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Application application = getApplication();

        // The feature is looked up by name and cast. The instance is needed by the AXON, LEGAL and
        // OPT_COMMUNITY paths.
        this.axonSbb = ((TravelCockpitSbbFeature)((SbbApplication2)application).getFeature("TravelCockpitSbbFeature")).getAxonSBBInstance();
        if (savedInstanceState != null) {
            // Restored state takes precedence over the start intent. The community id is reset to
            // empty because it is not saved.
            currentViewState = (CockpitView) savedInstanceState.get(currentViewKey);
            this.communityId = "";
        } else {
            Intent startIntent = getIntent();
            currentViewState = (CockpitView)startIntent.getSerializableExtra("ch.sbb.mobile.android.vnext.moduletravelcockpit.TravelCockpitActivity.INTENT_ARG_START");
            this.communityId = startIntent.getStringExtra("ch.sbb.mobile.android.vnext.moduletravelcockpit.TravelCockpitActivity.INTENT_ARG_CCOMMUNITYID");
        }

        // SETTINGS and RAIL_BON host a fragment in this activity's layout. A new fragment is added
        // only on first creation, because a recreated activity keeps the restored one.
        if (currentViewState == CockpitView.SETTINGS) {
            setContentView(R.layout.activity_travelcockpit);
            if(savedInstanceState == null) {
                //no save instance state, so create a new fragment
                this.replaceFragment(SettingsFragment.newInstance(), SettingsFragment.TAG, false);
            }
        } else if (currentViewState == CockpitView.RAIL_BON) {
            setContentView(R.layout.activity_travelcockpit);
            if(savedInstanceState == null) {
                //no save instance state, so create a new fragment
                this.replaceFragment(RailBonFragment.newInstance(), RailBonFragment.TAG, false);
            }
        } else if (currentViewState == CockpitView.AXON) {
            // Registering lets callbacks such as onIntroductionFinished and create reach this
            // activity. Other states skip this.
            axonSbb.setSbbInteractor(this);
            axonSbb.setTrainJourneyIntentFactory(this);
        }
        //Else e.g. on EXIT nothing to do
    }

    /**
     * With a stored username and password, it logs in if needed and opens the cockpit. Otherwise
     * it starts the login activity for a result, which onActivityResult handles.
     */
    @Override
    public void onIntroductionFinished() {
        CredentialStore credentialStore = CredentialStore.getInstance(this);
        final boolean isLoggedIn = credentialStore.isLoggedIn();
        if (isLoggedIn) {
            String username = credentialStore.getUsername();
            String password = credentialStore.getPassword();
            if(!username.isEmpty() && !password.isEmpty()) {
                loginIfNeeded(username, password);
                axonSbb.openTravelCockpitScreen(this);
                return;
            }
        }
        // No usable credentials, ask the user to log in
        Intent axonLoginIntent = ((SbbApplication2) getApplication()).createLoginIntent((Context) this);
        axonLoginIntent.setAction(loginAction);
        startActivityForResult(axonLoginIntent, loginRequestCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // SETTINGS and RAIL_BON keep showing their fragment. The other states open their screen
        // once and become EXIT, or finish.
        switch (currentViewState) {
            case AXON:
                openAxonCockpit();
                break;
            case SETTINGS:
            case RAIL_BON:
                break; //just display the fragment
            case LEGAL:
                showLegal();
                break;
            case OPT_COMMUNITY:
                openCommunityOrExit();
                break;
            case EXIT:
                finish();
                break;
            default:
                finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The saved state may already be EXIT, so a recreated activity finishes instead of opening
        // the screen again.
        outState.putSerializable(currentViewKey, currentViewState);
    }

    /**
     * Skips a second login call when the SBB instance already reports a session.
     */
    private void loginIfNeeded(String username, String password) {
        if (!axonSbb.isSbbLoggedIn()) {
            axonSbb.login(username, password);
        }
    }

    /**
     * Application reference taken at construction and used only for analytics tracking in
     * showError.
     */
    final SbbApplication2 appLocator = (SbbApplication2) ServiceLocator.getApplication();
    /**
     * Builds an alert dialog for an AppError. Service error codes use ServiceErrorMessage. Client
     * code SPC-10003 uses SpcErrorMessage, is tracked, and passes false to the builder. Other
     * client codes use ClientErrorMessage.
     */
    final void showError(final AppError appError) {
        // Does nothing once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        ServiceErrorMessage serviceErrorMessage = null;
        ClientErrorMessage clientErrorMessage = null;
        ServiceErrorChecker checkServiceError = new ServiceErrorChecker();
        if (checkServiceError.isServiceError(appError.getServiceErrorCode())) {
            serviceErrorMessage = new ServiceErrorMessage(appError, this);
            alertDialogBuilder.b(serviceErrorMessage.getMessage());
        } else {
            if ("SPC-10003".equals(appError.getClientErrorCode())) {
                clientErrorMessage = new SpcErrorMessage(appError, this);
                alertDialogBuilder.a(false);
                appLocator.trackEvent(AnalyticsEvents.SPC_10003_ERROR);
            } else {
                clientErrorMessage = new ClientErrorMessage(appError, this);
            }
            alertDialogBuilder.b(clientErrorMessage.getMessage());
        }
        final AlertDialog alertDialog = alertDialogBuilder.c();
        DimensionUtils.resizeDialog(this, alertDialog);
        // The service dismiss listener is attached only when this activity implements
        // ServiceErrorMessage.Listener. Any client message always gets a DialogDismissListener.
        if(serviceErrorMessage != null && this instanceof ServiceErrorMessage.Listener) {
            serviceErrorMessage.setOnDismissListener(new ServiceErrorDismissListener(((ServiceErrorMessage.Listener) this), alertDialog));
        }
        if(clientErrorMessage != null) {
            clientErrorMessage.setOnDismissListener(new DialogDismissListener(this, alertDialog));
        }
    }
}
