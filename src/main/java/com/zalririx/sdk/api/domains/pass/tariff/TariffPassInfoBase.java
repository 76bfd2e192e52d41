/*
 * Stores type, class level, tariff id and tariff name for a tariff pass info and compares them as
 * a value. The constructor requires type and classLevel and throws NullPointerException for either
 * being null. tariffId and tariffName may be null.
 */
package com.zalririx.sdk.api.domains.pass.tariff;

import com.zalririx.sdk.api.domains.pass.PassType;
import com.zalririx.sdk.api.domains.user.ClassLevel;

import java.util.Objects;

/**
 * Value base for TariffPassInfo; type and classLevel are required.
 */
abstract class TariffPassInfoBase extends TariffPassInfo {
    private final PassType type;
    private final ClassLevel classLevel;
    private final String tariffId;
    private final String tariffName;

    TariffPassInfoBase(final PassType type, final ClassLevel classLevel, final String tariffId,
                       final String tariffName) {
        if (type == null) {
            throw new NullPointerException("Null type");
        }
        this.type = type;
        if (classLevel == null) {
            throw new NullPointerException("Null classLevel");
        }
        this.classLevel = classLevel;
        this.tariffId = tariffId;
        this.tariffName = tariffName;
    }

    @Override
    public PassType type() {
        return type;
    }

    @Override
    public ClassLevel classLevel() {
        return classLevel;
    }

    @Override
    public String tariffId() {
        return tariffId;
    }

    @Override
    public String tariffName() {
        return tariffName;
    }

    @Override
    public String toString() {
        return "TariffPassInfo{type=" + type + ", classLevel=" + classLevel + ", tariffId=" + tariffId
                + ", tariffName=" + tariffName + "}";
    }

    /**
     * With no identity shortcut, comparing an object with itself still checks all four fields and
     * returns true. Any TariffPassInfo whose accessors return equal values counts as equal,
     * whatever its concrete class.
     */
    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof TariffPassInfo)) {
            return false;
        }
        final TariffPassInfo that = (TariffPassInfo) o;
        return type.equals(that.type()) && classLevel.equals(that.classLevel())
                && Objects.equals(tariffId, that.tariffId()) && Objects.equals(tariffName, that.tariffName());
    }

    /**
     * Objects.hash accepts the nullable tariffId and tariffName and covers the same four fields as
     * equals.
     */
    @Override
    public int hashCode() {
        return Objects.hash(type, classLevel, tariffId, tariffName);
    }
}
