package com.zalririx.sdk.api.domains.user;

import com.zalririx.sdk.internal.util.EnumNames;

import java.util.Map;

/**
 * The fare type, either a full fare or a half fare.
 */
public enum FareType {
	/** Full fare */
    FULL("0"),
    /** Half fare */
    HALF("1");

    /**
     * Lookup table from code string to constant, built once from all values when the class loads.
     */
    private static Map<String, FareType> names = EnumNames.toMap(values());

    private String name;

    /**
     * The code string is what toString returns, and what of() matches against: FULL maps to "0"
     * and HALF to "1".
     */
    FareType(String s) {
        this.name = s;
    }

    /**
     * Returns the {@link FareType} corresponding to the given code.
     *
     * @param name the given code
     * @return the corresponding {@link FareType}
     */
    public static FareType of(String name) {
        // The result for an unknown or null code is decided by EnumNames.find.
        return EnumNames.find(names, name);
    }

    @Override
    public String toString() {
        return this.name;
    }
}
