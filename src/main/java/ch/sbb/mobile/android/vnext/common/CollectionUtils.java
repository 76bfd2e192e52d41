/*
 * Static helper in a class that cannot be instantiated; isEmpty folds the null check into the
 * emptiness test, so callers need only one condition.
 */
package ch.sbb.mobile.android.vnext.common;

import java.util.Collection;

/**
 * Collection checks of the legacy screens and models.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    /**
     * True for null and for a collection without elements.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
