/*
 * Persists AuthorRef rows in last_annotation_table and exposes them as LiveData. The constructor
 * builds an insert adapter and a reusable DELETE on the shared RoomDatabase. deleteByIds builds
 * its SQL on every call, because the number of placeholders follows the list size, while insert
 * uses the prebuilt adapter. Both writes run inside a transaction that is ended in finally.
 * observeAll registers a Callable with the invalidation tracker, which reads the whole table
 * again, ordered by date, after each change.
 */
package app.annotation2;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import app.review.AuthorRef;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LastAnnotationDaoImpl implements LastAnnotationDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<AuthorRef> insertAdapter;

  private final SharedSQLiteStatement deleteAllStatement;

  public LastAnnotationDaoImpl(final RoomDatabase __db) {
    this.database = __db;
    // getName() is bound into the xfdf column at index 2. observeAll passes that column back as
    // the second constructor argument, so the two must stay in step.
    this.insertAdapter = new EntityInsertionAdapter<AuthorRef>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `last_annotation_table` (`id`,`xfdf`,`date`) VALUES (?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final AuthorRef entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        // Null fields are stored as SQL NULL, and date is stored as an integer.
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
        if (entity.getDate() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getDate());
        }
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM last_annotation_table";
        return _query;
      }
    };
  }

  @Override
  public void deleteByIds(final List<String> ids) {
    database.assertNotSuspendingTransaction();
    // The placeholder count follows ids.size(): three ids give three placeholders, which the loop
    // below fills at indices 1 to 3. A null list throws at ids.size() before anything is compiled.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM last_annotation_table WHERE id IN (");
    StringUtil.appendPlaceholders(_stringBuilder, ids.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The statement is compiled fresh on each call instead of being shared, because the SQL text
    // changes with the length of the list.
    final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : ids) {
      // A null element binds SQL NULL. NULL never equals an id inside IN, so that element deletes
      // nothing.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void insert(final AuthorRef annotation) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // OR REPLACE makes an insert whose unique key matches a stored row overwrite that row.
      insertAdapter.insert(annotation);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public LiveData<List<AuthorRef>> observeAll() {
    // The oldest date comes first. The emitted list is empty, not null, when the table has no
    // rows.
    final String _sql = "SELECT * from last_annotation_table ORDER BY date ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return database.getInvalidationTracker().createLiveData(new String[]{"last_annotation_table"}, false, new Callable<List<AuthorRef>>() {
      @Override
      public List<AuthorRef> call() throws Exception {
        // Every rerun opens a new cursor on the same query and closes it in finally, which leaves
        // the query ready for the next run.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfXfdf = CursorUtil.getColumnIndexOrThrow(_cursor, "xfdf");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final List<AuthorRef> _result = new ArrayList<AuthorRef>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AuthorRef _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpXfdf;
            if (_cursor.isNull(_cursorIndexOfXfdf)) {
              _tmpXfdf = null;
            } else {
              _tmpXfdf = _cursor.getString(_cursorIndexOfXfdf);
            }
            final Long _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            }
            _item = new AuthorRef(_tmpId,_tmpXfdf,_tmpDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is returned only when the Callable is finalized, because each rerun of
      // call() reuses it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Reports no required type converters and returns an empty immutable list.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
