package feed.reader.app.db.dao;

import feed.reader.app.db.entity.Category;

import java.util.List;

/**
 * Data access object for Category table.
 */
public interface CategoryDao {

    List<Category> getAll();

    /**
     * Returns null when no category has the given id.
     */
    Category findById(int id);

    void insertAll(List<Category> categories);
}
