package com.cyletec.sidekick.db;

import android.arch.persistence.room.h_2;
import android.arch.persistence.room.i_2;
import android.content.Context;

import com.cyletec.sidekick.db.dao.FeedGroupDao;
import com.cyletec.sidekick.db.dao.FeedGroupFeedItemDao;
import com.cyletec.sidekick.db.dao.FeedItemDao;

public abstract class SidekickDatabase extends i_2 {

    /**
     * Static holder exposing getInstance, reachable as SidekickDatabase.Companion.
     */
    public static final Companion Companion = new Companion(null);
    private static final String DATABASE_NAME = "Sidekick.db";

    // For Singleton instantiation
    private static volatile SidekickDatabase INSTANCE;

    public abstract FeedGroupDao feedGroupDao();

    public abstract FeedItemDao feedItemDao();

    public abstract FeedGroupFeedItemDao feedGroupFeedItemDao();

    /**
     * No migrations are registered, so only the current schema version is handled.
     */
    public final android.arch.persistence.room.a.a_2[] getMigrations() {
        return new android.arch.persistence.room.a.a_2[0];
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.c.b.b_2 defaultConstructorMarker) {
            this();
        }

        /**
         * Double-checked locking: the volatile INSTANCE is re-read inside the lock so only one
         * database is ever built per process.
         */
        public final SidekickDatabase getInstance(final Context context) {
            kotlin.c.b.d_2.b(context, "context");
            SidekickDatabase database = INSTANCE;
            if (database == null) {
                synchronized (this) {
                    database = INSTANCE;
                    if (database == null) {
                        database = buildDatabase(context);
                        INSTANCE = database;
                    }
                }
            }
            return database;
        }

        /**
         * The application context is used so the singleton does not hold on to an activity.
         */
        private final SidekickDatabase buildDatabase(final Context context) {
            return (SidekickDatabase) h_2.a(context.getApplicationContext(), SidekickDatabase.class,
                    DATABASE_NAME).b();
        }
    }
}
