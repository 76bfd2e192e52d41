/*
 * Declares a Room database that exposes three DAOs, plus a process-wide accessor that creates it
 * lazily. getInstance on the companion uses double-checked locking on the volatile INSTANCE field.
 * This lets concurrent first callers share one database file named Sidekick.db, built from the
 * application context.
 */
package com.cyletec.sidekick.db;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.cyletec.sidekick.db.dao.FeedGroupDao;
import com.cyletec.sidekick.db.dao.FeedGroupFeedItemDao;
import com.cyletec.sidekick.db.dao.FeedItemDao;

public abstract class SidekickDatabase extends RoomDatabase {

    public static final Companion Companion = new Companion(null);
    private static final String DATABASE_NAME = "Sidekick.db";

    // For Singleton instantiation
    private static volatile SidekickDatabase INSTANCE;

    public abstract FeedGroupDao feedGroupDao();

    public abstract FeedItemDao feedItemDao();

    public abstract FeedGroupFeedItemDao feedGroupFeedItemDao();

    public final android.arch.persistence.room.migration.Migration[] getMigrations() {
        return new android.arch.persistence.room.migration.Migration[0];
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final SidekickDatabase getInstance(final Context context) {
            // Rejects a null context before any lookup.
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
            SidekickDatabase database = INSTANCE;
            if (database == null) {
                synchronized (this) {
                    // Re-reading inside the lock stops a thread that waited on the lock from
                    // building a second database after another thread already set INSTANCE.
                    database = INSTANCE;
                    if (database == null) {
                        database = buildDatabase(context);
                        INSTANCE = database;
                    }
                }
            }
            return database;
        }

        private final SidekickDatabase buildDatabase(final Context context) {
            // The application context is used so the singleton does not hold on to a shorter-lived
            // context that a caller passed in.
            return Room.databaseBuilder(context.getApplicationContext(), SidekickDatabase.class,
                    DATABASE_NAME).build();
        }
    }
}
