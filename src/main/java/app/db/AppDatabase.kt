/*
 * Opens the app's SQLite database through a framework open helper and exposes readable and
 * writable handles to it. The schema version is 20220927. On create or downgrade every known table
 * is dropped and rebuilt empty. On upgrade from a version below 20210127 the tables are rebuilt
 * and the user account store is cleared. Any other upgrade runs each migration newer than the
 * stored version, in ascending version order.
 */
package app.db

import android.content.Context
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import app.preferences.UserAccountStore
import app.schema.migrations.CockpitLogMigration
import app.schema.migrations.CommutingRoutesMigration
import app.schema.migrations.CommutingRoutesRebuildMigration
import app.schema.migrations.DeleteNullConnectionsMigration
import app.schema.migrations.MainMigration
import app.state.ArgLazy
import com.google.firebase.crashlytics.FirebaseCrashlytics
import db.schema.CockpitLogTable
import db.schema.CommutingRoutesTable
import db.schema.ConnectionTable
import db.schema.DepartureTablesTable
import db.schema.DynamicModuleInstancesTable
import db.schema.BravaZoLogTable
import db.schema.FareNetworkTravelCardsTable
import db.schema.GhettoboxTable
import db.schema.PlacesTable
import db.schema.PurchasedTicketsTable
import db.schema.SearchHistoryTable
import db.schema.SearchedPlacesTable
import db.schema.SilentPushLoggingTable
import db.schema.CalsaRaTravelCardsTable
import db.schema.TableSchema
import db.schema.Tf2UserTileTable
import db.schema.TravelersTable
import db.schema.TripsTable

class AppDatabase private constructor(context: Context) {
    /**
     * The companion hands the private constructor to ArgLazy, so callers get instances through it
     * by passing a Context.
     */
    companion object AppDatabaseFactory : ArgLazy<AppDatabase, Context>(::AppDatabase)

    /**
     * The helper opens the file only when readableDatabase or writableDatabase is first read, and
     * compares the stored version with the callback's version to choose onCreate, onUpgrade or
     * onDowngrade.
     */
    private val openHelper = FrameworkSQLiteOpenHelperFactory().create(
        SupportSQLiteOpenHelper.Configuration.builder(context)
            .name("SbbMobile.db")
            .noBackupDirectory(false)
            .callback(object : SupportSQLiteOpenHelper.Callback(20220927) {
                override fun onCreate(db: SupportSQLiteDatabase) {
                    db.createTables()
                }

                /**
                 * No migration runs downward, so a downgrade loses all stored rows and leaves only
                 * rows seeded by insertSql.
                 */
                override fun onDowngrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
                    db.createTables()
                }

                override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
                    // For example, a stored version of 20200101 takes the rebuild path, while
                    // 20210301 runs migrations.
                    if (oldVersion < 20210127) {
                        FirebaseCrashlytics.getInstance().log("DB $oldVersion is too old. Running createFreshTables()")
                        db.createTables()
                        // The account store is cleared only on this path, not on create or
                        // downgrade.
                        UserAccountStore.getInstance(context).clear()
                    } else {
                        db.migrate(oldVersion, newVersion)
                    }
                }
            }).build()
    )

    val readableDatabase: SupportSQLiteDatabase get() = openHelper.readableDatabase

    val writableDatabase: SupportSQLiteDatabase get() = openHelper.writableDatabase

    /**
     * The rebuild makes two passes: first drop every table and its optional trigger, then create
     * each table in list order with its trigger and seed rows.
     */
    private fun SupportSQLiteDatabase.createTables() {
        val tables = listOf<TableSchema>(
            SearchedPlacesTable.instance,
            SearchHistoryTable.instance,
            Tf2UserTileTable.instance,
            ConnectionTable.instance,
            TripsTable.instance,
            SilentPushLoggingTable.instance,
            TravelersTable.instance,
            CalsaRaTravelCardsTable.instance,
            FareNetworkTravelCardsTable.instance,
            PurchasedTicketsTable.instance,
            BravaZoLogTable.instance,
            GhettoboxTable.instance,
            CommutingRoutesTable.instance,
            CockpitLogTable.instance,
            DepartureTablesTable.instance,
            PlacesTable.instance,
            DynamicModuleInstancesTable.instance
        )
        tables.forEach { table ->
            execSQL(table.tableName.dropTableSql())
            // A null dropTriggerSql skips the trigger drop for that table.
            table.dropTriggerSql?.let { dropTableSql ->
                execSQL(dropTableSql)
            }
        }

        tables.forEach { table ->
            execSQL(table.createTableSql)
            table.createTriggerSql?.let { createTriggerSql ->
                execSQL(createTriggerSql)
            }
            // Seed rows are inserted right after their table is created, into an empty table.
            table.insertSql?.let { insertSql ->
                execSQL(insertSql)
            }
        }
    }

    /**
     * Logs the start to Crashlytics, sorts the migrations by version, keeps those newer than
     * oldVersion and applies each to this database; newVersion appears only in the log.
     */
    private fun SupportSQLiteDatabase.migrate(oldVersion: Int, newVersion: Int) {
        val crashlytics = FirebaseCrashlytics.getInstance().also {
            it.log("Starting DB-Migration from $oldVersion to $newVersion")
        }
        listOf(
            MainMigration(),
            DeleteNullConnectionsMigration(),
            CommutingRoutesMigration(),
            CockpitLogMigration(),
            CommutingRoutesRebuildMigration()
        ).sortedWith(
            MigrationComparator()
        ).filter {
            // The comparison is strict, so a migration whose version equals oldVersion is skipped.
            oldVersion < it.version
        }.forEach {
            crashlytics.log("Running migration ${it.version}")
            // SQLiteOpenHelper runs onUpgrade inside a transaction, so if a migration throws, all
            // changes are rolled back and the stored version stays unchanged.
            it.migrate(this)
        }
    }

    /**
     * Orders migrations by ascending version; sortedWith is stable, so migrations with equal
     * versions keep their list order.
     */
    private class MigrationComparator : Comparator<app.schema.migrations.Migration> {
        override fun compare(left: app.schema.migrations.Migration, right: app.schema.migrations.Migration): Int =
            compareValues(left.version, right.version)
    }

    /**
     * IF EXISTS lets the drop pass run on a new database that has no tables yet.
     */
    private fun String.dropTableSql() = "DROP TABLE IF EXISTS $this"
}
