/*
 * Declares the article table operations: inserts that return one generated row id per article,
 * updates and deletes that return affected-row counts, setters that apply a flag value to a list
 * of ids, counts, single and list lookups, and id or title listings. Paged reads return
 * DataSource.Factory objects keyed by Integer position, so the Paging library can build a fresh
 * data source whenever the data changes. The LiveData counts let observers react to count changes
 * without re-querying.
 */
package feed.reader.app.db.dao;

import android.arch.lifecycle.LiveData;
import android.arch.paging.DataSource;
import android.arch.persistence.db.SupportSQLiteQuery;

import feed.reader.app.db.entity.Article;

import java.util.List;

/**
 * Data access object for Article table.
 */
public interface ArticleDao {

    // INSERTS and UPDATES

    List<Long> insertAll(List<Article> articles);

    int updateAll(List<Article> articles);

    int updateTimestampByFeedAndTitle(int feedId,  String title, long timestamp);

    /**
     * The caller supplies the whole SQL statement and its bound arguments through the
     * SupportSQLiteQuery.
     */
    int updateRaw(SupportSQLiteQuery query);

    void setReadByIds(int unread, List<String> ids);

    void setUnreadByIds(int unread, List<String> ids);

    void setStarredByIds(int starred, List<String> ids);

    // DELETES

    void deleteByIds(List<Integer> ids);

    int deleteByFeed(int feedId);

    int deleteByTitle(String title);

    // COUNTS

    int count();

    LiveData<Integer> countLive();

    LiveData<Integer> countUnreadLive();

    int countByTitle(String title);

    int countByFeedAndTitle(int feedId,  String title);

    // ACTIONS

    void clear();

    // GETS

    Article findById(int id);

    Article findByFeedAndTitle(int feedId, String title);

    /**
     * Takes List<Long>, the same type insertAll returns, so freshly inserted ids can be passed
     * straight in to read those rows back.
     */
    List<Article> getByIds(List<Long> ids);

    List<Article> getByFeedAndTitle(int feedId,  String title, int limit);

    // PAGING
    DataSource.Factory<Integer, Article> getAllPaged();

    DataSource.Factory<Integer, Article> getPaged();

    DataSource.Factory<Integer, Article> getPagedByTitle(String title);

    DataSource.Factory<Integer, Article> getPagedByFeed(int feedId);

    DataSource.Factory<Integer, Article> getUnreadPaged();

    DataSource.Factory<Integer, Article> getUnreadPagedByTitle(String title);

    DataSource.Factory<Integer, Article> getUnreadPagedByFeed(int feedId);

    DataSource.Factory<Integer, Article> getStarredPaged();

    DataSource.Factory<Integer, Article> getStarredPagedByFeed(int feedId);

    DataSource.Factory<Integer, Article> getNewest();

    DataSource.Factory<Integer, Article> getPagedAllSorted(int frontendLimit);

    DataSource.Factory<Integer, Article> getPagedArticles();

    // Utility

    int[] getIdsByFeed(int feedId);

    int[] getUnreadIdsByFeed(int feedId);

    int[] getReadIdsByFeed(int feedId);

    int[] getStarredIdsByFeed(int feedId);

    int[] getIdsByTitle(String title);

    int[] getUnreadIdsByTitle(String title);

    int[] getAllIds();

    int[] getUnreadIds();

    int[] getReadIds();

    int[] getStarredIds();

    int[] getIds();

    int[] loadIds();

    List<Integer> getFeedIds();

    List<String> getDistinctTitles();

    List<String> getTitles();

    String getTitleById(int articleId);
}
