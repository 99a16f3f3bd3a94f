/*
 * Stores ShareSummary rows in document_table and reads them back through Room. The constructor
 * builds one insert adapter and two reusable compiled statements, all on the single RoomDatabase
 * passed in. Each write runs in its own transaction, which is opened with beginTransaction and
 * ended in finally. The blocking reads bind their argument into a pooled RoomSQLiteQuery, map each
 * row column by column into a ShareSummary, then close the cursor and return the query to the
 * pool. observeDocuments instead hands a Callable to the invalidation tracker, so the newest row
 * is read again whenever document_table changes.
 */
package app.annotation2;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import app.review.ShareSummary;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DocumentDaoImpl implements DocumentDao {
  // The one database handle behind every adapter, statement, transaction and query in this class.
  private final RoomDatabase database;

  // Compiles the INSERT OR REPLACE once and binds each ShareSummary into its four placeholders. A
  // row that collides with a stored row on a unique key replaces that row instead of raising an
  // error.
  private final EntityInsertionAdapter<ShareSummary> insertAdapter;

  // Reusable compiled UPDATE that sets the unreads column for one id. updateDocumentName acquires
  // it and releases it again after each use.
  private final SharedSQLiteStatement updateUnreadsStatement;

  // Reusable compiled DELETE with no WHERE clause, so running it clears every row of
  // document_table.
  private final SharedSQLiteStatement deleteAllStatement;

  public DocumentDaoImpl(final RoomDatabase __db) {
    this.database = __db;
    this.insertAdapter = new EntityInsertionAdapter<ShareSummary>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `document_table` (`id`,`share_id`,`date`,`unreads`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final ShareSummary entity) {
        // Each nullable getter is checked first, so a null field is stored as SQL NULL instead of
        // being passed to bindString or bindLong. Placeholders 1 to 4 follow the column order in
        // createQuery.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getShareId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getShareId());
        }
        if (entity.getDate() == null) {
          statement.bindNull(3);
        } else {
          // date is bound as an integer, which matches the getLong read in the query methods
          // below.
          statement.bindLong(3, entity.getDate());
        }
        if (entity.getUnreadCount() == null) {
          statement.bindNull(4);
        } else {
          // The unread count is bound as text, which matches the getString read of the unreads
          // column in the query methods.
          statement.bindString(4, entity.getUnreadCount());
        }
      }
    };
    this.updateUnreadsStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE document_table SET unreads=? WHERE id=?";
        return _query;
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM document_table";
        return _query;
      }
    };
  }

  @Override
  public void insertDocument(final ShareSummary doc) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    // setTransactionSuccessful() is reached only if the insert did not throw; endTransaction() in finally runs on both paths.
    try {
      // If doc collides with a stored row on a unique key, the OR REPLACE clause swaps the old row
      // out, so the same id inserted twice leaves a single row.
      insertAdapter.insert(doc);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public ShareSummary getDocument(final String id) {
    final String _sql = "SELECT * from document_table WHERE id=?";
    // acquire hands out a pooled query sized for one argument. It has to be given back with
    // release(), which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column positions are looked up by name once per query. A missing column throws before any
      // row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfShareId = CursorUtil.getColumnIndexOrThrow(_cursor, "share_id");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfUnreads = CursorUtil.getColumnIndexOrThrow(_cursor, "unreads");
      final ShareSummary _result;
      // Only the first row is mapped. When no row matches, the method returns null rather than an
      // empty object. A null id binds NULL, and id=NULL is never true in SQL, so that case returns
      // null as well.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpShareId;
        if (_cursor.isNull(_cursorIndexOfShareId)) {
          _tmpShareId = null;
        } else {
          _tmpShareId = _cursor.getString(_cursorIndexOfShareId);
        }
        final Long _tmpDate;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmpDate = null;
        } else {
          _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        }
        final String _tmpUnreads;
        if (_cursor.isNull(_cursorIndexOfUnreads)) {
          _tmpUnreads = null;
        } else {
          _tmpUnreads = _cursor.getString(_cursorIndexOfUnreads);
        }
        _result = new ShareSummary(_tmpId,_tmpShareId,_tmpDate,_tmpUnreads);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and release() is called in finally, so neither step is skipped when mapping
      // a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ShareSummary> getAllDocuments() {
    // Rows come back sorted by id in ascending order.
    final String _sql = "SELECT * from document_table ORDER BY id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfShareId = CursorUtil.getColumnIndexOrThrow(_cursor, "share_id");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfUnreads = CursorUtil.getColumnIndexOrThrow(_cursor, "unreads");
      // The list is pre-sized to the cursor's row count. An empty table gives an empty list, never
      // null.
      final List<ShareSummary> _result = new ArrayList<ShareSummary>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ShareSummary _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpShareId;
        if (_cursor.isNull(_cursorIndexOfShareId)) {
          _tmpShareId = null;
        } else {
          _tmpShareId = _cursor.getString(_cursorIndexOfShareId);
        }
        final Long _tmpDate;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmpDate = null;
        } else {
          _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        }
        final String _tmpUnreads;
        if (_cursor.isNull(_cursorIndexOfUnreads)) {
          _tmpUnreads = null;
        } else {
          _tmpUnreads = _cursor.getString(_cursorIndexOfUnreads);
        }
        _item = new ShareSummary(_tmpId,_tmpShareId,_tmpDate,_tmpUnreads);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateDocumentName(final String documentId, final String name) {
    database.assertNotSuspendingTransaction();
    // Binding follows the SQL text: name goes into unreads at index 1 and documentId into the
    // WHERE clause at index 2. A documentId that matches no row changes nothing and does not
    // throw.
    final SupportSQLiteStatement _stmt = updateUnreadsStatement.acquire();
    int _argIndex = 1;
    if (name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, name);
    }
    _argIndex = 2;
    if (documentId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, documentId);
    }
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      // release(_stmt) comes after endTransaction in finally, so the shared statement is handed
      // back whether the update succeeded or threw.
      updateUnreadsStatement.release(_stmt);
    }
  }

  @Override
  public LiveData<ShareSummary> observeDocuments() {
    // Picks the single row with the greatest date. The Callable yields null while the table is
    // empty.
    final String _sql = "SELECT * from document_table ORDER BY date DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The tracker runs call() again each time document_table is invalidated by an insert, update
    // or delete, so observers receive the newest row after every change.
    return database.getInvalidationTracker().createLiveData(new String[]{"document_table"}, false, new Callable<ShareSummary>() {
      @Override
      public ShareSummary call() throws Exception {
        // call() closes only its own cursor. release() on the shared _statement is left to finalize(),
        // so the statement outlives any single run of call().
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfShareId = CursorUtil.getColumnIndexOrThrow(_cursor, "share_id");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfUnreads = CursorUtil.getColumnIndexOrThrow(_cursor, "unreads");
          final ShareSummary _result;
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpShareId;
            if (_cursor.isNull(_cursorIndexOfShareId)) {
              _tmpShareId = null;
            } else {
              _tmpShareId = _cursor.getString(_cursorIndexOfShareId);
            }
            final Long _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            }
            final String _tmpUnreads;
            if (_cursor.isNull(_cursorIndexOfUnreads)) {
              _tmpUnreads = null;
            } else {
              _tmpUnreads = _cursor.getString(_cursorIndexOfUnreads);
            }
            _result = new ShareSummary(_tmpId,_tmpShareId,_tmpDate,_tmpUnreads);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Reports no required type converters for this DAO and returns an empty immutable list.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
