/*
 * Gives annotated descriptors a default way to look up an annotation entry by its fully qualified
 * name.
 */
package app.descriptors

import kotlin.reflect.jvm.internal.impl.name.FqName

interface Annotatable : Annotated {
    /**
     * Returns the first matching entry, or null when none matches. Entries with a null classId
     * never match.
     */
    fun findAnnotation(fqName: FqName): ComponentFactoryEntry? = annotations.firstOrNull {
        it.classId?.asSingleFqName() == fqName
    }
}
