/*
 * Wraps a tariff id string that must not be null and compares, hashes and prints by that string.
 */
package com.zalririx.sdk.api.domains.pass.tariff;

/**
 * Wraps the id of a tariff; equal when the wrapped strings are equal.
 */
public final class TariffId {
    private final String value;

    private TariffId(final String value) {
        if (value == null) {
            throw new NullPointerException("Null value");
        }
        this.value = value;
    }

    public static TariffId create(final String value) {
        return new TariffId(value);
    }

    public String value() {
        return value;
    }

    @Override
    public boolean equals(final Object o) {
        // instanceof is false for null, so equals(null) returns false, and value needs no null
        // check because the constructor refuses null.
        return o instanceof TariffId && value.equals(((TariffId) o).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return "TariffId{value=" + value + "}";
    }
}
