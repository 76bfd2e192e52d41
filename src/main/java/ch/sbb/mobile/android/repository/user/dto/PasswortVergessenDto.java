/*
 * Mutable holder for a user name and an email, set together by the constructor and changeable one
 * at a time through the setters.
 */
package ch.sbb.mobile.android.repository.user.dto;

public class PasswortVergessenDto {

    private String benutzerName;
    private String email;

    public PasswortVergessenDto(String benutzerName, String email) {
        this.benutzerName = benutzerName;
        this.email = email;
    }

    public String getBenutzerName() {
        return benutzerName;
    }

    public String getEmail() {
        return email;
    }

    public void setBenutzerName(String benutzerName) {
        this.benutzerName = benutzerName;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
