package app.events

import events.DataEventSource

/**
 * Interface for objects that can emit data events by managing listeners.
 * This interface extends [DataEventSource] to allow adding and removing data event listeners.
 */
interface DataEventRegistry : DataEventSource<IdleAnalyticsListener>
