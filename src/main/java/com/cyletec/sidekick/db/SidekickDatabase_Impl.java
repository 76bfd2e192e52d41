/*
 * Concrete Room database behind SidekickDatabase. It defines the FeedGroup and FeedItem tables,
 * opens SQLite through Room's open helper and lazily hands out one instance of each DAO.
 * createOpenHelper wires a delegate whose callbacks create, drop, open and validate the tables;
 * onOpen enables foreign keys and starts invalidation tracking. clearAllTables empties both tables
 * in one transaction and then compacts the file. The three DAO getters share one locking pattern,
 * and each binds its DAO to this database instance.
 */
package com.cyletec.sidekick.db;

import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.os.Build;

import com.cyletec.sidekick.db.dao.FeedGroupDao;
import com.cyletec.sidekick.db.dao.FeedGroupDao_Impl;
import com.cyletec.sidekick.db.dao.FeedGroupFeedItemDao;
import com.cyletec.sidekick.db.dao.FeedGroupFeedItemDao_Impl;
import com.cyletec.sidekick.db.dao.FeedItemDao;
import com.cyletec.sidekick.db.dao.FeedItemDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class SidekickDatabase_Impl extends SidekickDatabase {
  /**
   * Volatile DAO caches; each is filled once by its getter and then read without taking the lock.
   */
  private volatile FeedGroupDao _feedGroupDao;

  private volatile FeedGroupFeedItemDao _feedGroupFeedItemDao;

  private volatile FeedItemDao _feedItemDao;

  @Override
  protected android.arch.persistence.db.SupportSQLiteOpenHelper createOpenHelper(android.arch.persistence.room.DatabaseConfiguration configuration) {
    // Delegate(1) declares schema version 1. The two strings passed after the delegate are the
    // identity hash, which is also written into room_master_table below, and the legacy hash; Room
    // compares them with the stored values when it opens an existing file.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(android.arch.persistence.db.SupportSQLiteDatabase db) {
        // Columns named index are backtick-quoted because INDEX is an SQL keyword.
        db.execSQL("CREATE TABLE IF NOT EXISTS `FeedGroup` (`id` TEXT NOT NULL, `score` REAL NOT NULL, `lastUpdated` INTEGER NOT NULL, `isSdkGenerated` INTEGER NOT NULL, `index` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE UNIQUE INDEX `index_FeedGroup_id` ON `FeedGroup` (`id`)");
        // Every FeedItem must point at an existing FeedGroup, and deleting a group cascades to its
        // items, but only while onOpen has foreign keys switched on. Nullable columns such as
        // score, latitude or nudge hold optional values, and flags such as isCurrent are stored as
        // INTEGER because SQLite has no boolean type.
        db.execSQL("CREATE TABLE IF NOT EXISTS `FeedItem` (`id` TEXT NOT NULL, `feedGroupId` TEXT NOT NULL, `score` REAL, `lastUpdated` INTEGER NOT NULL, `isCurrent` INTEGER NOT NULL, `vibeType` TEXT NOT NULL, `focusReference` TEXT, `index` INTEGER NOT NULL, `refreshDate` INTEGER, `focusStartDate` INTEGER, `isSdkGenerated` INTEGER NOT NULL, `from` INTEGER, `to` INTEGER, `currentDate` INTEGER, `latitude` REAL, `longitude` REAL, `radius` INTEGER, `basic` TEXT, `nudge` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`feedGroupId`) REFERENCES `FeedGroup`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE UNIQUE INDEX `index_FeedItem_id` ON `FeedItem` (`id`)");
        // room_master_table records the schema identity, so a later open can check that the file
        // on disk matches this schema.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"fd23621f8a5dcef6e3e1a9163dc5b2b9\")");
      }

      @Override
      public void dropAllTables(android.arch.persistence.db.SupportSQLiteDatabase db) {
        // Used when Room rebuilds the schema from scratch; only the two entity tables are dropped,
        // and createAllTables recreates them.
        db.execSQL("DROP TABLE IF EXISTS `FeedGroup`");
        db.execSQL("DROP TABLE IF EXISTS `FeedItem`");
      }

      @Override
      protected void onCreate(android.arch.persistence.db.SupportSQLiteDatabase db) {
        // Callbacks registered on the database builder run after the tables exist; a null list
        // means none were registered.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(android.arch.persistence.db.SupportSQLiteDatabase db) {
        // The connection is stored first, so invalidation tracking and the callbacks below see an
        // open database.
        mDatabase = db;
        // SQLite leaves foreign key enforcement off on each new connection; without this line the
        // FeedItem reference check and the cascade would not apply.
        db.execSQL("PRAGMA foreign_keys = ON");
        // Starts change tracking for the tables named in createInvalidationTracker, so observers
        // hear about row changes.
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      protected void validateMigration(android.arch.persistence.db.SupportSQLiteDatabase db) {
        // Builds the expected shape of each table and compares it with the table actually on disk
        // after a migration; any difference throws rather than running against a mismatched
        // schema. Column arguments are name, SQL type, not-null flag and primary-key position,
        // which is 1 for id and 0 for the rest.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsFeedGroup = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(5);
        _columnsFeedGroup.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "TEXT", true, 1));
        _columnsFeedGroup.put("score", new android.arch.persistence.room.util.TableInfo.Column("score", "REAL", true, 0));
        _columnsFeedGroup.put("lastUpdated", new android.arch.persistence.room.util.TableInfo.Column("lastUpdated", "INTEGER", true, 0));
        _columnsFeedGroup.put("isSdkGenerated", new android.arch.persistence.room.util.TableInfo.Column("isSdkGenerated", "INTEGER", true, 0));
        _columnsFeedGroup.put("index", new android.arch.persistence.room.util.TableInfo.Column("index", "INTEGER", true, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysFeedGroup = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesFeedGroup = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(1);
        _indicesFeedGroup.add(new android.arch.persistence.room.util.TableInfo.Index("index_FeedGroup_id", true, Arrays.asList("id")));
        final android.arch.persistence.room.util.TableInfo _infoFeedGroup = new android.arch.persistence.room.util.TableInfo("FeedGroup", _columnsFeedGroup, _foreignKeysFeedGroup, _indicesFeedGroup);
        final android.arch.persistence.room.util.TableInfo _existingFeedGroup = android.arch.persistence.room.util.TableInfo.read(db, "FeedGroup");
        if (! _infoFeedGroup.equals(_existingFeedGroup)) {
          throw new IllegalStateException("Migration didn't properly handle FeedGroup(com.cyletec.sidekick.db.entity.FeedGroupEntity).\n Expected:\n" + _infoFeedGroup + "\n Found:\n" + _existingFeedGroup);
        }
        // Initial capacity 19 equals the number of FeedItem columns put below, just as 5 does for
        // FeedGroup.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsFeedItem = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(19);
        _columnsFeedItem.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "TEXT", true, 1));
        _columnsFeedItem.put("feedGroupId", new android.arch.persistence.room.util.TableInfo.Column("feedGroupId", "TEXT", true, 0));
        _columnsFeedItem.put("score", new android.arch.persistence.room.util.TableInfo.Column("score", "REAL", false, 0));
        _columnsFeedItem.put("lastUpdated", new android.arch.persistence.room.util.TableInfo.Column("lastUpdated", "INTEGER", true, 0));
        _columnsFeedItem.put("isCurrent", new android.arch.persistence.room.util.TableInfo.Column("isCurrent", "INTEGER", true, 0));
        _columnsFeedItem.put("vibeType", new android.arch.persistence.room.util.TableInfo.Column("vibeType", "TEXT", true, 0));
        _columnsFeedItem.put("focusReference", new android.arch.persistence.room.util.TableInfo.Column("focusReference", "TEXT", false, 0));
        _columnsFeedItem.put("index", new android.arch.persistence.room.util.TableInfo.Column("index", "INTEGER", true, 0));
        _columnsFeedItem.put("refreshDate", new android.arch.persistence.room.util.TableInfo.Column("refreshDate", "INTEGER", false, 0));
        _columnsFeedItem.put("focusStartDate", new android.arch.persistence.room.util.TableInfo.Column("focusStartDate", "INTEGER", false, 0));
        _columnsFeedItem.put("isSdkGenerated", new android.arch.persistence.room.util.TableInfo.Column("isSdkGenerated", "INTEGER", true, 0));
        _columnsFeedItem.put("from", new android.arch.persistence.room.util.TableInfo.Column("from", "INTEGER", false, 0));
        _columnsFeedItem.put("to", new android.arch.persistence.room.util.TableInfo.Column("to", "INTEGER", false, 0));
        _columnsFeedItem.put("currentDate", new android.arch.persistence.room.util.TableInfo.Column("currentDate", "INTEGER", false, 0));
        _columnsFeedItem.put("latitude", new android.arch.persistence.room.util.TableInfo.Column("latitude", "REAL", false, 0));
        _columnsFeedItem.put("longitude", new android.arch.persistence.room.util.TableInfo.Column("longitude", "REAL", false, 0));
        _columnsFeedItem.put("radius", new android.arch.persistence.room.util.TableInfo.Column("radius", "INTEGER", false, 0));
        _columnsFeedItem.put("basic", new android.arch.persistence.room.util.TableInfo.Column("basic", "TEXT", false, 0));
        _columnsFeedItem.put("nudge", new android.arch.persistence.room.util.TableInfo.Column("nudge", "TEXT", false, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysFeedItem = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(1);
        // Expected key: table FeedGroup, on delete CASCADE, on update NO ACTION, with feedGroupId
        // referencing id, which must match the CREATE TABLE clause exactly.
        _foreignKeysFeedItem.add(new android.arch.persistence.room.util.TableInfo.ForeignKey("FeedGroup", "CASCADE", "NO ACTION",Arrays.asList("feedGroupId"), Arrays.asList("id")));
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesFeedItem = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(1);
        _indicesFeedItem.add(new android.arch.persistence.room.util.TableInfo.Index("index_FeedItem_id", true, Arrays.asList("id")));
        final android.arch.persistence.room.util.TableInfo _infoFeedItem = new android.arch.persistence.room.util.TableInfo("FeedItem", _columnsFeedItem, _foreignKeysFeedItem, _indicesFeedItem);
        final android.arch.persistence.room.util.TableInfo _existingFeedItem = android.arch.persistence.room.util.TableInfo.read(db, "FeedItem");
        if (! _infoFeedItem.equals(_existingFeedItem)) {
          throw new IllegalStateException("Migration didn't properly handle FeedItem(com.cyletec.sidekick.db.entity.FeedItemEntity).\n Expected:\n" + _infoFeedItem + "\n Found:\n" + _existingFeedItem);
        }
      }
    }, "fd23621f8a5dcef6e3e1a9163dc5b2b9", "006d4f7ffdcf845ff5a6066043c665a4");
    // The SQLite helper is created by the factory held in the configuration, given the database
    // name and the delegate-backed callback, so the SQLite layer is chosen by the configuration.
    final android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    final android.arch.persistence.db.SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Names the tables whose writes notify observers; a table left out here would never trigger
    // updates.
    return new InvalidationTracker(this, "FeedGroup","FeedItem");
  }

  @Override
  public void clearAllTables() {
    // Clearing is blocking disk work, so a call from the main thread is rejected.
    super.assertNotMainThread();
    final android.arch.persistence.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // API 21 and later are treated as supporting deferred foreign keys; older versions switch
    // enforcement off instead.
    final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // Deferring moves foreign key checks to commit time, so the order of the deletes cannot
        // trip a constraint midway.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // With enforcement on, deleting FeedGroup first also cascades to FeedItem rows; the second
      // DELETE removes whatever remains.
      _db.execSQL("DELETE FROM `FeedGroup`");
      _db.execSQL("DELETE FROM `FeedItem`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // A full checkpoint moves write-ahead log content into the main file before compacting; the
      // returned cursor is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * The unlocked read is the fast path once the DAO exists; the re-check under the lock keeps two
   * threads from creating separate instances.
   */
  @Override
  public FeedGroupDao feedGroupDao() {
    if (_feedGroupDao != null) {
      return _feedGroupDao;
    } else {
      synchronized(this) {
        if(_feedGroupDao == null) {
          _feedGroupDao = new FeedGroupDao_Impl(this);
        }
        return _feedGroupDao;
      }
    }
  }

  @Override
  public FeedGroupFeedItemDao feedGroupFeedItemDao() {
    if (_feedGroupFeedItemDao != null) {
      return _feedGroupFeedItemDao;
    } else {
      synchronized(this) {
        if(_feedGroupFeedItemDao == null) {
          _feedGroupFeedItemDao = new FeedGroupFeedItemDao_Impl(this);
        }
        return _feedGroupFeedItemDao;
      }
    }
  }

  /**
   * Same double-checked creation as the other DAO getters, bound to this database.
   */
  @Override
  public FeedItemDao feedItemDao() {
    if (_feedItemDao != null) {
      return _feedItemDao;
    } else {
      synchronized(this) {
        if(_feedItemDao == null) {
          _feedItemDao = new FeedItemDao_Impl(this);
        }
        return _feedItemDao;
      }
    }
  }
}
