/*
 * Receives events of type T through onEvent and accepts Visitor filters.
 */
package events

interface EventListener<T> {

    fun addFilter(filter: Visitor)

    fun onEvent(event: T)
}
