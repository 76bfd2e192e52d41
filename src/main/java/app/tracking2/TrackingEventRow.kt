/*
 * Row of the tracking events table, holding the row id, the owning tracker id, the event's class
 * name and its JSON, printed as an indented multi-line block.
 */
package app.tracking2

data class TrackingEventRow(
    val _id: Long,
    /**
     * Used for event <=> tracker reference
     */
    val trackerId: String,
    val event_type: String,
    val event_json: String
) {
    override fun toString(): String = """
  |Tracking_events [
  |  _id: $_id
  |  trackerId: $trackerId
  |  event_type: $event_type
  |  event_json: $event_json
  |]
  """.trimMargin()
}
