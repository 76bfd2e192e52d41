/*
 * Row of the tracker table, holding the row id, the tracker id and the tracker JSON, printed as an
 * indented multi-line block.
 */
package app.tracking2

data class LocalTracker(val _id: Long, val tracker_id: String, val tracker_json: String) {
    override fun toString(): String = """
  |Local_tracker [
  |  _id: $_id
  |  tracker_id: $tracker_id
  |  tracker_json: $tracker_json
  |]
  """.trimMargin()
}
