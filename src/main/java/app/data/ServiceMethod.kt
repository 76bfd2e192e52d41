/*
 * Tags functions with a marker that reflection can read at runtime.
 */
package app.data

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class ServiceMethod
