/*
 * Exposes the methods, fields and nested classes of a ComponentSpec that pass a caller-supplied
 * filter, indexed by name. The three lookup maps are built once at construction and read by the
 * get methods. methodNames and fieldNames instead recompute from jClass on every access.
 */
package app.members

import app.descriptors.AnyMethods
import app.descriptors.ComponentSpec
import app.descriptors.DeclarationDescriptor
import app.descriptors.FunctionDescriptor
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaClass
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaField
import kotlin.reflect.jvm.internal.impl.name.Name

open class LazyJavaClassMemberScope(
    private val jClass: ComponentSpec,
    private val memberFilter: (DeclarationDescriptor) -> Boolean
) : ClassMemberScope {

    /**
     * Methods must pass memberFilter and must not be reported by AnyMethods.isAnyOverride.
     * methodsByName and methodNames share this filter, so their names agree.
     */
    private val nonStaticMethodFilter: (FunctionDescriptor) -> Boolean = {
        memberFilter(it) && !AnyMethods.isAnyOverride(it)
    }

    private val methodsByName = jClass.methods
        .asSequence()
        .filter(nonStaticMethodFilter)
        .groupBy(FunctionDescriptor::getName)

    /**
     * associateBy keeps only the last field when a name occurs more than once. Methods use groupBy
     * instead, so every overload stays under its name.
     */
    private val fieldsByName = jClass.fields
        .asSequence()
        .filter(memberFilter)
        .associateBy(JavaField::getName)

    private val nestedClassesByName = jClass.nestedClasses
        .filter(memberFilter)
        .associateBy(JavaClass::getName)

    override val methodNames: Set<Name>
        get() = jClass.methods
            .asSequence()
            .filter(nonStaticMethodFilter)
            .mapTo(LinkedHashSet(), FunctionDescriptor::getName)

    override val nestedClassNames: Set<Name>
        get() = nestedClassesByName.keys

    override val fieldNames: Set<Name>
        get() = jClass.fields
            .asSequence()
            .filter(memberFilter)
            .mapTo(LinkedHashSet(), JavaField::getName)

    override fun getNestedClass(name: Name): JavaClass? {
        return nestedClassesByName[name]
    }

    override fun getField(name: Name): JavaField? {
        return fieldsByName[name]
    }

    override fun getMethods(name: Name): Collection<FunctionDescriptor> {
        return methodsByName[name] ?: emptyList()
    }
}
