/*
 * Holds the state of the access-data screen: an AccessState of PASSWORD or USERNAME, an email and
 * a username, plus an EmailValidator built from the application resources. newInstance is the
 * shortcut for a model that starts in USERNAME state with a known email.
 */
package ch.sbb.mobile.android.vnext.user.accessdata;

import ch.sbb.mobile.android.vnext.common.SbbApplication;
import ch.sbb.mobile.android.vnext.user.validation.EmailValidator;
import ch.sbb.mobile.android.vnext.user.models.BenutzerDatenModel;

public class AccessDataViewModel {

    public static enum AccessState {
        PASSWORD, USERNAME
    }

    /**
     * Defaults to PASSWORD; a model rebuilt from a parcel has this overwritten by the stored
     * state, which may be null.
     */
    private AccessState mState = AccessState.PASSWORD;
    private String mEmail;
    /**
     * Built at field initialization, so SbbApplication.getAppResources() is called whenever a
     * model is constructed, including during unparceling.
     */
    private final EmailValidator mEmailValidator = new EmailValidator(SbbApplication.getAppResources(),
            false);
    private String mUsername;
    private String mKreditkarteAliasMerchandId;
    private BenutzerDatenModel mBenutzerDatenModel;

    public AccessDataViewModel() {
    }

    public static AccessDataViewModel newInstance(String email) {
        AccessDataViewModel model = new AccessDataViewModel();
        model.setEmail(email);
        model.setState(AccessState.USERNAME);
        return model;
    }

    public String getEmail() {
        return mEmail;
    }

    public EmailValidator getEmailValidator() {
        return mEmailValidator;
    }

    public AccessState getState() {
        return mState;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    public void setState(AccessState state) {
        this.mState = state;
    }

    public void setUsername(String username) {
        this.mUsername = username;
    }
}
