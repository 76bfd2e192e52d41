package metadata;

import names.ComponentScope;

/**
 * Looks up a class by its ComponentScope id; the result type comes from the caller's domain.
 */
public interface KotlinClassFinder {
    MideTixTravelCardEntity findKotlinClass(ComponentScope classId);
}
