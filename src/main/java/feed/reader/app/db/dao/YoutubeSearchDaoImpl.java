/*
 * Implements YoutubeSearchDao on a RoomDatabase as a cache of search results. Results are added
 * through an INSERT OR IGNORE adapter and removed with a shared DELETE statement; both writes run
 * in transactions. Reading goes through a DataSource.Factory whose LimitOffsetDataSource pages the
 * table and maps each row through the full YoutubeSearchItem constructor. Calling deleteAll before
 * insertAll replaces a previous result set; because the data source watches the youtube_search
 * table, either write makes paged lists reload.
 */
package feed.reader.app.db.dao;

import android.arch.paging.DataSource;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.paging.LimitOffsetDataSource;
import android.database.Cursor;

import feed.reader.app.db.entity.YoutubeSearchItem;

import java.util.ArrayList;
import java.util.List;

public class YoutubeSearchDaoImpl implements YoutubeSearchDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfYoutubeSearchItem;

  /**
   * A single prepared DELETE statement, reused across calls through acquire and release so it is
   * not recompiled each time.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public YoutubeSearchDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfYoutubeSearchItem = new EntityInsertionAdapter<YoutubeSearchItem>(__db) {
      @Override
      public String createQuery() {
        // No nullif here, so the video_id binds as given. OR IGNORE skips any row that would
        // violate a table constraint and keeps the stored row, so re-inserting an already stored
        // result does not overwrite it.
        return "INSERT OR IGNORE INTO `youtube_search`(`video_id`,`title`,`channel`,`date`,`date_millis`,`duration`,`views`,`thumb_url`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, YoutubeSearchItem value) {
        if (value.getVideoId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVideoId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getChannel() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getChannel());
        }
        if (value.getDate() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDate());
        }
        // date_millis is a primitive long, so it is always bound as a number and never as NULL.
        // The string fields bind NULL when they are null.
        stmt.bindLong(5, value.getDateMillis());
        if (value.getDuration() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDuration());
        }
        if (value.getViews() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getViews());
        }
        if (value.getThumbUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getThumbUrl());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM youtube_search";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<YoutubeSearchItem> results) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfYoutubeSearchItem.insert(results);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction and released in finally even if the delete
    // throws, returning it for the next call.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The delete and its commit form one transaction, so an exception leaves the table as it
      // was.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public DataSource.Factory<Integer, YoutubeSearchItem> getPagedAll() {
    final String _sql = "SELECT * FROM youtube_search";
    // The query is acquired once, when the factory is built, and is shared by every data source
    // this factory creates later. It has no ORDER BY, so page order is whatever SQLite returns.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, YoutubeSearchItem>() {
      @Override
      public DataSource<Integer, YoutubeSearchItem> create(
          ) {
        return createDataSource();
      }

      public LimitOffsetDataSource<YoutubeSearchItem> createDataSource(
          ) {
        // false means the page queries are not wrapped in a transaction. The table name lets the
        // data source invalidate itself when youtube_search changes, so the Paging library asks
        // the factory for a new source.
        return new LimitOffsetDataSource<YoutubeSearchItem>(__db, _statement, false, "youtube_search") {
          @Override
          protected List<YoutubeSearchItem> convertRows(Cursor cursor) {
            // Column indexes are resolved by name for every page, so the mapping does not depend
            // on the table's column order.
            final int _cursorIndexOfVideoId = cursor.getColumnIndexOrThrow("video_id");
            final int _cursorIndexOfTitle = cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfChannel = cursor.getColumnIndexOrThrow("channel");
            final int _cursorIndexOfDate = cursor.getColumnIndexOrThrow("date");
            final int _cursorIndexOfDateMillis = cursor.getColumnIndexOrThrow("date_millis");
            final int _cursorIndexOfDuration = cursor.getColumnIndexOrThrow("duration");
            final int _cursorIndexOfViews = cursor.getColumnIndexOrThrow("views");
            final int _cursorIndexOfThumbUrl = cursor.getColumnIndexOrThrow("thumb_url");
            // Receives only the rows of the current LIMIT/OFFSET window, so the list holds one
            // page, for example up to 20 items when the page size is 20.
            final List<YoutubeSearchItem> _result = new ArrayList<YoutubeSearchItem>(cursor.getCount());
            while(cursor.moveToNext()) {
              final YoutubeSearchItem _item;
              final String _tmpVideo_id;
              _tmpVideo_id = cursor.getString(_cursorIndexOfVideoId);
              final String _tmpTitle;
              _tmpTitle = cursor.getString(_cursorIndexOfTitle);
              final String _tmpChannel;
              _tmpChannel = cursor.getString(_cursorIndexOfChannel);
              final String _tmpDate;
              _tmpDate = cursor.getString(_cursorIndexOfDate);
              final long _tmpDate_millis;
              _tmpDate_millis = cursor.getLong(_cursorIndexOfDateMillis);
              final String _tmpDuration;
              _tmpDuration = cursor.getString(_cursorIndexOfDuration);
              final String _tmpViews;
              _tmpViews = cursor.getString(_cursorIndexOfViews);
              final String _tmpThumb_url;
              _tmpThumb_url = cursor.getString(_cursorIndexOfThumbUrl);
              // Argument order must match the YoutubeSearchItem constructor. Swapping two adjacent
              // String columns such as title and channel would still compile but would store the
              // values in the wrong fields.
              _item = new YoutubeSearchItem(_tmpVideo_id,_tmpTitle,_tmpChannel,_tmpDate,_tmpDate_millis,_tmpDuration,_tmpViews,_tmpThumb_url);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }
}
