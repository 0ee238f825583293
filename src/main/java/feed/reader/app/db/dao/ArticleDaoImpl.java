/*
 * Runs every query on the article table against the RoomDatabase given to the constructor.
 * Row-returning methods build SQL from the ALL, IDS and NEWEST fragments and pass it to one of
 * four readers. articles maps full rows to Article objects, ints and strings take the first
 * column, and paged wraps the query in a fresh LimitOffsetDataSource for each source. Writes go
 * through the insertion and update adapters, each inside a transaction, or through
 * DaoQueries.write. Id lists become IN clauses via whereIds, so the statement text depends on the
 * list size.
 */
package feed.reader.app.db.dao;

import static feed.reader.app.db.dao.DaoQueries.first;
import static feed.reader.app.db.dao.DaoQueries.live;
import static feed.reader.app.db.dao.DaoQueries.query;
import static feed.reader.app.db.dao.DaoQueries.write;

import android.arch.lifecycle.LiveData;
import android.arch.paging.DataSource;
import android.arch.persistence.db.SimpleSQLiteQuery;
import android.arch.persistence.db.SupportSQLiteQuery;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.paging.LimitOffsetDataSource;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import feed.reader.app.db.entity.Article;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class ArticleDaoImpl implements ArticleDao {
  /**
   * Fragments are joined by plain concatenation: ALL + " WHERE feed_id = ?" + NEWEST gives SELECT
   * * FROM article WHERE feed_id = ? ORDER BY timestamp DESC.
   */
  private static final String ALL = "SELECT * FROM article";

  private static final String IDS = "SELECT id FROM article";

  private static final String NEWEST = " ORDER BY timestamp DESC";

  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Article> __insertionAdapterOfArticle;

  private final EntityDeletionOrUpdateAdapter<Article> __updateAdapterOfArticle;

  public ArticleDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Because of OR REPLACE, an Article whose nonzero id already exists replaces that row, so
    // insertAll also overwrites existing articles.
    this.__insertionAdapterOfArticle = new EntityInsertionAdapter<Article>(__db) {
      @Override
      public String createQuery() {
        // nullif maps id 0 to NULL, so SQLite assigns a new id.
        return "INSERT OR REPLACE INTO `article`(`id`,`feed_id`,`title`,`timestamp`,`unread`,`starred`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Article value) {
        bindArticle(stmt, value);
      }
    };
    this.__updateAdapterOfArticle = new EntityDeletionOrUpdateAdapter<Article>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `article` SET `id` = ?,`feed_id` = ?,`title` = ?,`timestamp` = ?,`unread` = ?,`starred` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Article value) {
        // Slots 1 to 6 take the SET values in column order. Slot 7 repeats the id for the WHERE
        // clause, so each update touches only the row that already has that id.
        bindArticle(stmt, value);
        stmt.bindLong(7, value.getId());
      }
    };
  }

  private static void bindArticle(SupportSQLiteStatement stmt, Article value) {
    // SimpleSQLiteQuery.bind fills slot i+1 from element i, so this array must follow the column
    // order of both statements.
    SimpleSQLiteQuery.bind(stmt, new Object[] {value.getId(), value.getFeedId(), value.getTitle(),
        value.getTimestamp(), value.getUnread(), value.getStarred()});
  }

  /**
   * Columns are looked up by name, so their order in the SELECT does not matter.
   * getColumnIndexOrThrow throws unless the query returns every article column, which is why
   * id-only queries use ints instead.
   */
  private static List<Article> toArticles(Cursor cursor) {
    final List<Article> _result = new ArrayList<Article>(cursor.getCount());
    while (cursor.moveToNext()) {
      final Article _item = new Article();
      _item.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
      _item.setFeedId(cursor.getInt(cursor.getColumnIndexOrThrow("feed_id")));
      _item.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
      _item.setTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("timestamp")));
      _item.setUnread(cursor.getInt(cursor.getColumnIndexOrThrow("unread")));
      _item.setStarred(cursor.getInt(cursor.getColumnIndexOrThrow("starred")));
      _result.add(_item);
    }
    return _result;
  }

  private List<Article> articles(String sql, Object... args) {
    return query(__db, sql, args, ArticleDaoImpl::toArticles);
  }

  /** The first column of every row, as ints. */
  private int[] ints(String sql, Object... args) {
    return query(__db, sql, args, cursor -> {
      // The array is sized from the row count before reading. A COUNT(*) query always yields
      // exactly one row, which is why callers can take index 0.
      final int[] _result = new int[cursor.getCount()];
      for (int _i = 0; cursor.moveToNext(); _i++) {
        _result[_i] = cursor.getInt(0);
      }
      return _result;
    });
  }

  private List<String> strings(String sql, Object... args) {
    return query(__db, sql, args, cursor -> {
      final List<String> _result = new ArrayList<String>(cursor.getCount());
      while (cursor.moveToNext()) {
        // getString returns null for a NULL title, so the list can hold nulls.
        _result.add(cursor.getString(0));
      }
      return _result;
    });
  }

  private DataSource.Factory<Integer, Article> paged(String sql, Object... args) {
    return new DataSource.Factory<Integer, Article>() {
      @Override
      public DataSource<Integer, Article> create() {
        return new LimitOffsetDataSource<Article>(__db, new SimpleSQLiteQuery(sql, args), false, "article") {
          @Override
          protected List<Article> convertRows(Cursor cursor) {
            return toArticles(cursor);
          }
        };
      }
    };
  }

  private static String whereIds(String sql, int count) {
    // For a count of 3 this yields sql + " WHERE id IN (?,?,?)". The ids must then be bound after
    // any earlier parameters.
    final StringBuilder _builder = StringUtil.newStringBuilder().append(sql).append(" WHERE id IN (");
    StringUtil.appendPlaceholders(_builder, count);
    return _builder.append(")").toString();
  }

  private void setByIds(String column, int value, List<String> ids) {
    // The value is inserted at index 0 so it binds to the SET placeholder ahead of the ids. For
    // example, ("starred", 1, ["2","4"]) runs UPDATE article SET starred = ? WHERE id IN (?,?)
    // with 1, "2", "4". The string ids still match, since the integer id column converts them for
    // the comparison. column is pasted into the SQL; the callers here pass only unread or starred.
    final List<Object> _args = new ArrayList<Object>(ids);
    _args.add(0, value);
    write(__db, whereIds("UPDATE article SET " + column + " = ?", ids.size()), _args.toArray());
  }

  @Override
  public List<Long> insertAll(List<Article> articles) {
    // The whole batch runs in one transaction, and ids come back in input order. A failure leaves
    // no rows inserted.
    return __db.runInTransaction(() -> __insertionAdapterOfArticle.insertAndReturnIdsList(articles));
  }

  @Override
  public int updateAll(List<Article> articles) {
    // Returns the total number of rows changed, so an article whose id matches no row adds 0 and
    // inserts nothing.
    return __db.runInTransaction(() -> __updateAdapterOfArticle.handleMultiple(articles));
  }

  @Override
  public int updateTimestampByFeedAndTitle(int feedId, String title, long timestamp) {
    return write(__db, "UPDATE article SET timestamp = ? WHERE feed_id = ? AND title = ?", timestamp, feedId, title);
  }

  @Override
  public int updateRaw(SupportSQLiteQuery query) {
    // Runs the caller's SQL and bound arguments unchanged and returns the number of rows changed.
    return write(__db, query);
  }

  @Override
  public void setReadByIds(int unread, List<String> ids) {
    // Writes the passed value into unread. Whether the ids end up read or unread depends on that
    // value, 0 or 1, not on which of the two methods is called.
    setByIds("unread", unread, ids);
  }

  @Override
  public void setUnreadByIds(int unread, List<String> ids) {
    setByIds("unread", unread, ids);
  }

  @Override
  public void setStarredByIds(int starred, List<String> ids) {
    setByIds("starred", starred, ids);
  }

  @Override
  public void deleteByIds(List<Integer> ids) {
    write(__db, whereIds("DELETE FROM article", ids.size()), ids.toArray());
  }

  @Override
  public int deleteByFeed(int feedId) {
    return write(__db, "DELETE FROM article WHERE feed_id = ?", feedId);
  }

  @Override
  public int deleteByTitle(String title) {
    return write(__db, "DELETE FROM article WHERE title = ?", title);
  }

  @Override
  public int count() {
    // COUNT(*) always returns one row, so index 0 exists even on an empty table.
    return ints("SELECT COUNT(*) FROM article")[0];
  }

  @Override
  public LiveData<Integer> countLive() {
    // The count is computed again on a background executor whenever any article row changes, not
    // only when the count itself would change.
    return live(__db, "article", this::count);
  }

  @Override
  public LiveData<Integer> countUnreadLive() {
    return live(__db, "article", () -> ints("SELECT COUNT(*) FROM article WHERE unread = 1")[0]);
  }

  @Override
  public int countByTitle(String title) {
    return ints("SELECT COUNT(*) FROM article WHERE title = ?", title)[0];
  }

  @Override
  public int countByFeedAndTitle(int feedId, String title) {
    return ints("SELECT COUNT(*) FROM article WHERE feed_id = ? AND title = ?", feedId, title)[0];
  }

  @Override
  public void clear() {
    write(__db, "DELETE FROM article");
  }

  @Override
  public Article findById(int id) {
    // first turns an empty result into null, so a missing id returns null rather than throwing.
    return first(articles(ALL + " WHERE id = ?", id));
  }

  @Override
  public Article findByFeedAndTitle(int feedId, String title) {
    // With no ORDER BY, LIMIT 1 keeps whichever matching row SQLite returns first.
    return first(articles(ALL + " WHERE feed_id = ? AND title = ? LIMIT 1", feedId, title));
  }

  @Override
  public List<Article> getByIds(List<Long> ids) {
    return articles(whereIds(ALL, ids.size()), ids.toArray());
  }

  @Override
  public List<Article> getByFeedAndTitle(int feedId, String title, int limit) {
    return articles(ALL + " WHERE feed_id = ? AND title = ? LIMIT ?", feedId, title, limit);
  }

  @Override
  public DataSource.Factory<Integer, Article> getAllPaged() {
    return paged(ALL + NEWEST);
  }

  @Override
  public DataSource.Factory<Integer, Article> getPaged() {
    return paged(ALL + NEWEST);
  }

  @Override
  public DataSource.Factory<Integer, Article> getPagedByTitle(String title) {
    return paged(ALL + " WHERE title = ?" + NEWEST, title);
  }

  @Override
  public DataSource.Factory<Integer, Article> getPagedByFeed(int feedId) {
    return paged(ALL + " WHERE feed_id = ?" + NEWEST, feedId);
  }

  @Override
  public DataSource.Factory<Integer, Article> getUnreadPaged() {
    return paged(ALL + " WHERE unread = 1" + NEWEST);
  }

  @Override
  public DataSource.Factory<Integer, Article> getUnreadPagedByTitle(String title) {
    return paged(ALL + " WHERE unread = 1 AND title = ?" + NEWEST, title);
  }

  @Override
  public DataSource.Factory<Integer, Article> getUnreadPagedByFeed(int feedId) {
    return paged(ALL + " WHERE unread = 1 AND feed_id = ?" + NEWEST, feedId);
  }

  @Override
  public DataSource.Factory<Integer, Article> getStarredPaged() {
    return paged(ALL + " WHERE starred = 1" + NEWEST);
  }

  @Override
  public DataSource.Factory<Integer, Article> getStarredPagedByFeed(int feedId) {
    return paged(ALL + " WHERE starred = 1 AND feed_id = ?" + NEWEST, feedId);
  }

  @Override
  public DataSource.Factory<Integer, Article> getNewest() {
    return paged(ALL + NEWEST);
  }

  @Override
  public DataSource.Factory<Integer, Article> getPagedAllSorted(int frontendLimit) {
    // The LIMIT sits inside the query that the paged source wraps, so it caps the total. With a
    // limit of 2, only the two newest articles are ever loaded, whatever range is requested.
    return paged(ALL + NEWEST + " LIMIT ?", frontendLimit);
  }

  @Override
  public DataSource.Factory<Integer, Article> getPagedArticles() {
    return paged(ALL + NEWEST);
  }

  @Override
  public int[] getIdsByFeed(int feedId) {
    return ints(IDS + " WHERE feed_id = ?", feedId);
  }

  @Override
  public int[] getUnreadIdsByFeed(int feedId) {
    return ints(IDS + " WHERE unread = 1 AND feed_id = ?", feedId);
  }

  @Override
  public int[] getReadIdsByFeed(int feedId) {
    return ints(IDS + " WHERE unread = 0 AND feed_id = ?", feedId);
  }

  @Override
  public int[] getStarredIdsByFeed(int feedId) {
    return ints(IDS + " WHERE starred = 1 AND feed_id = ?", feedId);
  }

  @Override
  public int[] getIdsByTitle(String title) {
    return ints(IDS + " WHERE title = ?", title);
  }

  @Override
  public int[] getUnreadIdsByTitle(String title) {
    return ints(IDS + " WHERE unread = 1 AND title = ?", title);
  }

  @Override
  public int[] getAllIds() {
    return ints(IDS);
  }

  @Override
  public int[] getUnreadIds() {
    return ints(IDS + " WHERE unread = 1");
  }

  @Override
  public int[] getReadIds() {
    return ints(IDS + " WHERE unread = 0");
  }

  @Override
  public int[] getStarredIds() {
    return ints(IDS + " WHERE starred = 1");
  }

  @Override
  public int[] getIds() {
    return ints(IDS);
  }

  @Override
  public int[] loadIds() {
    return ints(IDS);
  }

  @Override
  public List<Integer> getFeedIds() {
    // Returns one feed_id per article, so a feed appears once for each article it has.
    return Arrays.stream(ints("SELECT feed_id FROM article")).boxed().collect(Collectors.toList());
  }

  @Override
  public List<String> getDistinctTitles() {
    return strings("SELECT DISTINCT title FROM article");
  }

  @Override
  public List<String> getTitles() {
    return strings("SELECT title FROM article");
  }

  @Override
  public String getTitleById(int articleId) {
    // Returns null when no article has this id, and also when that article's title is NULL.
    return first(strings("SELECT title FROM article WHERE id = ?", articleId));
  }
}
