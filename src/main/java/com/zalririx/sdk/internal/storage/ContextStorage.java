/*
 * Opens the SDK's SQLite database once per process through SQLDelight's Android driver, and every
 * ContextStorage then returns that same shared driver and database. Each instance keeps only its
 * own application context and log buffer. Constructing a storage both opens the database on first
 * use and makes the new instance the one current() returns, so the most recently built storage
 * wins.
 */
package com.zalririx.sdk.internal.storage;

import android.content.Context;

import com.squareup.sqldelight.android.AndroidSqliteDriver;
import com.squareup.sqldelight.db.SqlDriver;

import app.tracking2.DelightDatabase;

/**
 * The SDK's storage for an application context: its SQLite database (the file the tracker writes its
 * events to) and a buffer of recent logs. The database is opened once per process; the storage made
 * last is the one {@link #current()} returns.
 */
public class ContextStorage {
    private static final String DATABASE_NAME = "ZalririxDB.db";
    /**
     * Static, so every instance returns the driver and database that the first constructor opened.
     */
    private static SqlDriver driver;
    private static DelightDatabase database;
    private static ContextStorage current;

    private final Context context;
    private final EventBuffer eventBuffer;

    public ContextStorage(final Context context, final EventBuffer eventBuffer) {
        // Keeps the application context, so an activity passed in is held neither by this object
        // nor by the driver.
        this.context = context.getApplicationContext();
        this.eventBuffer = eventBuffer;
        // Locks the class, the same monitor the static synchronized current() uses, so two
        // constructors on different threads cannot both open the database.
        synchronized (ContextStorage.class) {
            if (database == null) {
                driver = new AndroidSqliteDriver(DelightDatabase.Companion.getSchema(), this.context, DATABASE_NAME);
                database = DelightDatabase.Companion.createDatabase(driver);
            }
            current = this;
        }
    }

    public static synchronized ContextStorage current() {
        return current;
    }

    public Context getContext() {
        return context;
    }

    public EventBuffer getEventBuffer() {
        return eventBuffer;
    }

    public DelightDatabase getDatabase() {
        return database;
    }

    public SqlDriver getDriver() {
        return driver;
    }
}
