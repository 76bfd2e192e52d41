/*
 * Loads one feed group and attaches its feed items using two queries. When the returned Maybe is
 * subscribed, the group row is read and its id becomes a key in a map from group id to item list,
 * and that list is handed to the result. A relationship step then selects FeedItem rows whose
 * feedGroupId is among the map's keys, splitting large key sets into batches. It rebuilds each row
 * into a FeedItemEntity with optional constraints and JSON-backed content, and appends it to its
 * group's list. A missing group gives an empty Maybe.
 */
package com.cyletec.sidekick.db.dao;

import android.arch.persistence.room.util.StringUtil;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import android.support.v4.util.ArrayMap;

import com.cyletec.model.domain.sidekick.feed.content.ContentTemplate;
import com.cyletec.model.domain.sidekick.feed.content.FeedItemBasicContent;
import com.cyletec.model.domain.sidekick.feed.content.FeedItemNudgeContent;
import com.cyletec.sidekick.api.data.constraints.Constraints;
import com.cyletec.sidekick.api.data.constraints.LocationConstraint;
import com.cyletec.sidekick.api.data.constraints.TimeRangeConstraint;
import com.cyletec.sidekick.db.converter.Converters;
import com.cyletec.sidekick.db.converter.FeedItemBasicConverter;
import com.cyletec.sidekick.db.converter.FeedItemNudgeContentConverter;
import com.cyletec.sidekick.db.entity.FeedGroupEntity;
import com.cyletec.sidekick.db.entity.FeedGroupFeedItem;
import com.cyletec.sidekick.db.entity.FeedItemEntity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public class FeedGroupFeedItemDao_Impl implements FeedGroupFeedItemDao {
  // Database that both queries run against; no transaction is opened here.
  private final RoomDatabase __db;

  // Turns the stored currentDate timestamp back into a Date for time-range constraints.
  private final Converters __converters = new Converters();

  // Parses the basic column's JSON; a null column gives null basic content.
  private final FeedItemBasicConverter __feedItemBasicConverter = new FeedItemBasicConverter();

  // Parses the nudge column's JSON in the same way.
  private final FeedItemNudgeContentConverter __feedItemNudgeContentConverter = new FeedItemNudgeContentConverter();

  public FeedGroupFeedItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public io.reactivex.Maybe<FeedGroupFeedItem> loadFeedGroupWithFeedItems(String feedGroupId) {
    // LIMIT 1 keeps at most one group row, matching the single result below.
    final String _sql = "SELECT * from FeedGroup where id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (feedGroupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, feedGroupId);
    }
    return io.reactivex.Maybe.fromCallable(new Callable<FeedGroupFeedItem>() {
      @Override
      public FeedGroupFeedItem call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // Maps group id to item list; each list stays empty until the relationship fetch after
          // this cursor fills it.
          final ArrayMap<String, ArrayList<FeedItemEntity>> _collectionFeedItemEntities = new ArrayMap<String, ArrayList<FeedItemEntity>>();
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfScore = _cursor.getColumnIndexOrThrow("score");
          final int _cursorIndexOfLastUpdated = _cursor.getColumnIndexOrThrow("lastUpdated");
          final int _cursorIndexOfIsSdkGenerated = _cursor.getColumnIndexOrThrow("isSdkGenerated");
          final int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("index");
          final FeedGroupFeedItem _result;
          if(_cursor.moveToFirst()) {
            final FeedGroupEntity _tmpFeedGroupEntity;
            // The group entity is built unless all five of its columns are NULL; a row with only
            // some NULL columns still yields an entity.
            if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfScore) && _cursor.isNull(_cursorIndexOfLastUpdated) && _cursor.isNull(_cursorIndexOfIsSdkGenerated) && _cursor.isNull(_cursorIndexOfIndex))) {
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
              _tmpFeedGroupEntity = new FeedGroupEntity(_tmpId,_tmpScore,_tmpLastUpdated,_tmpIsSdkGenerated,_tmpIndex);
            }  else  {
              _tmpFeedGroupEntity = null;
            }
            _result = new FeedGroupFeedItem();
            // Without a non-null id there is no key to join on, so feedItemEntities is left unset
            // here and the relationship step has nothing to load.
            if (!_cursor.isNull(_cursorIndexOfId)) {
              final String _tmpKey;
              _tmpKey = _cursor.getString(_cursorIndexOfId);
              // The map was just created and only one row is read, so this lookup always misses
              // and a new list is made.
              ArrayList<FeedItemEntity> _tmpCollectionFeedItemEntities =  _collectionFeedItemEntities.get(_tmpKey);
              if (_tmpCollectionFeedItemEntities == null) {
                _tmpCollectionFeedItemEntities = new ArrayList<FeedItemEntity>();
                _collectionFeedItemEntities.put(_tmpKey, _tmpCollectionFeedItemEntities);
              }
              // This is the same list that the fetch below appends to.
              _result.setFeedItemEntities(_tmpCollectionFeedItemEntities);
            }
            _result.setFeedGroupEntity(_tmpFeedGroupEntity);
          } else {
            _result = null;
          }
          // Runs after the group row is mapped and before returning; when no row was found the map
          // is empty and the call returns at once.
          __fetchRelationshipFeedItemAscomCyletecSidekickDbEntityFeedItemEntity(_collectionFeedItemEntities);
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releasing the query only at finalization lets the same Maybe be subscribed more than
        // once.
        _statement.release();
      }
    });
  }

  // Fills each list in the map, in place, with the FeedItem rows whose feedGroupId equals its key;
  // nothing is returned.
  private void __fetchRelationshipFeedItemAscomCyletecSidekickDbEntityFeedItemEntity(
      final ArrayMap<String, ArrayList<FeedItemEntity>> _map) {
    // With no keys there is nothing to look up, so no query is issued; this is also the path when
    // the group row was missing.
    if (_map.isEmpty()) {
      return;
    }
    // Split into chunks of at most 999 keys, the SQLite bind parameter limit
    if (_map.size() > 999) {
      ArrayMap<String, ArrayList<FeedItemEntity>> _tmpInnerMap = new ArrayMap<String, ArrayList<FeedItemEntity>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      // For 2,100 keys, the loop sends batches when it reaches 999 and 1,998 keys, and the tail
      // check sends the remaining 102; each batch takes the single-query path below.
      while(_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipFeedItemAscomCyletecSidekickDbEntityFeedItemEntity(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<FeedItemEntity>>(999);
          _tmpIndex = 0;
        }
      }
      // Sends the tail batch; this is skipped when the size is an exact multiple of 999, for
      // example 1,998 keys make two full batches.
      if(_tmpIndex > 0) {
        __fetchRelationshipFeedItemAscomCyletecSidekickDbEntityFeedItemEntity(_tmpInnerMap);
      }
      // All work was done by the batched calls, so this level issues no query of its own.
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Columns are listed in a fixed order, but the cursor is still read by name below.
    _stringBuilder.append("SELECT `id`,`feedGroupId`,`score`,`lastUpdated`,`isCurrent`,`vibeType`,`focusReference`,`index`,`refreshDate`,`focusStartDate`,`isSdkGenerated`,`from`,`to`,`currentDate`,`latitude`,`longitude`,`radius`,`basic`,`nudge` FROM `FeedItem` WHERE `feedGroupId` IN (");
    final int _inputSize = _map.size();
    // Adds one comma-separated placeholder per key; for example, three keys give IN (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in keySet order at positions 1 through the key count; a null key binds SQL
    // NULL, which an IN comparison never matches.
    for (String _item : _map.keySet()) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_stmt);
    try {
      // getColumnIndex returns -1 instead of throwing; a missing join column leaves every list
      // empty rather than failing.
      final int _itemKeyIndex = _cursor.getColumnIndex("feedGroupId");
      if (_itemKeyIndex == -1) {
        return;
      }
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
      while(_cursor.moveToNext()) {
        // Rows with a NULL feedGroupId, or with a key that is not in this batch, are skipped.
        if (!_cursor.isNull(_itemKeyIndex)) {
          final String _tmpKey;
          _tmpKey = _cursor.getString(_itemKeyIndex);
          final ArrayList<FeedItemEntity> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final FeedItemEntity _item_1;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpFeedGroupId;
            _tmpFeedGroupId = _cursor.getString(_cursorIndexOfFeedGroupId);
            final Double _tmpScore;
            // score, refreshDate and focusStartDate are nullable boxed values, so NULL stays null
            // rather than being read as a number.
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
            final Constraints _tmpConstraints;
            // Constraints are built only when at least one of the six time and location columns is
            // non-NULL; if all six are NULL the constraints are null.
            if (! (_cursor.isNull(_cursorIndexOfFrom) && _cursor.isNull(_cursorIndexOfTo) && _cursor.isNull(_cursorIndexOfCurrentDate) && _cursor.isNull(_cursorIndexOfLatitude) && _cursor.isNull(_cursorIndexOfLongitude) && _cursor.isNull(_cursorIndexOfRadius))) {
              final TimeRangeConstraint _tmpTimeRange;
              // A time range exists if any of from, to or currentDate is set; from and to are then
              // read as primitive longs.
              if (_cursor.isNull(_cursorIndexOfFrom) && _cursor.isNull(_cursorIndexOfTo) && _cursor.isNull(_cursorIndexOfCurrentDate)) {
                _tmpTimeRange = null;
              }  else  {
                final long _tmpFrom;
                _tmpFrom = _cursor.getLong(_cursorIndexOfFrom);
                final long _tmpTo;
                _tmpTo = _cursor.getLong(_cursorIndexOfTo);
                _tmpTimeRange = new TimeRangeConstraint(_tmpFrom,_tmpTo);
                final Long _tmp_2;
                // currentDate stays nullable: NULL passes through fromTimestamp as a null Date,
                // and any other value is treated as epoch milliseconds for a Date.
                if (_cursor.isNull(_cursorIndexOfCurrentDate)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = _cursor.getLong(_cursorIndexOfCurrentDate);
                }
                _tmpTimeRange.setCurrentDate(__converters.fromTimestamp(_tmp_2));
              }
              final LocationConstraint _tmpLocation;
              // The location part follows the same all-NULL rule over latitude, longitude and
              // radius, with each value set through a setter after construction.
              if (_cursor.isNull(_cursorIndexOfLatitude) && _cursor.isNull(_cursorIndexOfLongitude) && _cursor.isNull(_cursorIndexOfRadius)) {
                _tmpLocation = null;
              }  else  {
                _tmpLocation = new LocationConstraint();
                final double _tmpLatitude;
                _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                _tmpLocation.setLatitude(_tmpLatitude);
                final double _tmpLongitude;
                _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                _tmpLocation.setLongitude(_tmpLongitude);
                final int _tmpRadius;
                _tmpRadius = _cursor.getInt(_cursorIndexOfRadius);
                _tmpLocation.setRadius(_tmpRadius);
              }
              // Either half may be null; for example, a row with only latitude, longitude and
              // radius gives Constraints with a null time range.
              _tmpConstraints = new Constraints(_tmpTimeRange,_tmpLocation);
            }  else  {
              _tmpConstraints = null;
            }
            final ContentTemplate _tmpContentTemplate;
            // Content is built if either JSON column is non-NULL; the other half then converts to
            // null, because both converters return null for a null string.
            if (! (_cursor.isNull(_cursorIndexOfBasic) && _cursor.isNull(_cursorIndexOfNudge))) {
              _tmpContentTemplate = new ContentTemplate();
              final FeedItemBasicContent _tmpBasic;
              final String _tmp_3;
              _tmp_3 = _cursor.getString(_cursorIndexOfBasic);
              _tmpBasic = __feedItemBasicConverter.stringToFeedItemBasicContent(_tmp_3);
              _tmpContentTemplate.setBasic(_tmpBasic);
              final FeedItemNudgeContent _tmpNudge;
              final String _tmp_4;
              _tmp_4 = _cursor.getString(_cursorIndexOfNudge);
              _tmpNudge = __feedItemNudgeContentConverter.stringToFeedItemNudgeContent(_tmp_4);
              _tmpContentTemplate.setNudge(_tmpNudge);
            }  else  {
              _tmpContentTemplate = null;
            }
            // The constructor takes constraints third, not in column order.
            _item_1 = new FeedItemEntity(_tmpId,_tmpFeedGroupId,_tmpConstraints,_tmpScore,_tmpLastUpdated,_tmpIsCurrent,_tmpVibeType,_tmpFocusReference,_tmpIndex,_tmpRefreshDate,_tmpFocusStartDate,_tmpIsSdkGenerated,_tmpContentTemplate);
            // Appending to the map's list is what delivers the item to the FeedGroupFeedItem built
            // earlier.
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      // The cursor is closed on every path, including the early return when the join column is
      // absent.
      _cursor.close();
    }
  }
}
