/*
 * Tests unwrapped Kotlin types for flexibility. isFlexible checks whether the unwrapped form is a
 * FlexibleType, and the private check reports flexible types whose lower and upper bound
 * constructors differ by reference.
 */
package types.enhancement;

import types.FlexibleType;
import types.KotlinType;
import types.UnwrappedType;

public final class FlexibilityUtils {
    private final static boolean hasMismatchedBounds(KotlinType type) {
        UnwrappedType unwrap = type.unwrap();
        FlexibleType it = (FlexibleType) (unwrap instanceof FlexibleType ? unwrap : null);
        return it != null ? it.lowerBound().constructor() != it.upperBound().constructor() : false;
    }

    public final static boolean isFlexible(KotlinType type) {
        return type.unwrap() instanceof FlexibleType;
    }
}
