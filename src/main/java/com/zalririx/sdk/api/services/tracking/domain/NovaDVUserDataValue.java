/*
 * Holds the first name, last name and date of birth of a NovaDV ticket's user, all three required
 * and null-checked in the constructor. The class is abstract, so it is created only through a
 * subclass. equals, hashCode and toString use the three strings.
 */
package com.zalririx.sdk.api.services.tracking.domain;

abstract class NovaDVUserDataValue extends NovaDVTicketData.UserData {

    NovaDVUserDataValue(
        String firstName,
        String lastName,
        String dateOfBirth) {
        if (firstName == null) {
            throw new NullPointerException("Null firstName");
        }
        this.firstName = firstName;
        if (lastName == null) {
            throw new NullPointerException("Null lastName");
        }
        this.lastName = lastName;
        // dateOfBirth is kept as a string and checked only for null, not for format.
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
        // Matches any NovaDVTicketData.UserData by its accessor values, case-sensitively because
        // String.equals is used.
        if (o instanceof NovaDVTicketData.UserData) {
            NovaDVTicketData.UserData that = (NovaDVTicketData.UserData) o;
            return (this.firstName.equals(that.firstName()))
                && (this.lastName.equals(that.lastName()))
                && (this.dateOfBirth.equals(that.dateOfBirth()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Multiplies and XORs over the three fields in declaration order, so swapping first and
        // last name normally changes the hash; no null guard is needed because the constructor
        // forbids nulls.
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
