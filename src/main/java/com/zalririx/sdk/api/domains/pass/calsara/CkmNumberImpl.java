/*
 * Wraps the text of a CkmNumber. The constructor checks only for null, while the format and modulo
 * 97 checks happen in CkmNumber.create. Equality and hash depend solely on that string, compared
 * against any CkmNumber.
 */
package com.zalririx.sdk.api.domains.pass.calsara;

final class CkmNumberImpl extends CkmNumber {

    CkmNumberImpl(String value) {
        if (value == null) {
            throw new NullPointerException("Null value");
        }
        this.value = value;
    }
    private final String value;

    @Override
    public String value() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof CkmNumber) {
            CkmNumber that = (CkmNumber) o;
            return (this.value.equals(that.value()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.value.hashCode();
        return h$;
    }

}
