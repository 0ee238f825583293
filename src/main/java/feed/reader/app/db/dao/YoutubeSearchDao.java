/*
 * Declares storage for video search results: bulk insert, a paged factory over all rows, and
 * wiping them.
 */
package feed.reader.app.db.dao;

import android.arch.paging.DataSource;

import feed.reader.app.db.entity.YoutubeSearchItem;

import java.util.List;

public interface YoutubeSearchDao {

    void insertAll(List<YoutubeSearchItem> results);

    DataSource.Factory<Integer, YoutubeSearchItem> getPagedAll();

    void deleteAll();

}
