/*
 * Holds the first name, last name and date of birth of a Uic918_3TicketData user, each required
 * and null-checked. It has the same shape and rules as the NovaDV user data but extends a
 * different parent type. equals, hashCode and toString use the three strings.
 */
package com.zalririx.sdk.api.services.tracking.domain;

abstract class Uic918UserDataValue extends Uic918_3TicketData.UserData {

    Uic918UserDataValue(
        String firstName,
        String lastName,
        String dateOfBirth) {
        // A null in any of the three throws NullPointerException naming that field before the
        // object exists, so the accessors never return null.
        if (firstName == null) {
            throw new NullPointerException("Null firstName");
        }
        this.firstName = firstName;
        if (lastName == null) {
            throw new NullPointerException("Null lastName");
        }
        this.lastName = lastName;
        if (dateOfBirth == null) {
            throw new NullPointerException("Null dateOfBirth");
        }
        this.dateOfBirth = dateOfBirth;
    }

    @com.google.gson.annotations.SerializedName("firstName")
    @Override
    public String firstName() {
        return firstName;
    }

    @com.google.gson.annotations.SerializedName("lastName")
    @Override
    public String lastName() {
        return lastName;
    }

    @com.google.gson.annotations.SerializedName("dateOfBirth")
    @Override
    public String dateOfBirth() {
        return dateOfBirth;
    }

    @Override
    public String toString() {
        return "UserData{"
            + "firstName=" + firstName + ", "
            + "lastName=" + lastName + ", "
            + "dateOfBirth=" + dateOfBirth
            + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Tests for Uic918_3TicketData.UserData rather than the NovaDV user type, so a user object
        // from the other ticket family is unequal even with identical strings, unless it is also
        // an instance of this type.
        if (o instanceof Uic918_3TicketData.UserData) {
            Uic918_3TicketData.UserData that = (Uic918_3TicketData.UserData) o;
            return (this.firstName.equals(that.firstName()))
                && (this.lastName.equals(that.lastName()))
                && (this.dateOfBirth.equals(that.dateOfBirth()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // h becomes 1000003 after the first multiply and is then XORed with the first name's hash;
        // for a first name of "a" (hash 97) this gives 999970 before the next multiply.
        int h = 1;
        h *= 1000003;
        h ^= this.firstName.hashCode();
        h *= 1000003;
        h ^= this.lastName.hashCode();
        h *= 1000003;
        h ^= this.dateOfBirth.hashCode();
        return h;
    }

    private final String firstName;
    private final String lastName;
    private final String dateOfBirth;

}
