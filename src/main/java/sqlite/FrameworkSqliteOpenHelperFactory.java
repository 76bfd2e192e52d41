package sqlite;

import database.SqliteOpenHelper;

/**
 * Builds a SqliteQuery from only the configuration's context, name, version and callback.
 */
public final class FrameworkSqliteOpenHelperFactory implements SqliteOpenHelper.QueryFactory {
    @Override
    public SqliteOpenHelper create(SqliteOpenHelper.SqliteOpenHelperConfigBuilder configuration) {
        return new SqliteQuery(
                configuration.context,
                configuration.name,
                configuration.version,
                configuration.callback
        );
    }
}
