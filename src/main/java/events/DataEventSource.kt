package events

/**
 * A [Visitable] source whose listeners receive data events.
 */
interface DataEventSource<L> : Visitable<L>
