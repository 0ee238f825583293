package feed.reader.app.db;

import android.arch.persistence.room.RoomDatabase;

import feed.reader.app.db.dao.ArticleDao;
import feed.reader.app.db.dao.CategoryDao;
import feed.reader.app.db.dao.FeedDao;
import feed.reader.app.db.dao.PlaylistDao;
import feed.reader.app.db.dao.YoutubeSearchDao;

/**
 * The feed reader's database. Open it with Room.databaseBuilder (or
 * Room.inMemoryDatabaseBuilder), which loads AppDatabase_Impl, and take the DAOs from it.
 */
public abstract class AppDatabase extends RoomDatabase {

    /**
     * AppDatabase_Impl creates each DAO once, so every call returns the same instance for the life
     * of the database.
     */
    public abstract ArticleDao articleDao();

    public abstract CategoryDao categoryDao();

    public abstract FeedDao feedDao();

    public abstract PlaylistDao playlistDao();

    public abstract YoutubeSearchDao youtubeSearchDao();
}
