/*
 * Runs the app's versioned migrations once each and keeps the highest applied version in private
 * shared preferences. migrate sorts the migrations by version and runs only those above the stored
 * version, saving each version right after that migration finishes.
 */
package app.migration

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.db.migration.Migration
import app.db.migration.MigrationV20220603
import app.db.migration.MigrationV20220803

class PreferenceMigrator(private val context: Context) {

    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFERENCE_MIGRATOR_PREFS_NAME, Context.MODE_PRIVATE)

    private val migrators: List<Migration> = listOf(
        MigrationV20220603(context),
        MigrationV20220803(context)
    )

    fun migrate() {
        // Sorting matters: running a higher version first would record it and make lower, unrun
        // versions look already applied.
        migrators
            .sortedWith(VersionComparator())
            .forEach { migration ->
                if (migration.getVersion() > migratorVersion) {
                    migration.migrate()
                    // If migrate() throws, this line is skipped, so that migration is retried on
                    // the next call.
                    migratorVersion = migration.getVersion()
                }
            }
    }

    private var migratorVersion: Long
        get() = prefs.getLong(PREFERENCE_MIGRATOR_VERSION, 0L)
        set(version) = prefs.edit {
            putLong(PREFERENCE_MIGRATOR_VERSION, version)
        }

    private class VersionComparator : Comparator<Migration> {
        override fun compare(first: Migration, second: Migration): Int {
            return compareValues(first.getVersion(), second.getVersion())
        }
    }

    companion object {
        private const val PREFERENCE_MIGRATOR_PREFS_NAME = "PREFERENCE_MIGRATOR_PREFS_NAME"

        private const val PREFERENCE_MIGRATOR_VERSION = "PREFERENCE_MIGRATOR_VERSION"
    }

}
