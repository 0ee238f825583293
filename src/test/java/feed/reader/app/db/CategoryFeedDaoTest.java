package feed.reader.app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import feed.reader.app.db.dao.FeedDao;
import feed.reader.app.db.entity.Category;
import feed.reader.app.db.entity.Feed;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class CategoryFeedDaoTest extends DatabaseTestBase {

    private static Category category(String title) {
        Category category = new Category();
        category.setTitle(title);
        return category;
    }

    private static Feed feed(int categoryId, String title) {
        Feed feed = new Feed();
        feed.setCategoryId(categoryId);
        feed.setTitle(title);
        feed.setFeedUrl("https://example.org/" + title + ".xml");
        feed.setSiteUrl("https://example.org/" + title);
        return feed;
    }

    @Test
    public void categoriesAreStoredAndFoundById() {
        db.categoryDao().insertAll(Arrays.asList(category("News"), category("Tech")));

        List<Category> all = db.categoryDao().getAll();
        assertEquals(2, all.size());
        assertEquals(1, all.get(0).getId());
        assertEquals(2, all.get(1).getId());
        assertEquals("Tech", db.categoryDao().findById(2).getTitle());
        assertNull(db.categoryDao().findById(3));
    }

    @Test
    public void feedsAreStoredFoundAndUpdatedById() {
        FeedDao dao = db.feedDao();
        dao.insertAll(Arrays.asList(feed(1, "a"), feed(2, "b"), feed(1, "c")));

        assertEquals(3, dao.getAll().size());
        Feed b = dao.findById(2);
        assertEquals("b", b.getTitle());
        assertEquals("https://example.org/b.xml", b.getFeedUrl());
        assertEquals("https://example.org/b", b.getSiteUrl());
        assertNull(dao.findById(4));
        List<Feed> inFirst = dao.getByCategory(1);
        assertEquals(Arrays.asList(1, 3), Arrays.asList(inFirst.get(0).getId(), inFirst.get(1).getId()));
        assertEquals(2, dao.getCategoryId(2));
        assertEquals(0, dao.getCategoryId(4));

        b.setCategoryId(1);
        b.setTitle("renamed");
        dao.insert(b);
        assertEquals("renamed", dao.findById(2).getTitle());
        assertEquals(3, dao.getByCategory(1).size());

        Feed missing = feed(1, "missing");
        missing.setId(9);
        dao.insert(missing);
        assertEquals(3, dao.getAll().size());
    }
}
