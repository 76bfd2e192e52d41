/*
 * Wraps a ClassDescriptor so it can serve as a Typed value whose type is the descriptor's default
 * type. Equality and hashing depend only on the wrapped descriptor, so two wrappers of one
 * descriptor are interchangeable as map keys.
 */
package descriptor

import kotlin.reflect.jvm.internal.impl.types.KotlinType
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor

open class ClassDescriptorType(
    final override val classDescriptor: ClassDescriptor,
    origin: ClassDescriptorType?
) : Typed, ClassDescriptorHolder {

    /**
     * A null origin makes this instance its own origin.
     */
    private val origin: ClassDescriptorType = origin ?: this
    private val sourceDescriptor: ClassDescriptor = classDescriptor

    override val type: KotlinType
        get() = classDescriptor.defaultType

    override fun equals(other: Any?): Boolean =
        classDescriptor == (other as? ClassDescriptorType)?.classDescriptor

    override fun hashCode(): Int {
        return classDescriptor.hashCode()
    }

    override fun toString(): String = "Class{$type}"

}
