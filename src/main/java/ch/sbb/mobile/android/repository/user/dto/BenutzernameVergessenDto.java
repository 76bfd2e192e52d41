/*
 * Immutable holder for one email address, fixed at construction and read back unchanged.
 */
package ch.sbb.mobile.android.repository.user.dto;

public class BenutzernameVergessenDto {

    private final String email;

    public BenutzernameVergessenDto(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
