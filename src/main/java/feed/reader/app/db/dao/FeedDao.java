/*
 * Declares feed table access: listing all feeds, lookup by id or category, bulk and single writes,
 * and reading a feed's category id.
 */
package feed.reader.app.db.dao;

import feed.reader.app.db.entity.Feed;

import java.util.List;

/**
 * Data access object for Feed table.
 */
public interface FeedDao {

    List<Feed> getAll();

    Feed findById(int id);

    void insertAll(List<Feed> feeds);

    void insert(Feed feed);

    List<Feed> getByCategory(int categoryId);

    int getCategoryId(int id);
}
