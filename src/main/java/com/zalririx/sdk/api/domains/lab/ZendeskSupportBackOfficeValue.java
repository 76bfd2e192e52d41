/*
 * Immutable holder for the Zendesk back office's two required fields; the constructor rejects null
 * for either. equals accepts any ZendeskSupportBackOffice and compares both fields through its
 * accessors, and hashCode mixes both so equal objects hash alike.
 */
package com.zalririx.sdk.api.domains.lab;

import com.google.gson.annotations.SerializedName;

abstract class ZendeskSupportBackOfficeValue extends ZendeskSupportBackOffice {

    private final SupportBackOffice.Type type;

    private final String dispatchKey;

    ZendeskSupportBackOfficeValue(Type type, String dispatchKey) {
        if (type == null) {
            throw new NullPointerException("Null type");
        }
        this.type = type;
        if (dispatchKey == null) {
            throw new NullPointerException("Null dispatchKey");
        }
        this.dispatchKey = dispatchKey;
    }

    @SerializedName("type")
    @Override
    public Type type() {
        return type;
    }


    @SerializedName("dispatchKey")
    @Override
    public String dispatchKey() {
        return dispatchKey;
    }

    @Override
    public String toString() {
        return "ZendeskSupportBackOffice{"
                + "type="
                + type
                + ", "
                + "dispatchKey="
                + dispatchKey
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ZendeskSupportBackOffice) {
            ZendeskSupportBackOffice that = (ZendeskSupportBackOffice) o;
            return (this.type.equals(that.type()))
                    && (this.dispatchKey.equals(that.dispatchKey()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Computes ((1 * 1000003) ^ type.hashCode()) * 1000003 ^ dispatchKey.hashCode() in
        // wrapping int arithmetic. An enum's hashCode is identity-based, so the result can differ
        // between JVM runs.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= type.hashCode();
        h$ *= 1000003;
        h$ ^= dispatchKey.hashCode();
        return h$;
    }
}
