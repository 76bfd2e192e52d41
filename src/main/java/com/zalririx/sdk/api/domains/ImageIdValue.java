/*
 * Immutable wrapper around a non-null string behind the abstract ImageId type; it is equal to any
 * ImageId whose value is an equal string.
 */
package com.zalririx.sdk.api.domains;

final class ImageIdValue extends ImageId {
    private final String value;

    ImageIdValue(String value) {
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
        if (o instanceof ImageId) {
            ImageId that = (ImageId) o;
            return value.equals(that.value());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // For the value "a" (hash 97) this gives 97 ^ 1000003 = 999970.
        return value.hashCode() ^ 1000003;
    }

    @Override
    public String toString() {
        return "ImageId{value=" + value + "}";
    }

    @Override
    public String value() {
        return value;
    }
}
