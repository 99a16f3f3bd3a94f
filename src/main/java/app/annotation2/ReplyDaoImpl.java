/*
 * Stores DocumentInfo records as rows of reply_table and reads them back, grouped by the
 * in_reply_to column. Writes go through an insert adapter or a shared compiled statement, each run
 * inside a transaction that is ended in finally, and shared statements are released in that same
 * finally. Every read maps the same nine columns back onto DocumentInfo setters and converts the
 * two date columns through DateConverter. The blocking reads release their pooled query after one
 * use. observeReplies and observeLatestVisible hand a Callable to RxRoom, which runs it again
 * whenever reply_table changes and keeps the query until the Callable is finalized.
 */
package app.annotation2;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RxRoom;

import app.converter.DateConverter;
import app.review.DocumentInfo;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.Collections;
import io.reactivex.Flowable;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ReplyDaoImpl implements ReplyDao {
  // The single database handle shared by the adapter, the three statements and every query below.
  private final RoomDatabase database;

  // Writes a DocumentInfo into all nine columns with INSERT OR REPLACE, so a row that collides
  // with a stored row on a unique key replaces that row.
  private final EntityInsertionAdapter<DocumentInfo> insertAdapter;

  // Shared compiled UPDATE of contents, page and date for one id. updateReply binds its four
  // arguments in that order and releases the statement in finally.
  private final SharedSQLiteStatement updateStatement;

  // Shared compiled DELETE of the row with one id, used by deleteById.
  private final SharedSQLiteStatement deleteByIdStatement;

  // Compiled DELETE with no WHERE clause, which clears all of reply_table when it runs.
  private final SharedSQLiteStatement deleteAllStatement;

  public ReplyDaoImpl(final RoomDatabase __db) {
    this.database = __db;
    this.insertAdapter = new EntityInsertionAdapter<DocumentInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `reply_table` (`id`,`author_id`,`author_name`,`in_reply_to`,`contents`,`creation_date`,`date`,`page`,`review_state`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final DocumentInfo entity) {
        // Getters map to columns as follows: getKey to id, getTitle to author_id, getAuthor to
        // author_name, getPath to in_reply_to, getMimeType to contents, the two dates to
        // creation_date and date, getVersion to page and getSize to review_state. The readers
        // below apply the same mapping in reverse, so any change here must be made there too.
        if (entity.getKey() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getKey());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getTitle());
        }
        if (entity.getAuthor() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getAuthor());
        }
        if (entity.getPath() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getPath());
        }
        if (entity.getMimeType() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getMimeType());
        }
        // Each date is turned into a Long by DateConverter. A null result binds SQL NULL;
        // otherwise the timestamp is stored as an integer.
        final Long _tmp = DateConverter.dateToTimestamp(entity.getCreatedDate());
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, _tmp);
        }
        final Long _tmp_1 = DateConverter.dateToTimestamp(entity.getModifiedDate());
        if (_tmp_1 == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp_1);
        }
        // page and review_state are bound with no null check, so these two columns always receive
        // a number from this adapter.
        statement.bindLong(8, entity.getVersion());
        statement.bindLong(9, entity.getSize());
      }
    };
    this.updateStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE reply_table SET contents=?, page=?, date=? WHERE id=?";
        return _query;
      }
    };
    this.deleteByIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM reply_table WHERE id = ?";
        return _query;
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM reply_table";
        return _query;
      }
    };
  }

  @Override
  public void deleteById(final String id) {
    database.assertNotSuspendingTransaction();
    // An id that matches no row deletes nothing and does not throw. release(_stmt) sits in finally, so
    // it follows the delete even when the delete fails.
    final SupportSQLiteStatement _stmt = deleteByIdStatement.acquire();
    int _argIndex = 1;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteByIdStatement.release(_stmt);
    }
  }

  @Override
  public void insert(final DocumentInfo info) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // A reply whose unique key matches a stored row overwrites that row instead of failing.
      insertAdapter.insert(info);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<DocumentInfo> replies) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // The whole list is written inside one try. One exception from any element skips the single
      // setTransactionSuccessful() call for the entire list.
      insertAdapter.insert(replies);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public DocumentInfo findById(final String id) {
    final String _sql = "SELECT * from reply_table WHERE id=?";
    // The query comes from a pool with one argument slot. The finally block below returns it with
    // release().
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
      // Column positions are resolved by name once. A missing column throws before any row is
      // mapped.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAuthorId = CursorUtil.getColumnIndexOrThrow(_cursor, "author_id");
      final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "author_name");
      final int _cursorIndexOfInReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "in_reply_to");
      final int _cursorIndexOfContents = CursorUtil.getColumnIndexOrThrow(_cursor, "contents");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_date");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "review_state");
      final DocumentInfo _result;
      // Only the first matching row is mapped. With no match, including a null id (id=NULL is
      // never true in SQL), the method returns null.
      if(_cursor.moveToFirst()) {
        // The object is created empty and filled through setters. Each column therefore ends up in
        // whatever field its setter writes, following the same mapping the adapter uses.
        _result = new DocumentInfo();
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _result.setKey(_tmpId);
        final String _tmpAuthorId;
        if (_cursor.isNull(_cursorIndexOfAuthorId)) {
          _tmpAuthorId = null;
        } else {
          _tmpAuthorId = _cursor.getString(_cursorIndexOfAuthorId);
        }
        _result.setTitle(_tmpAuthorId);
        final String _tmpAuthorName;
        if (_cursor.isNull(_cursorIndexOfAuthorName)) {
          _tmpAuthorName = null;
        } else {
          _tmpAuthorName = _cursor.getString(_cursorIndexOfAuthorName);
        }
        _result.setAuthor(_tmpAuthorName);
        final String _tmpInReplyTo;
        if (_cursor.isNull(_cursorIndexOfInReplyTo)) {
          _tmpInReplyTo = null;
        } else {
          _tmpInReplyTo = _cursor.getString(_cursorIndexOfInReplyTo);
        }
        _result.setPath(_tmpInReplyTo);
        final String _tmpContents;
        if (_cursor.isNull(_cursorIndexOfContents)) {
          _tmpContents = null;
        } else {
          _tmpContents = _cursor.getString(_cursorIndexOfContents);
        }
        _result.setMimeType(_tmpContents);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreationDate);
        }
        // The stored Long, or null when the column is NULL, is passed to
        // DateConverter.fromTimestamp to get back a Date.
        _result.setCreatedDate(DateConverter.fromTimestamp(_tmp));
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDate);
        }
        _result.setModifiedDate(DateConverter.fromTimestamp(_tmp_1));
        final int _tmpPage;
        // page and review_state are read with getInt and have no isNull branch, unlike the other
        // seven columns.
        _tmpPage = _cursor.getInt(_cursorIndexOfPage);
        _result.setVersion(_tmpPage);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfState);
        _result.setSize(_tmp_2);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flowable<List<DocumentInfo>> observeReplies(final String inReplyTo) {
    // Replies come oldest first by creation_date. A null inReplyTo binds NULL, and
    // in_reply_to=NULL matches no row, so the stream emits empty lists.
    final String _sql = "SELECT * from reply_table WHERE in_reply_to=? ORDER BY creation_date ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (inReplyTo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, inReplyTo);
    }
    // createFlowable runs call() again whenever reply_table is invalidated. Subscribers then get
    // the whole thread again after any write to the table, including writes that touch other
    // threads.
    return RxRoom.createFlowable(database, false, new String[]{"reply_table"}, new Callable<List<DocumentInfo>>() {
      @Override
      public List<DocumentInfo> call() throws Exception {
        // Each rerun opens its own cursor on the already bound query and closes it in finally,
        // leaving the query ready for the next run.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAuthorId = CursorUtil.getColumnIndexOrThrow(_cursor, "author_id");
          final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "author_name");
          final int _cursorIndexOfInReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "in_reply_to");
          final int _cursorIndexOfContents = CursorUtil.getColumnIndexOrThrow(_cursor, "contents");
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_date");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "review_state");
          // The list is pre-sized to the row count and is empty, not null, when the thread has no
          // replies.
          final List<DocumentInfo> _result = new ArrayList<DocumentInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DocumentInfo _item;
            _item = new DocumentInfo();
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            _item.setKey(_tmpId);
            final String _tmpAuthorId;
            if (_cursor.isNull(_cursorIndexOfAuthorId)) {
              _tmpAuthorId = null;
            } else {
              _tmpAuthorId = _cursor.getString(_cursorIndexOfAuthorId);
            }
            _item.setTitle(_tmpAuthorId);
            final String _tmpAuthorName;
            if (_cursor.isNull(_cursorIndexOfAuthorName)) {
              _tmpAuthorName = null;
            } else {
              _tmpAuthorName = _cursor.getString(_cursorIndexOfAuthorName);
            }
            _item.setAuthor(_tmpAuthorName);
            final String _tmpInReplyTo;
            if (_cursor.isNull(_cursorIndexOfInReplyTo)) {
              _tmpInReplyTo = null;
            } else {
              _tmpInReplyTo = _cursor.getString(_cursorIndexOfInReplyTo);
            }
            _item.setPath(_tmpInReplyTo);
            final String _tmpContents;
            if (_cursor.isNull(_cursorIndexOfContents)) {
              _tmpContents = null;
            } else {
              _tmpContents = _cursor.getString(_cursorIndexOfContents);
            }
            _item.setMimeType(_tmpContents);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfCreationDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreationDate);
            }
            _item.setCreatedDate(DateConverter.fromTimestamp(_tmp));
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfDate);
            }
            _item.setModifiedDate(DateConverter.fromTimestamp(_tmp_1));
            final int _tmpPage;
            _tmpPage = _cursor.getInt(_cursorIndexOfPage);
            _item.setVersion(_tmpPage);
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfState);
            _item.setSize(_tmp_2);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // _statement is handed to release() here instead of in call(), so it stays bound for as long as
      // the Callable lives.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<DocumentInfo> getReplies(final String inReplyTo) {
    // Same filter as observeReplies, but newest first and read only once. The query is released in
    // finally as soon as the list is built.
    final String _sql = "SELECT * from reply_table WHERE in_reply_to=? ORDER BY creation_date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (inReplyTo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, inReplyTo);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAuthorId = CursorUtil.getColumnIndexOrThrow(_cursor, "author_id");
      final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "author_name");
      final int _cursorIndexOfInReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "in_reply_to");
      final int _cursorIndexOfContents = CursorUtil.getColumnIndexOrThrow(_cursor, "contents");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_date");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "review_state");
      final List<DocumentInfo> _result = new ArrayList<DocumentInfo>(_cursor.getCount());
      // Each row becomes a new DocumentInfo filled by the same column-to-setter mapping as
      // findById.
      while(_cursor.moveToNext()) {
        final DocumentInfo _item;
        _item = new DocumentInfo();
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _item.setKey(_tmpId);
        final String _tmpAuthorId;
        if (_cursor.isNull(_cursorIndexOfAuthorId)) {
          _tmpAuthorId = null;
        } else {
          _tmpAuthorId = _cursor.getString(_cursorIndexOfAuthorId);
        }
        _item.setTitle(_tmpAuthorId);
        final String _tmpAuthorName;
        if (_cursor.isNull(_cursorIndexOfAuthorName)) {
          _tmpAuthorName = null;
        } else {
          _tmpAuthorName = _cursor.getString(_cursorIndexOfAuthorName);
        }
        _item.setAuthor(_tmpAuthorName);
        final String _tmpInReplyTo;
        if (_cursor.isNull(_cursorIndexOfInReplyTo)) {
          _tmpInReplyTo = null;
        } else {
          _tmpInReplyTo = _cursor.getString(_cursorIndexOfInReplyTo);
        }
        _item.setPath(_tmpInReplyTo);
        final String _tmpContents;
        if (_cursor.isNull(_cursorIndexOfContents)) {
          _tmpContents = null;
        } else {
          _tmpContents = _cursor.getString(_cursorIndexOfContents);
        }
        _item.setMimeType(_tmpContents);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreationDate);
        }
        _item.setCreatedDate(DateConverter.fromTimestamp(_tmp));
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDate);
        }
        _item.setModifiedDate(DateConverter.fromTimestamp(_tmp_1));
        final int _tmpPage;
        _tmpPage = _cursor.getInt(_cursorIndexOfPage);
        _item.setVersion(_tmpPage);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfState);
        _item.setSize(_tmp_2);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DocumentInfo getLatestReply(final String inReplyTo) {
    // DESC with LIMIT 1 keeps only the reply with the latest creation_date. When two replies share
    // that date, this query does not say which one is returned.
    final String _sql = "SELECT * from reply_table WHERE in_reply_to=? ORDER BY creation_date DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (inReplyTo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, inReplyTo);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAuthorId = CursorUtil.getColumnIndexOrThrow(_cursor, "author_id");
      final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "author_name");
      final int _cursorIndexOfInReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "in_reply_to");
      final int _cursorIndexOfContents = CursorUtil.getColumnIndexOrThrow(_cursor, "contents");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_date");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "review_state");
      final DocumentInfo _result;
      // Returns null when inReplyTo has no replies or is null.
      if(_cursor.moveToFirst()) {
        _result = new DocumentInfo();
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _result.setKey(_tmpId);
        final String _tmpAuthorId;
        if (_cursor.isNull(_cursorIndexOfAuthorId)) {
          _tmpAuthorId = null;
        } else {
          _tmpAuthorId = _cursor.getString(_cursorIndexOfAuthorId);
        }
        _result.setTitle(_tmpAuthorId);
        final String _tmpAuthorName;
        if (_cursor.isNull(_cursorIndexOfAuthorName)) {
          _tmpAuthorName = null;
        } else {
          _tmpAuthorName = _cursor.getString(_cursorIndexOfAuthorName);
        }
        _result.setAuthor(_tmpAuthorName);
        final String _tmpInReplyTo;
        if (_cursor.isNull(_cursorIndexOfInReplyTo)) {
          _tmpInReplyTo = null;
        } else {
          _tmpInReplyTo = _cursor.getString(_cursorIndexOfInReplyTo);
        }
        _result.setPath(_tmpInReplyTo);
        final String _tmpContents;
        if (_cursor.isNull(_cursorIndexOfContents)) {
          _tmpContents = null;
        } else {
          _tmpContents = _cursor.getString(_cursorIndexOfContents);
        }
        _result.setMimeType(_tmpContents);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreationDate);
        }
        _result.setCreatedDate(DateConverter.fromTimestamp(_tmp));
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDate);
        }
        _result.setModifiedDate(DateConverter.fromTimestamp(_tmp_1));
        final int _tmpPage;
        _tmpPage = _cursor.getInt(_cursorIndexOfPage);
        _result.setVersion(_tmpPage);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfState);
        _result.setSize(_tmp_2);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateReply(final String id, final String contents, final int page, final Date date) {
    database.assertNotSuspendingTransaction();
    // Arguments are bound in SQL order: contents at 1, page at 2, date at 3, id at 4. For example,
    // updateReply("r1", "hi", 3, d) sets contents to "hi", page to 3 and date to d's timestamp on
    // row r1. An id that matches no row updates nothing.
    final SupportSQLiteStatement _stmt = updateStatement.acquire();
    int _argIndex = 1;
    if (contents == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, contents);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, page);
    _argIndex = 3;
    // When the converter returns null, the date column is set to SQL NULL.
    final Long _tmp = DateConverter.dateToTimestamp(date);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 4;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      // The shared statement is released in finally after the transaction ends, so it is given
      // back on both success and failure.
      updateStatement.release(_stmt);
    }
  }

  @Override
  public Flowable<DocumentInfo> observeLatestVisible(final String inReplyTo) {
    // Only rows with review_state 0 or higher qualify, and among those the newest creation_date
    // wins. For example, a newer reply with review_state -1 is skipped and an older one with 0 is
    // chosen.
    final String _sql = "SELECT * from reply_table WHERE in_reply_to=? AND review_state >=0 ORDER BY creation_date DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (inReplyTo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, inReplyTo);
    }
    // RxRoom runs call() again on every change to reply_table. call() yields null when no reply
    // with review_state 0 or higher exists.
    return RxRoom.createFlowable(database, false, new String[]{"reply_table"}, new Callable<DocumentInfo>() {
      @Override
      public DocumentInfo call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAuthorId = CursorUtil.getColumnIndexOrThrow(_cursor, "author_id");
          final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "author_name");
          final int _cursorIndexOfInReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "in_reply_to");
          final int _cursorIndexOfContents = CursorUtil.getColumnIndexOrThrow(_cursor, "contents");
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_date");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "review_state");
          final DocumentInfo _result;
          if(_cursor.moveToFirst()) {
            _result = new DocumentInfo();
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            _result.setKey(_tmpId);
            final String _tmpAuthorId;
            if (_cursor.isNull(_cursorIndexOfAuthorId)) {
              _tmpAuthorId = null;
            } else {
              _tmpAuthorId = _cursor.getString(_cursorIndexOfAuthorId);
            }
            _result.setTitle(_tmpAuthorId);
            final String _tmpAuthorName;
            if (_cursor.isNull(_cursorIndexOfAuthorName)) {
              _tmpAuthorName = null;
            } else {
              _tmpAuthorName = _cursor.getString(_cursorIndexOfAuthorName);
            }
            _result.setAuthor(_tmpAuthorName);
            final String _tmpInReplyTo;
            if (_cursor.isNull(_cursorIndexOfInReplyTo)) {
              _tmpInReplyTo = null;
            } else {
              _tmpInReplyTo = _cursor.getString(_cursorIndexOfInReplyTo);
            }
            _result.setPath(_tmpInReplyTo);
            final String _tmpContents;
            if (_cursor.isNull(_cursorIndexOfContents)) {
              _tmpContents = null;
            } else {
              _tmpContents = _cursor.getString(_cursorIndexOfContents);
            }
            _result.setMimeType(_tmpContents);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfCreationDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreationDate);
            }
            _result.setCreatedDate(DateConverter.fromTimestamp(_tmp));
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfDate);
            }
            _result.setModifiedDate(DateConverter.fromTimestamp(_tmp_1));
            final int _tmpPage;
            _tmpPage = _cursor.getInt(_cursorIndexOfPage);
            _result.setVersion(_tmpPage);
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfState);
            _result.setSize(_tmp_2);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Every rerun of call() reuses this bound query, so it goes back to the pool only when the
      // Callable itself is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Reports no converters through this hook. The DateConverter calls above are made directly
  // inside the methods.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
