/*
 * Looks up a class by its ClassId, returning a FareNetworkTravelCardEntity.
 */
package metadata;

import kotlin.reflect.jvm.internal.impl.name.ClassId;

public interface KotlinClassFinder {
    FareNetworkTravelCardEntity findKotlinClass(ClassId classId);
}
