/*
 * Immutable holder for a ticket holder's first name, last name and date of birth, all three
 * required to be non-null at construction. equals accepts any ImageTicketData.UserData and reads
 * it through its accessors, while hashCode mixes the same three fields, so the two stay
 * consistent. The date of birth is kept as a plain string with no format check.
 */
package com.zalririx.sdk.api.services.tracking.domain;

import com.google.gson.annotations.SerializedName;

abstract class ImageTicketUserDataImpl extends ImageTicketData.UserData {

    private final String firstName;
    private final String lastName;
    private final String dateOfBirth;

    /**
     * Fields are checked in the order firstName, lastName, dateOfBirth, and the first null stops
     * construction with an exception naming that field.
     */
    ImageTicketUserDataImpl(String firstName, String lastName, String dateOfBirth) {
        if (firstName == null) {
            throw new NullPointerException("Null firstName");
        } else {
            this.firstName = firstName;
            if (lastName == null) {
                throw new NullPointerException("Null lastName");
            } else {
                this.lastName = lastName;
                if (dateOfBirth == null) {
                    throw new NullPointerException("Null dateOfBirth");
                } else {
                    this.dateOfBirth = dateOfBirth;
                }
            }
        }
    }

    /**
     * The first name of the ticket holder.
     *
     */
    @Override
    @SerializedName("firstName")
    public String firstName() {
        return this.firstName;
    }

    /**
     * The last name of the ticket holder.
     *
     */
    @Override
    @SerializedName("lastName")
    public String lastName() {
        return this.lastName;
    }

    /**
     * The date of birth of the ticket holder.
     *
     */
    @Override
    @SerializedName("dateOfBirth")
    public String dateOfBirth() {
        return this.dateOfBirth;
    }

    @Override
    public String toString() {
        // Prints all three values in full, including the date of birth.
        return "UserData{firstName=" + this.firstName + ", lastName=" + this.lastName + ", dateOfBirth=" + this.dateOfBirth + "}";
    }

    @Override
    public boolean equals(Object o) {
        boolean result;
        // Since the constructor guarantees non-null fields, their equals methods can be called
        // directly. break matched leads to result = true; falling out of the labeled block returns
        // false.
        if (o == this) {
            result = true;
        } else {
            matched:
            {
                if (o instanceof ImageTicketData.UserData) {
                    ImageTicketData.UserData that = (ImageTicketData.UserData) o;
                    if (this.firstName.equals(that.firstName()) && this.lastName.equals(that.lastName()) && this.dateOfBirth.equals(that.dateOfBirth())) {
                        break matched;
                    }
                }

                result = false;
                return result;
            }

            result = true;
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Starts at 1 and, for each field in turn, multiplies by 1000003 and then XORs in that
        // field's hash; no null guard is needed because the constructor rejects nulls.
        int h = 1;
        h *= 1000003;
        h ^= this.firstName.hashCode();
        h *= 1000003;
        h ^= this.lastName.hashCode();
        h *= 1000003;
        h ^= this.dateOfBirth.hashCode();
        return h;
    }

}
