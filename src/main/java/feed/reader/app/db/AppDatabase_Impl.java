/*
 * Room-style implementation of AppDatabase. It creates the five tables of schema version 1 through
 * an open helper built from the builder's configuration, and hands out one DAO of each kind, each
 * bound to this database. Each open stores the connection and starts the invalidation tracker over
 * TABLES, which lets LiveData queries and paged sources notice writes. TABLES also drives dropping
 * and clearing.
 */
package feed.reader.app.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;

import feed.reader.app.db.dao.ArticleDao;
import feed.reader.app.db.dao.ArticleDaoImpl;
import feed.reader.app.db.dao.CategoryDao;
import feed.reader.app.db.dao.CategoryDaoImpl;
import feed.reader.app.db.dao.FeedDao;
import feed.reader.app.db.dao.FeedDaoImpl;
import feed.reader.app.db.dao.PlaylistDao;
import feed.reader.app.db.dao.PlaylistDaoImpl;
import feed.reader.app.db.dao.YoutubeSearchDao;
import feed.reader.app.db.dao.YoutubeSearchDaoImpl;

public class AppDatabase_Impl extends AppDatabase {
  /**
   * A table added to createAllTables must also be listed here, or it is neither cleared nor
   * watched for changes.
   */
  private static final String[] TABLES = {"category", "feed", "article", "playlist", "youtube_search"};

  private final ArticleDao _articleDao = new ArticleDaoImpl(this);

  private final CategoryDao _categoryDao = new CategoryDaoImpl(this);

  private final FeedDao _feedDao = new FeedDaoImpl(this);

  private final PlaylistDao _playlistDao = new PlaylistDaoImpl(this);

  private final YoutubeSearchDao _youtubeSearchDao = new YoutubeSearchDaoImpl(this);

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // RoomOpenHelper records this version and identity string when it creates the database, and
    // checks them when it opens an existing one.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `category` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT)");
        // No foreign key links category_id here, or feed_id in article, to a parent row, so
        // deleting a category or feed leaves its child rows in place.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `feed` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `category_id` INTEGER NOT NULL, `title` TEXT, `feed_url` TEXT, `site_url` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `article` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `feed_id` INTEGER NOT NULL, `title` TEXT, `timestamp` INTEGER NOT NULL, `unread` INTEGER NOT NULL, `starred` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `playlist` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT)");
        // video_id is the key and has no AUTOINCREMENT, so two rows with the same video id
        // conflict.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `youtube_search` (`video_id` TEXT NOT NULL, `title` TEXT, `channel` TEXT, `date` TEXT, `date_millis` INTEGER NOT NULL, `duration` TEXT, `views` TEXT, `thumb_url` TEXT, PRIMARY KEY(`video_id`))");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        for (String _table : TABLES) {
          _db.execSQL("DROP TABLE IF EXISTS `" + _table + "`");
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        // This runs on every open, so each connection gets the change tracking that LiveData and
        // paged sources depend on.
        internalInitInvalidationTracker(_db);
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
      }
    }, "feed-reader-schema-1");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The in-memory builder leaves configuration.name null, which makes the helper open a database
    // that lives only while it is open.
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, TABLES);
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // One transaction covers every table, so a failure leaves all of them unchanged. DELETE
      // keeps the AUTOINCREMENT counters, so ids inserted later continue past the old maximum
      // instead of restarting at 1.
      super.beginTransaction();
      for (String _table : TABLES) {
        _db.execSQL("DELETE FROM `" + _table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public ArticleDao articleDao() {
    return _articleDao;
  }

  @Override
  public CategoryDao categoryDao() {
    return _categoryDao;
  }

  @Override
  public FeedDao feedDao() {
    return _feedDao;
  }

  @Override
  public PlaylistDao playlistDao() {
    return _playlistDao;
  }

  @Override
  public YoutubeSearchDao youtubeSearchDao() {
    return _youtubeSearchDao;
  }
}
