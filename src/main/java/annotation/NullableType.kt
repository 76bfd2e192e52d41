/*
 * Pairs a Kotlin type with a flag recording whether it is nullable.
 */
package annotation

import kotlin.reflect.jvm.internal.impl.types.KotlinType

class NullableType(val type: KotlinType, val isNullable: Boolean)
