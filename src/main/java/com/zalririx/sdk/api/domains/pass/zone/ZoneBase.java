/*
 * Holds the two zone fields and gives them value semantics. equals compares against any Zone
 * through its accessors, so two zones with equal id and name match whatever their concrete class.
 * hashCode mixes both fields consistently with that equality.
 */
package com.zalririx.sdk.api.domains.pass.zone;

import com.google.gson.annotations.SerializedName;

abstract class ZoneBase extends Zone {
    private final String id;
    private final String name;

    ZoneBase(final String id, final String name) {
        this.id = id;
        this.name = name;
    }

    @SerializedName("id")
    @Override
    public String id() {
        return id;
    }

    @SerializedName("name")
    @Override
    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return "Zone{" + "id=" + id + ", " + "name=" + name + "}";
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Zone) {
            final Zone that = (Zone) o;
            return ((this.id == null) ? (that.id() == null) : this.id.equals(that.id()))
                    && ((this.name == null) ? (that.name() == null) : this.name.equals(that.name()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each field is folded in by multiplying by 1000003 and XOR-ing its hash, with a null
        // field contributing 0. Int overflow simply wraps, so large intermediate values are
        // expected.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= (id == null) ? 0 : id.hashCode();
        h$ *= 1000003;
        h$ ^= (name == null) ? 0 : name.hashCode();
        return h$;
    }
}
