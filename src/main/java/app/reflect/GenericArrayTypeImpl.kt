/*
 * Models an array type whose component can be any Type, such as T[]. The name appends "[]" to the
 * component's name. Equality holds with any GenericArrayType that has an equal component, and the
 * hash code matches it.
 */
package app.reflect

import java.lang.reflect.GenericArrayType
import java.lang.reflect.Type

internal class GenericArrayTypeImpl(private val componentType: Type) : GenericArrayType, Type {
    override fun getGenericComponentType(): Type = componentType

    override fun getTypeName(): String = componentType.typeName + "[]"

    override fun equals(other: Any?): Boolean = other is GenericArrayType && componentType == other.genericComponentType

    override fun hashCode(): Int = genericComponentType.hashCode()

    override fun toString(): String = typeName
}
