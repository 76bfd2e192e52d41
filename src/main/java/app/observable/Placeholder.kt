/*
 * An empty internal singleton object with no members or behavior.
 */
package app.observable

internal object Placeholder
