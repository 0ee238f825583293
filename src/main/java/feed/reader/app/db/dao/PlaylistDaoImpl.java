/*
 * Reads and writes the playlist table for the RoomDatabase given to the constructor. Inserts and
 * whole-object updates go through Room's entity adapters inside a transaction, while lookups,
 * renames and deletes by name use the DaoQueries helpers. playlists maps each cursor row to a
 * Playlist. getAllLive reruns getAll after any change to the table.
 */
package feed.reader.app.db.dao;

import static feed.reader.app.db.dao.DaoQueries.first;
import static feed.reader.app.db.dao.DaoQueries.live;
import static feed.reader.app.db.dao.DaoQueries.query;
import static feed.reader.app.db.dao.DaoQueries.write;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SimpleSQLiteQuery;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

import feed.reader.app.db.entity.Playlist;

import java.util.ArrayList;
import java.util.List;

public class PlaylistDaoImpl implements PlaylistDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Playlist> __insertionAdapterOfPlaylist;

  private final EntityDeletionOrUpdateAdapter<Playlist> __updateAdapterOfPlaylist;

  public PlaylistDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPlaylist = new EntityInsertionAdapter<Playlist>(__db) {
      @Override
      public String createQuery() {
        // A Playlist with id 0 gets the next free id, as the test's 1 and 2 show. One whose id is
        // already taken replaces that row.
        return "INSERT OR REPLACE INTO `playlist`(`id`,`name`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Playlist value) {
        SimpleSQLiteQuery.bind(stmt, new Object[] {value.getId(), value.getName()});
      }
    };
    this.__updateAdapterOfPlaylist = new EntityDeletionOrUpdateAdapter<Playlist>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `playlist` SET `id` = ?,`name` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Playlist value) {
        // The id is bound twice, as the new value and in the WHERE clause, so an update keeps the
        // playlist's id and changes only its name.
        SimpleSQLiteQuery.bind(stmt, new Object[] {value.getId(), value.getName(), value.getId()});
      }
    };
  }

  private List<Playlist> playlists(String sql, Object... args) {
    return query(__db, sql, args, cursor -> {
      final List<Playlist> _result = new ArrayList<Playlist>(cursor.getCount());
      while (cursor.moveToNext()) {
        final Playlist _item = new Playlist();
        _item.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
        _item.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        _result.add(_item);
      }
      return _result;
    });
  }

  @Override
  public long[] insertAll(List<Playlist> playlists) {
    return __db.runInTransaction(() -> __insertionAdapterOfPlaylist.insertAndReturnIdsArray(playlists));
  }

  @Override
  public Playlist findByName(String name) {
    // Names are not unique. With several matches, LIMIT 1 returns one of them, and with none the
    // result is null.
    return first(playlists("SELECT * FROM playlist WHERE name = ? LIMIT 1", name));
  }

  @Override
  public List<Playlist> getAll() {
    return playlists("SELECT * FROM playlist");
  }

  @Override
  public LiveData<List<Playlist>> getAllLive() {
    return live(__db, "playlist", this::getAll);
  }

  @Override
  public int updateAll(List<Playlist> playlists) {
    return __db.runInTransaction(() -> __updateAdapterOfPlaylist.handleMultiple(playlists));
  }

  @Override
  public void setNameById(int id, String name) {
    // Changes nothing when no playlist has this id.
    write(__db, "UPDATE playlist SET name = ? WHERE id = ?", name, id);
  }

  @Override
  public void deleteByName(String name) {
    // Removes every playlist with this name, not just one.
    write(__db, "DELETE FROM playlist WHERE name = ?", name);
  }
}
