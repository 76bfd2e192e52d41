/*
 * Builds a name-to-constant map once from an enum's values() and answers later look-ups from it,
 * so callers keep the map and pass it to find.
 */
package com.zalririx.sdk.internal.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Looks enum constants up by their wire name (what toString() returns).
 */
public final class EnumNames {

    private EnumNames() {
    }

    public static <E extends Enum<E>> Map<String, E> toMap(final E[] values) {
        final Map<String, E> names = new HashMap<>();
        for (final E value : values) {
            // If two constants share a toString, the later one in the array overwrites the earlier
            // in the map.
            names.put(value.toString(), value);
        }
        return names;
    }

    /**
     * Returns null for a name no constant carries.
     */
    public static <E extends Enum<E>> E find(final Map<String, E> names, final String name) {
        return names.get(name);
    }
}
