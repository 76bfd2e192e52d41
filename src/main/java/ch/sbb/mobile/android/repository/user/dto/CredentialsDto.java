/*
 * Immutable credentials value made only through its static factories, which pair a type code with
 * an optional username and password.
 */
package ch.sbb.mobile.android.repository.user.dto;

public class CredentialsDto {
    private final String mUsername;
    private final String mPassword;
    private final int mType;

    private CredentialsDto(String username, String pw, int type) {
        mUsername = username;
        mPassword = pw;
        mType = type;
    }

    public static CredentialsDto create() {
        // Type 4 carries no username or password, so both getters return null.
        return new CredentialsDto(null, null, 4);
    }

    public static CredentialsDto createCalsara() {
        // Type 1 marks a CalsaRa login, also without username or password.
        return new CredentialsDto(null, null, 1);
    }

    public static CredentialsDto create(String username, String password) {
            // Type 2 is the only kind that stores the given username and password.
            return new CredentialsDto(username, password, 2);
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
}
