/*
 * Robolectric tests that open a fresh in-memory AppDatabase before each test and close it
 * afterwards. Each test drives a DAO through inserts, lookups, updates, deletes, paging or
 * LiveData. Fixture helpers leave ids at 0 so the database assigns them, and storeArticles lays
 * down the four articles most article tests start from. LiveData values and paged-source
 * invalidation arrive asynchronously, so those tests poll with idleUntil.
 */
package feed.reader.app.db;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.LiveData;
import android.arch.paging.DataSource;
import android.arch.persistence.db.SimpleSQLiteQuery;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.paging.LimitOffsetDataSource;
import android.os.Looper;

import feed.reader.app.db.dao.ArticleDao;
import feed.reader.app.db.dao.FeedDao;
import feed.reader.app.db.dao.PlaylistDao;
import feed.reader.app.db.dao.YoutubeSearchDao;
import feed.reader.app.db.entity.Article;
import feed.reader.app.db.entity.Category;
import feed.reader.app.db.entity.Feed;
import feed.reader.app.db.entity.Playlist;
import feed.reader.app.db.entity.YoutubeSearchItem;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {
    private AppDatabase db;
    private ArticleDao articles;

    @Before
    public void openDatabase() {
        // Main-thread queries are allowed because the tests call the DAOs directly on the test
        // thread; clearAllTables would throw otherwise.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class)
                .allowMainThreadQueries()
                .build();
        articles = db.articleDao();
    }

    @After
    public void closeDatabase() {
        db.close();
    }

    /** Idles the main looper until the condition holds, for five seconds at most. */
    private static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Each pass sleeps so background computes can finish, then idles the main looper so the
        // values they posted are delivered.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }

    private static Feed feed(int categoryId, String title) {
        Feed feed = new Feed();
        feed.setCategoryId(categoryId);
        feed.setTitle(title);
        feed.setFeedUrl(title + ".xml");
        feed.setSiteUrl(title + "/");
        return feed;
    }

    private static YoutubeSearchItem video(String videoId, String title) {
        return new YoutubeSearchItem(videoId, title, "channel", "today", 1234L, "3:21", "42", null);
    }

    private static Article article(int feedId, String title, long timestamp) {
        Article article = new Article();
        article.setFeedId(feedId);
        article.setTitle(title);
        article.setTimestamp(timestamp);
        article.setUnread(1);
        return article;
    }

    /** Ids 1 to 4, all unread: feed 1 "a" and "b", feed 2 "a" and "c"; newest first 4, 2, 3, 1. */
    private List<Long> storeArticles() {
        return articles.insertAll(asList(article(1, "a", 100), article(1, "b", 300), article(2, "a", 200), article(2, "c", 400)));
    }

    private static List<Integer> idsOf(List<Article> list) {
        return list.stream().map(Article::getId).collect(Collectors.toList());
    }

    private static List<Integer> paged(DataSource.Factory<Integer, Article> factory) {
        return idsOf(((LimitOffsetDataSource<Article>) factory.create()).loadRange(0, 10));
    }

    @Test
    public void categoriesAreStoredAndFoundById() {
        Category news = new Category();
        news.setTitle("News");
        // The blank Category gets id 2 and a null title. findById(3), past the last id, returns
        // null, and clearAllTables empties the table.
        db.categoryDao().insertAll(asList(news, new Category()));
        assertEquals(2, db.categoryDao().getAll().get(1).getId());
        assertEquals("News", db.categoryDao().findById(1).getTitle());
        assertNull(db.categoryDao().findById(3));
        db.clearAllTables();
        assertTrue(db.categoryDao().getAll().isEmpty());
    }

    @Test
    public void feedsAreStoredFoundAndUpdatedById() {
        FeedDao dao = db.feedDao();
        dao.insertAll(asList(feed(1, "a"), feed(2, "b"), feed(1, "c")));
        Feed b = dao.findById(2);
        assertEquals(asList("b", "b.xml", "b/"), asList(b.getTitle(), b.getFeedUrl(), b.getSiteUrl()));
        assertNull(dao.findById(4));
        assertEquals(2, dao.getByCategory(1).size());
        assertEquals(2, dao.getCategoryId(2));
        // A feed id that matches nothing yields 0 here, not an exception.
        assertEquals(0, dao.getCategoryId(4));

        b.setCategoryId(1);
        // Saving b again under its id 2 moves feed 2 into category 1, which then holds three
        // feeds.
        dao.insert(b);
        assertEquals(3, dao.getByCategory(1).size());
        b.setId(9);
        dao.insert(b);
        assertEquals(3, dao.getAll().size());
    }

    @Test
    public void youtubePagedSourceLoadsRangesUntilDeleteAllInvalidatesIt() throws InterruptedException {
        YoutubeSearchDao dao = db.youtubeSearchDao();
        // v1 appears twice, yet the count stays 3 and "first" stays at position 0, so the second
        // v1 leaves the first row in place.
        dao.insertAll(asList(video("v1", "first"), video("v2", "second"), video("v1", "again"), video("v3", "third")));
        LimitOffsetDataSource<YoutubeSearchItem> source =
                (LimitOffsetDataSource<YoutubeSearchItem>) dao.getPagedAll().create();
        assertEquals(3, source.countItems());
        assertEquals("first", source.loadRange(0, 2).get(0).getTitle());
        // Start 2 with count 5 reaches past the end and returns only the third video.
        assertEquals("v3", source.loadRange(2, 5).get(0).getVideoId());
        assertFalse(source.isInvalid());

        dao.deleteAll();
        // The source learns of the delete through the invalidation tracker, off the calling
        // thread, so the test polls instead of asserting at once.
        assertTrue(idleUntil(source::isInvalid));
        // countItems still queries the table, so it reports 0 even on the invalidated source.
        assertEquals(0, source.countItems());
    }

    @Test
    public void articlesAreStoredAndUpdated() {
        // insertAll returns the new row ids in the order the articles were given.
        assertEquals(asList(1L, 2L, 3L, 4L), storeArticles());
        Article b = articles.findById(2);
        assertEquals(asList(1L, 300L), asList((long) b.getFeedId(), b.getTimestamp()));
        b.setTitle("renamed");
        Article missing = article(1, "missing", 1);
        missing.setId(9);
        // b matches row 2 and is updated. missing has id 9, which matches no row, so the total is
        // 1 and no row is added.
        assertEquals(1, articles.updateAll(asList(b, missing)));
        assertEquals("renamed", articles.getTitleById(2));
        // Only article 3 is in feed 2 with title a. Feed 2 has no article titled b, so the second
        // call changes 0 rows.
        assertEquals(1, articles.updateTimestampByFeedAndTitle(2, "a", 999));
        assertEquals(0, articles.updateTimestampByFeedAndTitle(2, "b", 999));
        assertEquals(999, articles.findById(3).getTimestamp());
        // Feed 2 holds articles 3 and 4, so two rows change and exactly those become starred.
        assertEquals(2, articles.updateRaw(new SimpleSQLiteQuery("UPDATE article SET starred = 1 WHERE feed_id = ?", new Object[] {2})));
        assertArrayEquals(new int[] {3, 4}, articles.getStarredIds());
    }

    @Test
    public void articleMarksChangeOnlyTheListedIds() {
        storeArticles();
        // After these three calls, ids 1 and 3 are read, 2 and 4 are unread, and 2 and 4 are
        // starred. Feed 1 holds 1 and 2 and feed 2 holds 3 and 4, which gives each expected array.
        articles.setReadByIds(0, asList("1", "3", "4"));
        articles.setUnreadByIds(1, asList("4"));
        articles.setStarredByIds(1, asList("2", "4"));
        assertArrayEquals(new int[] {1, 3}, articles.getReadIds());
        assertArrayEquals(new int[] {2, 4}, articles.getUnreadIds());
        assertArrayEquals(new int[] {3}, articles.getReadIdsByFeed(2));
        assertArrayEquals(new int[] {2}, articles.getUnreadIdsByFeed(1));
        assertArrayEquals(new int[] {4}, articles.getStarredIdsByFeed(2));
    }

    @Test
    public void articleDeletesRemoveWhatMatches() {
        storeArticles();
        // Trace: id 1 goes first, title c removes id 4, feed 2 then has only id 3 left, and a
        // second feed-2 delete finds nothing, leaving id 2.
        articles.deleteByIds(asList(1));
        assertEquals(1, articles.deleteByTitle("c"));
        assertEquals(1, articles.deleteByFeed(2));
        assertEquals(0, articles.deleteByFeed(2));
        assertArrayEquals(new int[] {2}, articles.getAllIds());
        articles.clear();
        assertEquals(0, articles.count());
    }

    @Test
    public void articleCountsAndLiveCountsFollowChanges() throws InterruptedException {
        storeArticles();
        assertEquals(2, articles.countByTitle("a"));
        assertEquals(1, articles.countByFeedAndTitle(2, "a"));
        LiveData<Integer> total = articles.countLive();
        LiveData<Integer> unread = articles.countUnreadLive();
        // Empty observers make the LiveData active, which triggers its first compute; without them
        // getValue stays null.
        total.observeForever(value -> { });
        unread.observeForever(value -> { });
        assertTrue(idleUntil(() -> total.getValue() != null && unread.getValue() != null));
        assertEquals(asList(4, 4), asList(total.getValue(), unread.getValue()));

        // Marking 1 and 2 read leaves 2 of 4 unread. Adding one unread article gives 5 in all and
        // 3 unread.
        articles.setReadByIds(0, asList("1", "2"));
        articles.insertAll(asList(article(3, "d", 500)));
        assertTrue(idleUntil(() -> total.getValue() == 5 && unread.getValue() == 3));
    }

    @Test
    public void articleLookups() {
        storeArticles();
        // This article gets id 5, so feed 1 now has two articles titled a, ids 1 and 5.
        articles.insertAll(asList(article(1, "a", 50)));
        assertNull(articles.findById(9));
        assertEquals(3, articles.findByFeedAndTitle(2, "a").getId());
        assertNull(articles.findByFeedAndTitle(2, "b"));
        assertEquals(asList(2, 4), idsOf(articles.getByIds(asList(2L, 4L))));
        assertEquals(asList(1, 5), idsOf(articles.getByFeedAndTitle(1, "a", 5)));
        assertEquals(1, articles.getByFeedAndTitle(1, "a", 1).size());
        assertNull(articles.getTitleById(9));
        assertEquals(asList("a", "b", "a", "c", "a"), articles.getTitles());
        assertEquals(asList("a", "b", "c"), articles.getDistinctTitles());
        assertEquals(asList(1, 1, 2, 2, 1), articles.getFeedIds());
    }

    @Test
    public void articlePagedSourcesFilterAndListNewestFirst() {
        storeArticles();
        // Article 4 becomes read and articles 1 and 3 become starred, so the unread list drops 4
        // but keeps newest-first order.
        articles.setReadByIds(0, asList("4"));
        articles.setStarredByIds(1, asList("1", "3"));
        assertEquals(asList(4, 2, 3, 1), paged(articles.getAllPaged()));
        assertEquals(asList(4, 3), paged(articles.getPagedByFeed(2)));
        assertEquals(asList(2, 3, 1), paged(articles.getUnreadPaged()));
        assertEquals(asList(3), paged(articles.getUnreadPagedByFeed(2)));
        assertEquals(asList(1), paged(articles.getStarredPagedByFeed(1)));
        // Limit 2 inside the query keeps only the two newest, even though paged asks for ten.
        assertEquals(asList(4, 2), paged(articles.getPagedAllSorted(2)));
    }

    @Test
    public void playlistsAreStoredFoundWatchedRenamedAndDeleted() throws InterruptedException {
        PlaylistDao dao = db.playlistDao();
        Playlist music = new Playlist();
        music.setName("music");
        assertArrayEquals(new long[] {1, 2}, dao.insertAll(asList(music, new Playlist())));
        LiveData<List<Playlist>> live = dao.getAllLive();
        live.observeForever(list -> { });
        assertTrue(idleUntil(() -> live.getValue() != null && live.getValue().size() == 2));
        assertEquals(1, dao.findByName("music").getId());
        assertNull(dao.findByName("talk"));

        music.setId(2);
        // music now carries id 2, so the update gives row 2 the name music and reports one row
        // changed.
        assertEquals(1, dao.updateAll(asList(music)));
        // Row 1 is renamed talk, so music now names only row 2, and deleting talk leaves row 2
        // alone.
        dao.setNameById(1, "talk");
        assertEquals(2, dao.findByName("music").getId());
        dao.deleteByName("talk");
        assertEquals(2, dao.getAll().get(0).getId());
        // The delete reaches the LiveData through the tracker, so its list shrinks to one only
        // after a recompute.
        assertTrue(idleUntil(() -> live.getValue().size() == 1));
    }
}
