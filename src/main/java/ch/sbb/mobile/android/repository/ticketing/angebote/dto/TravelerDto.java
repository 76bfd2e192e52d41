/*
 * Mutable bean with a plain getter and setter for each field; nothing here checks or formats the
 * values. The two travel card lists are stored and returned by reference, so changing a list
 * obtained from getAbos also changes this object. Either list may be null when it was never set or
 * was absent from the response.
 */
package ch.sbb.mobile.android.repository.ticketing.angebote.dto;

import java.util.List;

/**
 * A traveller as the legacy offer services send and receive it: name, date of birth and travel
 * cards (abos from the account, userDefinedAbos entered in the app).
 */
public class TravelerDto {

    private String lastName;
    private String firstName;
    private String dateOfBirth;
    private List<TravelerAboDto> abos;
    private List<TravelerAboDto> userDefinedAbos;

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public List<TravelerAboDto> getAbos() {
        return abos;
    }

    public void setAbos(List<TravelerAboDto> abos) {
        this.abos = abos;
    }

    public List<TravelerAboDto> getUserDefinedAbos() {
        return userDefinedAbos;
    }

    public void setUserDefinedAbos(List<TravelerAboDto> userDefinedAbos) {
        this.userDefinedAbos = userDefinedAbos;
    }
}
