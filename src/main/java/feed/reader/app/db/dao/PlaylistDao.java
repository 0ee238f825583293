/*
 * Declares playlist storage: bulk insert returning row ids, lookup by name, plain and LiveData
 * listing, bulk update, rename by id, and delete by name.
 */
package feed.reader.app.db.dao;

import android.arch.lifecycle.LiveData;

import feed.reader.app.db.entity.Playlist;

import java.util.List;

public interface PlaylistDao {

    long[] insertAll(List<Playlist> playlists);

    Playlist findByName(String name);

    List<Playlist> getAll();

    LiveData<List<Playlist>> getAllLive();

    int updateAll(List<Playlist> playlists);

    void setNameById(int id, String name);

    void deleteByName(String name);
}
