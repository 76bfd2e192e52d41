/*
 * Defines name-based lookup of a class's methods, nested classes and fields, plus name sets to
 * enumerate them. The nested EmptyClassMemberScope answers every query with nothing: empty name
 * sets, null for a nested class or field, and an empty list of methods.
 */
package app.members

import app.descriptors.FunctionDescriptor
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaClass
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaField
import kotlin.reflect.jvm.internal.impl.name.Name

interface ClassMemberScope {

    object EmptyClassMemberScope : ClassMemberScope {

        override val methodNames: Set<Name>
            get() = emptySet()

        override val nestedClassNames: Set<Name>
            get() = emptySet()

        override val fieldNames: Set<Name>
            get() = emptySet()

        override fun getNestedClass(name: Name): JavaClass? {
            return null
        }

        override fun getField(name: Name): JavaField? {
            return null
        }

        override fun getMethods(name: Name): List<FunctionDescriptor> {
            return emptyList()
        }
    }

    val methodNames: Set<Name>

    val nestedClassNames: Set<Name>

    val fieldNames: Set<Name>

    fun getNestedClass(name: Name): JavaClass?

    fun getField(name: Name): JavaField?

    fun getMethods(name: Name): Collection<FunctionDescriptor>
}
