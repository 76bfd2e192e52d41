/*
 * Lets a platform SQLiteStatement be bound through the inherited binder methods and run through
 * SupportSQLiteStatement. Each execute call returns the platform's result unchanged.
 */
package sqlite;

import android.database.sqlite.SQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

class SqliteStatement extends SqliteProgramBinder implements SupportSQLiteStatement {

    /**
     * The same object the superclass holds as its program, kept here with its concrete type for
     * the execute methods.
     */
    private final SQLiteStatement statement;

    SqliteStatement(SQLiteStatement statement) {
        super(statement);
        this.statement = statement;
    }

    @Override
    public long executeInsert() {
        return statement.executeInsert();
    }

    @Override
    public void execute() {
        statement.execute();
    }

    @Override
    public int executeUpdateDelete() {
        return statement.executeUpdateDelete();
    }
}
