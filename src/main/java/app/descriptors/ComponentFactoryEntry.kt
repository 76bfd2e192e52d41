/*
 * Describes one annotation entry: its arguments, an optional class identifier, and the spec it
 * comes from. The repeatable and synthetic flags default to false.
 */
package app.descriptors

import kotlin.reflect.jvm.internal.impl.name.ClassId as ComponentScope

interface ComponentFactoryEntry : DescriptorBase {
    val isRepeatable: Boolean
        get() = false

    val arguments: Collection<Argument>

    val classId: ComponentScope?

    val isSynthetic: Boolean
        get() = false

    val source: ComponentSpec
}
