/*
 * Implements FeedGroupDao on a Room database against the FeedGroup table. Writes run at once
 * inside a database transaction, using adapters or a shared statement built once in the
 * constructor. Reads bind their arguments when the method is called, but they only query when the
 * returned Maybe is subscribed. Each cursor row is then mapped column by column into a
 * FeedGroupEntity. The bound query object is held by the callable and is released only when that
 * callable is finalized.
 */
package com.cyletec.sidekick.db.dao;

import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import android.arch.persistence.db.SupportSQLiteStatement;

import com.cyletec.sidekick.db.entity.FeedGroupEntity;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public class FeedGroupDao_Impl implements FeedGroupDao {
  // Database that every adapter, statement and query below is bound to; it also supplies the
  // transaction calls.
  private final RoomDatabase __db;

  // Upsert adapter: its INSERT OR REPLACE statement means that inserting an entity whose id
  // already exists overwrites that row instead of failing.
  private final EntityInsertionAdapter<FeedGroupEntity> __insertionAdapterOfFeedGroupEntity;

  // Deletes by id only; the entity's other fields are ignored when binding.
  private final EntityDeletionOrUpdateAdapter<FeedGroupEntity> __deletionAdapterOfFeedGroupEntity;

  // Reusable DELETE by raw id string, acquired and released around each delete(String) call.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public FeedGroupDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFeedGroupEntity = new EntityInsertionAdapter<FeedGroupEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `FeedGroup`(`id`,`score`,`lastUpdated`,`isSdkGenerated`,`index`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeedGroupEntity value) {
        // A null id is bound as SQL NULL rather than skipped, so positions 2 to 5 keep their
        // slots.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        stmt.bindDouble(2, value.getScore());
        stmt.bindLong(3, value.getLastUpdated());
        final int _tmp;
        // The boolean is stored as an integer, 1 for true and 0 for false; the readers below map
        // any non-zero value back to true.
        _tmp = value.isSdkGenerated() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        stmt.bindLong(5, value.getIndex());
      }
    };
    this.__deletionAdapterOfFeedGroupEntity = new EntityDeletionOrUpdateAdapter<FeedGroupEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `FeedGroup` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeedGroupEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM FeedGroup where id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(FeedGroupEntity feedGroupEntity) {
    // Begin, mark successful, then end: endTransaction commits only if setTransactionSuccessful
    // ran, so an exception from the adapter rolls the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfFeedGroupEntity.insert(feedGroupEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(FeedGroupEntity feedGroupEntity) {
    __db.beginTransaction();
    try {
      // handle binds the entity's id and runs the delete; rows with other ids are untouched, and
      // an id with no row deletes nothing.
      __deletionAdapterOfFeedGroupEntity.handle(feedGroupEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(String feedGroupId) {
    // The statement is acquired before the transaction and released in finally, after
    // endTransaction, so it is returned even when the delete throws.
    final SupportSQLiteStatement stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      if (feedGroupId == null) {
        stmt.bindNull(1);
      } else {
        stmt.bindString(1, feedGroupId);
      }
      stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(stmt);
    }
  }

  @Override
  public Maybe<FeedGroupEntity> getFeedGroup(String id) {
    final String _sql = "SELECT * FROM FeedGroup where id = ?";
    // The argument is bound now, at call time, so the id is fixed even though the query waits for
    // subscription.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Maybe.fromCallable completes without a value when call returns null, so a missing group
    // gives an empty Maybe rather than an error.
    return Maybe.fromCallable(new Callable<FeedGroupEntity>() {
      @Override
      public FeedGroupEntity call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column indexes are looked up by name once per query; a missing column throws
          // IllegalArgumentException.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfScore = _cursor.getColumnIndexOrThrow("score");
          final int _cursorIndexOfLastUpdated = _cursor.getColumnIndexOrThrow("lastUpdated");
          final int _cursorIndexOfIsSdkGenerated = _cursor.getColumnIndexOrThrow("isSdkGenerated");
          final int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("index");
          final FeedGroupEntity _result;
          // Only the first row is mapped; any further matches are ignored.
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final double _tmpScore;
            _tmpScore = _cursor.getDouble(_cursorIndexOfScore);
            final long _tmpLastUpdated;
            _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
            final boolean _tmpIsSdkGenerated;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsSdkGenerated);
            // Any non-zero stored value reads as true, matching the 1/0 written by the insert
            // adapter.
            _tmpIsSdkGenerated = _tmp != 0;
            final int _tmpIndex;
            _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
            _result = new FeedGroupEntity(_tmpId,_tmpScore,_tmpLastUpdated,_tmpIsSdkGenerated,_tmpIndex);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even if mapping throws.
          _cursor.close();
        }
      }

      // The query object is released only when this callable is garbage-collected, which keeps it
      // usable for every subscription to the same Maybe.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<List<FeedGroupEntity>> getFeedGroups() {
    final String _sql = "SELECT * FROM FeedGroup";
    // There are no arguments, so the query is acquired with zero bind slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Maybe.fromCallable(new Callable<List<FeedGroupEntity>>() {
      @Override
      public List<FeedGroupEntity> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfScore = _cursor.getColumnIndexOrThrow("score");
          final int _cursorIndexOfLastUpdated = _cursor.getColumnIndexOrThrow("lastUpdated");
          final int _cursorIndexOfIsSdkGenerated = _cursor.getColumnIndexOrThrow("isSdkGenerated");
          final int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("index");
          // Pre-sized to the row count; an empty table yields an empty list, which the Maybe still
          // emits as a value.
          final List<FeedGroupEntity> _result = new ArrayList<FeedGroupEntity>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits every row, including the
          // first.
          while(_cursor.moveToNext()) {
            final FeedGroupEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final double _tmpScore;
            _tmpScore = _cursor.getDouble(_cursorIndexOfScore);
            final long _tmpLastUpdated;
            _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
            final boolean _tmpIsSdkGenerated;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsSdkGenerated);
            _tmpIsSdkGenerated = _tmp != 0;
            final int _tmpIndex;
            _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
            _item = new FeedGroupEntity(_tmpId,_tmpScore,_tmpLastUpdated,_tmpIsSdkGenerated,_tmpIndex);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
