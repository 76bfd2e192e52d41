/*
 * Generic callback that receives one result of type T.
 */
package app.calsara

interface ResultCallback<T> {
    fun onResult(result: T)
}
