/*
 * Shared singleton function value whose invoke does nothing.
 */
package app.ui.error

object NoOpAction : () -> Unit {
    override fun invoke() {}
}
