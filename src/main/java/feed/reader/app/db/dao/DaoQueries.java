/*
 * Helpers that the article and playlist DAOs build their queries on. query opens a cursor, hands
 * it to a reader and closes it. first picks the first row or null. write compiles, binds and runs
 * a change statement in a transaction. live wraps a reader in LiveData that reruns it when the
 * table changes.
 */
package feed.reader.app.db.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SimpleSQLiteQuery;
import android.arch.persistence.db.SupportSQLiteQuery;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.database.Cursor;

import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Query shapes that ArticleDaoImpl and PlaylistDaoImpl share.
 */
final class DaoQueries {
  private DaoQueries() {
  }

  static <T> T query(RoomDatabase db, String sql, Object[] args, Function<Cursor, T> reader) {
    final Cursor _cursor = db.query(sql, args);
    // The cursor is closed even if the reader throws, so a reader must copy what it needs and
    // never return the cursor itself.
    try {
      return reader.apply(_cursor);
    } finally {
      _cursor.close();
    }
  }

  static <T> T first(List<T> rows) {
    return rows.isEmpty() ? null : rows.get(0);
  }

  /** Runs an UPDATE or DELETE in a transaction; returns the rows changed. */
  static int write(RoomDatabase db, SupportSQLiteQuery query) {
    final SupportSQLiteStatement _stmt = db.compileStatement(query.getSql());
    query.bindTo(_stmt);
    return db.runInTransaction(_stmt::executeUpdateDelete);
  }

  static int write(RoomDatabase db, String sql, Object... args) {
    return write(db, new SimpleSQLiteQuery(sql, args));
  }

  /** A LiveData of the reader's result, read again when the table changes. */
  static <T> LiveData<T> live(RoomDatabase db, String table, Supplier<T> reader) {
    return new ComputableLiveData<T>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected T compute() {
        // The observer is registered on the first compute, which happens once the LiveData gains
        // an active observer. The tracker holds it only weakly, so this field is what keeps it
        // alive.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer(table) {
            @Override
            public void onInvalidated(Set<String> tables) {
              // invalidate schedules another compute, which reruns the reader after any change to
              // the table.
              invalidate();
            }
          };
          db.getInvalidationTracker().addWeakObserver(_observer);
        }
        return reader.get();
      }
    }.getLiveData();
  }
}
