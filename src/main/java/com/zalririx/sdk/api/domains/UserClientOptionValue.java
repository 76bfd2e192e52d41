/*
 * Immutable wrapper around a non-null string behind the abstract UserClientOption type. Equality
 * and hashing depend only on that string, so any UserClientOption with an equal value is equal.
 */
package com.zalririx.sdk.api.domains;

final class UserClientOptionValue extends UserClientOption {
    private final String value;

    UserClientOptionValue(String value) {
        // Rejecting null here lets equals and hashCode call methods on value without their own
        // checks.
        if (value == null) {
            throw new NullPointerException("Null value");
        }
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof UserClientOption) {
            UserClientOption that = (UserClientOption) o;
            return value.equals(that.value());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return value.hashCode() ^ 1000003;
    }

    @Override
    public String toString() {
        return "UserClientOption{value=" + value + "}";
    }

    @Override
    public String value() {
        return value;
    }
}
