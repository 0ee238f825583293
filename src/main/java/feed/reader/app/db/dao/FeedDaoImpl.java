/*
 * Implements FeedDao on a RoomDatabase. Writes use two prepared adapters built once in the
 * constructor, an INSERT OR REPLACE for lists and an UPDATE OR IGNORE for single feeds, and each
 * write runs inside its own transaction. Reads acquire a pooled RoomSQLiteQuery, map rows to Feed
 * by column name through getColumnIndexOrThrow, which throws if a column is absent, and always
 * close the cursor and release the query in finally.
 */
package feed.reader.app.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import feed.reader.app.db.entity.Feed;

import java.util.ArrayList;
import java.util.List;

public class FeedDaoImpl implements FeedDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfFeed;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfFeed;

  public FeedDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFeed = new EntityInsertionAdapter<Feed>(__db) {
      @Override
      public String createQuery() {
        // nullif maps an id of 0 to NULL, so unsaved feeds are not written with id 0. OR REPLACE
        // overwrites any existing row that has the same id instead of aborting.
        return "INSERT OR REPLACE INTO `feed`(`id`,`category_id`,`title`,`feed_url`,`site_url`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Feed value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getCategoryId());
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getFeedUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFeedUrl());
        }
        if (value.getSiteUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSiteUrl());
        }
      }
    };
    this.__updateAdapterOfFeed = new EntityDeletionOrUpdateAdapter<Feed>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE makes a constraint conflict skip the update silently instead of throwing.
        return "UPDATE OR IGNORE `feed` SET `id` = ?,`category_id` = ?,`title` = ?,`feed_url` = ?,`site_url` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Feed value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getCategoryId());
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getFeedUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFeedUrl());
        }
        if (value.getSiteUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSiteUrl());
        }
        // The sixth parameter is the WHERE key and equals the id set in the first parameter, so
        // the row keeps its id. If no row has that id, nothing is changed.
        stmt.bindLong(6, value.getId());
      }
    };
  }

  @Override
  public void insertAll(List<Feed> feeds) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfFeed.insert(feeds);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(Feed feed) {
    __db.beginTransaction();
    try {
      // Despite the method name, this runs the update adapter. It rewrites an existing feed row
      // with a matching id and never adds a new row.
      __updateAdapterOfFeed.handle(feed);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Feed findById(int id) {
    final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * FROM feed WHERE id = ?", 1);
    int _argIndex = 1;
    _sql.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_sql);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("category_id");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfFeedUrl = _cursor.getColumnIndexOrThrow("feed_url");
      final int _cursorIndexOfSiteUrl = _cursor.getColumnIndexOrThrow("site_url");
      final Feed _result;
      // Only the first row is used. The method returns null when no feed has the id.
      if (_cursor.moveToFirst()) {
        _result = new Feed();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        _result.setCategoryId(_cursor.getInt(_cursorIndexOfCategoryId));
        _result.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _result.setFeedUrl(_cursor.getString(_cursorIndexOfFeedUrl));
        _result.setSiteUrl(_cursor.getString(_cursorIndexOfSiteUrl));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _sql.release();
    }
  }

  @Override
  public List<Feed> getByCategory(int categoryId) {
    final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * FROM feed WHERE category_id = ?", 1);
    int _argIndex = 1;
    _sql.bindLong(_argIndex, categoryId);
    final Cursor _cursor = __db.query(_sql);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("category_id");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfFeedUrl = _cursor.getColumnIndexOrThrow("feed_url");
      final int _cursorIndexOfSiteUrl = _cursor.getColumnIndexOrThrow("site_url");
      // The list is presized from the cursor count. A category with no feeds gives an empty list.
      final List<Feed> _result = new ArrayList<Feed>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Feed _item;
        _item = new Feed();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setCategoryId(_cursor.getInt(_cursorIndexOfCategoryId));
        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _item.setFeedUrl(_cursor.getString(_cursorIndexOfFeedUrl));
        _item.setSiteUrl(_cursor.getString(_cursorIndexOfSiteUrl));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _sql.release();
    }
  }

  @Override
  public int getCategoryId(int id) {
    final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT category_id FROM feed WHERE id = ?", 1);
    int _argIndex = 1;
    _sql.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_sql);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        // Column 0 is category_id, the only column selected.
        _result = _cursor.getInt(0);
      } else {
        // Returns 0 when no feed has that id, so a caller cannot tell a missing feed apart from a
        // stored category_id of 0.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _sql.release();
    }
  }

  @Override
  public List<Feed> getAll() {
    final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * FROM feed", 0);
    final Cursor _cursor = __db.query(_sql);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("category_id");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfFeedUrl = _cursor.getColumnIndexOrThrow("feed_url");
      final int _cursorIndexOfSiteUrl = _cursor.getColumnIndexOrThrow("site_url");
      final List<Feed> _result = new ArrayList<Feed>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Feed _item;
        _item = new Feed();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setCategoryId(_cursor.getInt(_cursorIndexOfCategoryId));
        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _item.setFeedUrl(_cursor.getString(_cursorIndexOfFeedUrl));
        _item.setSiteUrl(_cursor.getString(_cursorIndexOfSiteUrl));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _sql.release();
    }
  }
}
