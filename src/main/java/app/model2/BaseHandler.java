package app.model2;

import androidx.sqlite.db.SupportSQLiteDatabase;

/** Base class for classes implementing the upgrade or downgrade of the model. */
public abstract class BaseHandler {
    /** The minimum level this handler can upgrade or downgrade from. */
    public final int minLevel;
    /** The maximum level this handler can upgrade or downgrade from. */
    public final int maxLevel;

    /**
     * Both bounds are stored as given, with no check that minLevel is at most maxLevel.
     */
    public BaseHandler(int minLevel, int maxLevel) {
        this.minLevel = minLevel;
        this.maxLevel = maxLevel;
    }

    /** Upgrades or downgrades the database. */
    public abstract void handle(SupportSQLiteDatabase database);
}
