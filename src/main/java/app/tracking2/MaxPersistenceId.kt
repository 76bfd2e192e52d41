/*
 * Single-row result of the max persistence id query; EventsStoreAdapter maps a null max to -1.
 */
package app.tracking2

data class MaxPersistenceId(val max: Long?) {
    override fun toString(): String = """
  |GetMaxPersistenceId [
  |  max: $max
  |]
  """.trimMargin()
}
