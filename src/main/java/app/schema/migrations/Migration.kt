/*
 * Contract for each schema migration: a version number and one migrate step.
 */
package app.schema.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

interface Migration {
    fun migrate(db: SupportSQLiteDatabase)
    val version: Int
}
