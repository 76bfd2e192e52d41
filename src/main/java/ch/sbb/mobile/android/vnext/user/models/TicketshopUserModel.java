/*
 * Serializable holder for a username and password that turns them into a CredentialsModel of type
 * 1.
 */
package ch.sbb.mobile.android.vnext.user.models;

import java.io.Serializable;

public class TicketshopUserModel implements Serializable {

    private String mUsername;
    private String mPassword;

    @SuppressWarnings("unused")
    public TicketshopUserModel() {
    }

    public TicketshopUserModel(String username, String password) {
        this.mUsername = username;
        this.mPassword = password;
    }

    public CredentialsModel getCredentials() {
        // Builds a new CredentialsModel on each call; with type 1, that model's getDto calls
        // CredentialsDto.createCalsara() and does not use these strings.
        return new CredentialsModel(mUsername, mPassword, 1);
    }

    public String getPassword() {
        return mPassword;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setPassword(String password) {
        this.mPassword = password;
    }

    public void setUsername(String username) {
        this.mUsername = username;
    }

}
