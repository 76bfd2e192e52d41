/*
 * Contract for one versioned migration step, run through migrate.
 */
package app.db.migration

interface Migration {
    fun getVersion(): Long
    fun migrate()
}
