/*
 * Stores FeedItemEntity objects as rows of the SQLite table FeedItem through Room, and reads them
 * back by feed group. The constructor builds two adapters once: one binds an entity into an INSERT
 * OR REPLACE statement, and one binds only its id into a DELETE. insert, insertAll and delete each
 * wrap their adapter call in a database transaction. getFeedItems returns a Single that runs the
 * query only when subscribed. The nested Constraints (time range and location) and ContentTemplate
 * objects are flattened into columns 12 to 19 on write and rebuilt from those columns on read, and
 * the converters turn dates and content parts into storable values and back.
 */
package com.cyletec.sidekick.db.dao;

import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import android.arch.persistence.db.SupportSQLiteStatement;

import com.cyletec.model.domain.sidekick.feed.content.ContentTemplate;
import com.cyletec.sidekick.api.data.constraints.Constraints;
import com.cyletec.sidekick.api.data.constraints.LocationConstraint;
import com.cyletec.sidekick.api.data.constraints.TimeRangeConstraint;
import com.cyletec.sidekick.db.converter.Converters;
import com.cyletec.sidekick.db.converter.FeedItemBasicConverter;
import com.cyletec.sidekick.db.converter.FeedItemNudgeContentConverter;
import com.cyletec.sidekick.db.entity.FeedItemEntity;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class FeedItemDao_Impl implements FeedItemDao {
  /**
   * The one database that both adapters and the query run against; every transaction in this class
   * begins and ends on it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfFeedItemEntity;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfFeedItemEntity;

  /**
   * Turns the time range's currentDate into a Long timestamp for column 14, and turns that
   * timestamp back into a date on read.
   */
  private final Converters __converters = new Converters();

  /**
   * Serialises ContentTemplate's basic part to the string in column 18 and parses it back.
   */
  private final FeedItemBasicConverter __feedItemBasicConverter = new FeedItemBasicConverter();

  /**
   * Serialises ContentTemplate's nudge part to the string in column 19 and parses it back.
   */
  private final FeedItemNudgeContentConverter __feedItemNudgeContentConverter = new FeedItemNudgeContentConverter();

  public FeedItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // With OR REPLACE, a new row that clashes with an existing row on a unique or primary-key
    // column replaces that row instead of failing the insert.
    this.__insertionAdapterOfFeedItemEntity = new EntityInsertionAdapter<FeedItemEntity>(__db) {
      @Override
      public String createQuery() {
        // The placeholders map in order to the listed columns, so every bindX index below must
        // follow this column order exactly.
        return "INSERT OR REPLACE INTO `FeedItem`(`id`,`feedGroupId`,`score`,`lastUpdated`,`isCurrent`,`vibeType`,`focusReference`,`index`,`refreshDate`,`focusStartDate`,`isSdkGenerated`,`from`,`to`,`currentDate`,`latitude`,`longitude`,`radius`,`basic`,`nudge`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeedItemEntity value) {
        // Nullable fields are checked and bound as NULL explicitly, because bindString and
        // bindDouble take only non-null values.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getFeedGroupId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFeedGroupId());
        }
        if (value.getScore() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindDouble(3, value.getScore().doubleValue());
        }
        // lastUpdated and index are primitives and cannot be null, so they are bound directly.
        stmt.bindLong(4, value.getLastUpdated());
        final int _tmp;
        // Booleans are stored as the integers 1 and 0, and the read path treats any non-zero value
        // as true.
        _tmp = value.isCurrent() ? 1 : 0;
        stmt.bindLong(5, (long) _tmp);
        if (value.getVibeType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getVibeType());
        }
        if (value.getFocusReference() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFocusReference());
        }
        stmt.bindLong(8, value.getIndex());
        if (value.getRefreshDate() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getRefreshDate().longValue());
        }
        if (value.getFocusStartDate() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getFocusStartDate().longValue());
        }
        final int _tmp_1;
        _tmp_1 = value.isSdkGenerated() ? 1 : 0;
        stmt.bindLong(11, (long) _tmp_1);
        // The flattening has three cases: a null Constraints nulls all six columns 12 to 17, and a
        // null time range or null location nulls only its own three columns.
        final Constraints _constraints = value.getIdConstraints();
        if (_constraints != null) {
          final TimeRangeConstraint _withinTimeRange = _constraints.getWithinTimeRange();
          if (_withinTimeRange != null) {
            stmt.bindLong(12, _withinTimeRange.getFrom());
            stmt.bindLong(13, _withinTimeRange.getTo());
            // A null currentDate, or a converter result of null, is stored as NULL even when from
            // and to are set.
            final Long _tmp_2 = __converters.dateToTimestamp(_withinTimeRange.getCurrentDate());
            if (_tmp_2 != null) {
              stmt.bindLong(14, _tmp_2.longValue());
            } else {
              stmt.bindNull(14);
            }
          } else {
            // Keeping all three time columns NULL matters because the read path returns a null
            // time range only when from, to and currentDate are all NULL.
            stmt.bindNull(12);
            stmt.bindNull(13);
            stmt.bindNull(14);
          }
          final LocationConstraint _withinRadius = _constraints.getWithinRadius();
          if (_withinRadius != null) {
            stmt.bindDouble(15, _withinRadius.getLatitude());
            stmt.bindDouble(16, _withinRadius.getLongitude());
            // radius is bound as a long and read back with getInt, so values outside the int range
            // would not survive the round trip.
            stmt.bindLong(17, _withinRadius.getRadius());
          } else {
            stmt.bindNull(15);
            stmt.bindNull(16);
            stmt.bindNull(17);
          }
        } else {
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
          stmt.bindNull(17);
        }
        // A null ContentTemplate stores NULL in both the basic and nudge columns, and getFeedItems
        // turns that pair back into null content.
        final ContentTemplate _content = value.getContent();
        if (_content != null) {
          final String _tmp_3;
          _tmp_3 = __feedItemBasicConverter.feedItemBasicContentToString(_content.getBasic());
          if (_tmp_3 == null) {
            stmt.bindNull(18);
          } else {
            stmt.bindString(18, _tmp_3);
          }
          final String _tmp_4;
          _tmp_4 = __feedItemNudgeContentConverter.feedItemNudgeContentToString(_content.getNudge());
          if (_tmp_4 == null) {
            stmt.bindNull(19);
          } else {
            stmt.bindString(19, _tmp_4);
          }
        } else {
          stmt.bindNull(18);
          stmt.bindNull(19);
        }
      }
    };
    // Deletion matches on id alone, so the entity's other fields do not affect which row is
    // removed.
    this.__deletionAdapterOfFeedItemEntity = new EntityDeletionOrUpdateAdapter<FeedItemEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `FeedItem` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeedItemEntity value) {
        // A null id binds NULL, and `id = NULL` is never true in SQL, so such an entity deletes
        // nothing.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
  }

  @Override
  public void insert(FeedItemEntity feedItem) {
    // setTransactionSuccessful is reached only if the insert did not throw, and endTransaction in
    // finally then commits or rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfFeedItemEntity.insert(feedItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<FeedItemEntity> feedItems) {
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction, so an exception on any element rolls back
      // all elements written before it.
      __insertionAdapterOfFeedItemEntity.insert(feedItems);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(FeedItemEntity feedItem) {
    __db.beginTransaction();
    try {
      // The number of deleted rows that handle reports is discarded, so callers cannot tell
      // whether a matching row existed.
      __deletionAdapterOfFeedItemEntity.handle(feedItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Single<List<FeedItemEntity>> getFeedItems(String feedGroupId) {
    final String _sql = "SELECT * FROM FeedItem where feedGroupId = ?";
    // The statement is taken and bound when getFeedItems is called, but it runs only when the
    // Single is subscribed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null feedGroupId binds NULL, and `feedGroupId = NULL` matches no row, so the Single emits
    // an empty list.
    if (feedGroupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, feedGroupId);
    }
    // Each subscription runs the callable again with the same bound statement, so a resubscription
    // re-reads the current table contents.
    return Single.fromCallable(new Callable<List<FeedItemEntity>>() {
      @Override
      public List<FeedItemEntity> call() {
        // The query runs on whichever thread subscribes, with no scheduler set here.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up once by name before the loop, and getColumnIndexOrThrow
          // throws if the table lacks a column.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfFeedGroupId = _cursor.getColumnIndexOrThrow("feedGroupId");
          final int _cursorIndexOfScore = _cursor.getColumnIndexOrThrow("score");
          final int _cursorIndexOfLastUpdated = _cursor.getColumnIndexOrThrow("lastUpdated");
          final int _cursorIndexOfIsCurrent = _cursor.getColumnIndexOrThrow("isCurrent");
          final int _cursorIndexOfVibeType = _cursor.getColumnIndexOrThrow("vibeType");
          final int _cursorIndexOfFocusReference = _cursor.getColumnIndexOrThrow("focusReference");
          final int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("index");
          final int _cursorIndexOfRefreshDate = _cursor.getColumnIndexOrThrow("refreshDate");
          final int _cursorIndexOfFocusStartDate = _cursor.getColumnIndexOrThrow("focusStartDate");
          final int _cursorIndexOfIsSdkGenerated = _cursor.getColumnIndexOrThrow("isSdkGenerated");
          final int _cursorIndexOfFrom = _cursor.getColumnIndexOrThrow("from");
          final int _cursorIndexOfTo = _cursor.getColumnIndexOrThrow("to");
          final int _cursorIndexOfCurrentDate = _cursor.getColumnIndexOrThrow("currentDate");
          final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
          final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
          final int _cursorIndexOfRadius = _cursor.getColumnIndexOrThrow("radius");
          final int _cursorIndexOfBasic = _cursor.getColumnIndexOrThrow("basic");
          final int _cursorIndexOfNudge = _cursor.getColumnIndexOrThrow("nudge");
          // The list capacity is set to the row count to avoid regrowing during the loop.
          final List<FeedItemEntity> _result = new ArrayList<FeedItemEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FeedItemEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpFeedGroupId;
            _tmpFeedGroupId = _cursor.getString(_cursorIndexOfFeedGroupId);
            final Double _tmpScore;
            // Nullable numeric columns are tested with isNull first so that NULL stays null
            // instead of becoming a number.
            if (_cursor.isNull(_cursorIndexOfScore)) {
              _tmpScore = null;
            } else {
              _tmpScore = _cursor.getDouble(_cursorIndexOfScore);
            }
            final long _tmpLastUpdated;
            _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
            final boolean _tmpIsCurrent;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsCurrent);
            _tmpIsCurrent = _tmp != 0;
            final String _tmpVibeType;
            _tmpVibeType = _cursor.getString(_cursorIndexOfVibeType);
            final String _tmpFocusReference;
            _tmpFocusReference = _cursor.getString(_cursorIndexOfFocusReference);
            final int _tmpIndex;
            _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
            final Long _tmpRefreshDate;
            if (_cursor.isNull(_cursorIndexOfRefreshDate)) {
              _tmpRefreshDate = null;
            } else {
              _tmpRefreshDate = _cursor.getLong(_cursorIndexOfRefreshDate);
            }
            final Long _tmpFocusStartDate;
            if (_cursor.isNull(_cursorIndexOfFocusStartDate)) {
              _tmpFocusStartDate = null;
            } else {
              _tmpFocusStartDate = _cursor.getLong(_cursorIndexOfFocusStartDate);
            }
            final boolean _tmpIsSdkGenerated;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsSdkGenerated);
            _tmpIsSdkGenerated = _tmp_1 != 0;
            final Constraints _tmpIdConstraints;
            // Constraints is null only when all six columns are NULL. For example, a row with only
            // latitude, longitude and radius set gets a Constraints whose time range is null and
            // whose location is filled.
            if (((_cursor.isNull(_cursorIndexOfFrom) && _cursor.isNull(_cursorIndexOfTo)) && _cursor.isNull(_cursorIndexOfCurrentDate)) && _cursor.isNull(_cursorIndexOfLatitude) && _cursor.isNull(_cursorIndexOfLongitude) && _cursor.isNull(_cursorIndexOfRadius)) {
              _tmpIdConstraints = null;
            } else {
              final TimeRangeConstraint _tmpWithinTimeRange;
              // A time range is built if any of from, to or currentDate is non-NULL, and from and
              // to are then read as primitives without a null check.
              if ((_cursor.isNull(_cursorIndexOfFrom) && _cursor.isNull(_cursorIndexOfTo)) && _cursor.isNull(_cursorIndexOfCurrentDate)) {
                _tmpWithinTimeRange = null;
              } else {
                final long _tmpFrom;
                _tmpFrom = _cursor.getLong(_cursorIndexOfFrom);
                final long _tmpTo;
                _tmpTo = _cursor.getLong(_cursorIndexOfTo);
                _tmpWithinTimeRange = new TimeRangeConstraint(_tmpFrom,_tmpTo);
                final Long _tmp_2;
                // currentDate is optional inside an existing time range, so a NULL column passes
                // null to the converter.
                if (_cursor.isNull(_cursorIndexOfCurrentDate)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = _cursor.getLong(_cursorIndexOfCurrentDate);
                }
                _tmpWithinTimeRange.setCurrentDate(__converters.fromTimestamp(_tmp_2));
              }
              final LocationConstraint _tmpWithinRadius;
              // The location is rebuilt as soon as any one of its three columns is non-NULL, and
              // each value is read without a null check.
              if (_cursor.isNull(_cursorIndexOfLatitude) && _cursor.isNull(_cursorIndexOfLongitude) && _cursor.isNull(_cursorIndexOfRadius)) {
                _tmpWithinRadius = null;
              } else {
                _tmpWithinRadius = new LocationConstraint();
                final double _tmpLatitude;
                _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                _tmpWithinRadius.setLatitude(_tmpLatitude);
                final double _tmpLongitude;
                _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                _tmpWithinRadius.setLongitude(_tmpLongitude);
                final int _tmpRadius;
                _tmpRadius = _cursor.getInt(_cursorIndexOfRadius);
                _tmpWithinRadius.setRadius(_tmpRadius);
              }
              // Constraints receives whichever parts were rebuilt, and either part may be null.
              _tmpIdConstraints = new Constraints(_tmpWithinTimeRange,_tmpWithinRadius);
            }
            final ContentTemplate _tmpContent;
            // Content is null only when both string columns are NULL. Otherwise both converters
            // run, even when one of the strings is NULL.
            if (_cursor.isNull(_cursorIndexOfBasic) && _cursor.isNull(_cursorIndexOfNudge)) {
              _tmpContent = null;
            } else {
              _tmpContent = new ContentTemplate();
              final String _tmp_3;
              _tmp_3 = _cursor.getString(_cursorIndexOfBasic);
              _tmpContent.setBasic(__feedItemBasicConverter.stringToFeedItemBasicContent(_tmp_3));
              final String _tmp_4;
              _tmp_4 = _cursor.getString(_cursorIndexOfNudge);
              _tmpContent.setNudge(__feedItemNudgeContentConverter.stringToFeedItemNudgeContent(_tmp_4));
            }
            // The constructor takes the constraints third, before score, which does not follow the
            // column order used in the insert.
            _item = new FeedItemEntity(_tmpId,_tmpFeedGroupId,_tmpIdConstraints,_tmpScore,_tmpLastUpdated,_tmpIsCurrent,_tmpVibeType,_tmpFocusReference,_tmpIndex,_tmpRefreshDate,_tmpFocusStartDate,_tmpIsSdkGenerated,_tmpContent);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even if reading a row throws, but the statement itself is kept
          // for later subscriptions.
          _cursor.close();
        }
      }

      // The statement is returned to Room's query pool only when this callable is garbage
      // collected, since it must stay valid for every subscription until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
