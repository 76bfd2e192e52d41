/*
 * Removes every Connection row whose app_id is NULL, as migration 20220616; rows with any app_id
 * value are kept.
 */
package app.schema.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

class DeleteNullConnectionsMigration : Migration {
    override val version: Int
        get() = 20220616

    private object DeleteNullConnectionsStep {
        private val statements = listOf(
            "DELETE FROM Connection WHERE app_id IS NULL",
        )

        fun run(db: SupportSQLiteDatabase) {
            statements.forEach { db.execSQL(it) }
        }
    }

    override fun migrate(db: SupportSQLiteDatabase) {
        DeleteNullConnectionsStep.run(db)
    }
}
