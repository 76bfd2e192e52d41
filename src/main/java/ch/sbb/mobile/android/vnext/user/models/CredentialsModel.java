/*
 * Holds a username, a password and an int type, and converts to and from CredentialsDto. getDto
 * picks the factory by type: 1 calls createCalsara(), 2 calls create(username, password), and any
 * other value calls create() with no arguments.
 */
package ch.sbb.mobile.android.vnext.user.models;

import ch.sbb.mobile.android.repository.user.dto.CredentialsDto;

public class CredentialsModel {
    private String mUsername;
    private String mPassword;
    private int mType;

    public CredentialsModel(String username, String password, int type) {
        this.mUsername = username;
        this.mPassword = password;
        this.mType = type;
    }

    public String getPassword() {
        return mPassword;
    }

    public int getType() {
        return mType;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setPassword(String password) {
        this.mPassword = password;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public void setUsername(String username) {
        this.mUsername = username;
    }

    public static CredentialsModel fromDto(CredentialsDto credentialsDto) {
        return new CredentialsModel(credentialsDto.getUsername(), credentialsDto.getPassword(),
                credentialsDto.getType());
    }

    public CredentialsDto getDto() {
        // Only type 2 passes username and password into the DTO; type 1 and all other values leave
        // them out.
        if (mType == 1) {
            return CredentialsDto.createCalsara();
        } else if (mType == 2) {
            return CredentialsDto.create(mUsername, mPassword);
        }
        return CredentialsDto.create();
    }

    public static CredentialsModel createEmptyTicketshopCredentials() {
        // Type 2 with null username and password, so getDto on this model calls create(null,
        // null).
        return new CredentialsModel(null, null, 2);
    }
}
