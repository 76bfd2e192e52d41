/*
 * Describes a callable declaration: its name, parameters, return type, type parameters, visibility
 * and modifiers. It can be invoked positionally through call, or through callBy with arguments
 * keyed by Parameter.
 */
package app.reflect

import java.lang.reflect.InvocationTargetException
import kotlin.reflect.full.IllegalCallableAccessException

interface KCallable<R> : Annotated {
    val name: String
    fun call(vararg args: Any?): R
    @Throws(InstantiationException::class, InvocationTargetException::class, IllegalCallableAccessException::class)
    fun callBy(args: Map<Parameter, Any?>): R
    val parameters: List<Parameter>
    val returnType: TypeInfo
    val typeParameters: List<TypeParameter>
    val visibility: Visibility
    val isFinal: Boolean
    val isOpen: Boolean
    val isAbstract: Boolean
    val isSuspend: Boolean
}
