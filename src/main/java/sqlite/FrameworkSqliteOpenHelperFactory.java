/*
 * Supplies the androidx SQLite support layer with SqliteQuery helpers, passing each
 * configuration's context, name, version and callback to the constructor.
 */
package sqlite;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class FrameworkSqliteOpenHelperFactory implements SupportSQLiteOpenHelper.Factory {
    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        return new SqliteQuery(
                configuration.context,
                configuration.name,
                configuration.version,
                configuration.callback
        );
    }
}
