/*
 * Binds the generic Visitable contract to VisitableDataEvent for data-event visitors.
 */
package app.tracking.events

import events.Visitable

interface DataEventVisitable : Visitable<VisitableDataEvent>
