/*
 * Wraps a block as a (Boolean) -> Unit callback that runs it only when given false.
 */
package ch.sbb.mobile.android.vnext.featureeasyride

internal class BooleanCallback(private val block: () -> Unit) : (Boolean) -> Unit {
    override operator fun invoke(value: Boolean) = runIfFalse(value)

    fun runIfFalse(value: Boolean) {
        if (!value) {
            block()
        }
    }
}
