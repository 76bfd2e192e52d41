/*
 * Callback interface that receives a single Boolean value when it changes.
 */
package app.calsara

interface BooleanListener {
    fun onChanged(value: Boolean)
}
