package app.annotation2;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RxRoom;

import app.converter.DateConverter;
import app.review.DocumentInfo;

import g1.l_2;
import g1.m_2;

import i1.b_2;
import i1.c_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import k1.n_2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ReplyDaoImpl implements ReplyDao {
  private final RoomDatabase database;

  private final g1.g_2<DocumentInfo> insertAdapter;

  private final m_2 updateStatement;

  private final m_2 deleteByIdStatement;

  private final m_2 deleteAllStatement;

  public ReplyDaoImpl(final RoomDatabase __db) {
    this.database = __db;
    this.insertAdapter = new g1.g_2<DocumentInfo>(__db) {
      @Override
      public String d() {
        // OR REPLACE: a reply that clashes with an existing row on a unique or primary key
        // replaces it, so re-inserting a reply overwrites all nine columns.
        return "INSERT OR REPLACE INTO `reply_table` (`id`,`author_id`,`author_name`,`in_reply_to`,`contents`,`creation_date`,`date`,`page`,`review_state`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void g(final n_2 statement, final DocumentInfo entity) {
        // Positions 1 to 9 follow the column list in the INSERT text, not the order of the
        // getters' names. Any reordering must change both sides together.
        if (entity.f() == null) {
          statement.w0(1);
        } else {
          statement.v(1, entity.f());
        }
        if (entity.a() == null) {
          statement.w0(2);
        } else {
          statement.v(2, entity.a());
        }
        if (entity.b() == null) {
          statement.w0(3);
        } else {
          statement.v(3, entity.b());
        }
        if (entity.g() == null) {
          statement.w0(4);
        } else {
          statement.v(4, entity.g());
        }
        if (entity.c() == null) {
          statement.w0(5);
        } else {
          statement.v(5, entity.c());
        }
        // Both dates go through DateConverter. A null timestamp takes the other branch instead of
        // being bound as a number.
        final Long _tmp = DateConverter.toTimestamp(entity.d());
        if (_tmp == null) {
          statement.w0(6);
        } else {
          statement.R(6, _tmp);
        }
        final Long _tmp_1 = DateConverter.toTimestamp(entity.e());
        if (_tmp_1 == null) {
          statement.w0(7);
        } else {
          statement.R(7, _tmp_1);
        }
        // Page and review state are bound with no null branch, unlike every other column.
        statement.R(8, entity.h());
        statement.R(9, entity.i());
      }
    };
    this.updateStatement = new m_2(__db) {
      @Override
      public String d() {
        // Only contents, page and date change. Author, in_reply_to, creation_date and review_state
        // keep their stored values.
        final String _query = "UPDATE reply_table SET contents=?, page=?, date=? WHERE id=?";
        return _query;
      }
    };
    this.deleteByIdStatement = new m_2(__db) {
      @Override
      public String d() {
        final String _query = "DELETE FROM reply_table WHERE id = ?";
        return _query;
      }
    };
    this.deleteAllStatement = new m_2(__db) {
      @Override
      public String d() {
        final String _query = "DELETE FROM reply_table";
        return _query;
      }
    };
  }

  @Override
  public void deleteById(final String id) {
    database.d();
    // An id that matches no row deletes nothing and does not throw. f(_stmt) sits in finally, so
    // it follows the delete even when the delete fails.
    final n_2 _stmt = deleteByIdStatement.a();
    int _argIndex = 1;
    if (id == null) {
      _stmt.w0(_argIndex);
    } else {
      _stmt.v(_argIndex, id);
    }
    database.e();
    try {
      _stmt.A();
      database.D();
    } finally {
      database.j();
      deleteByIdStatement.f(_stmt);
    }
  }

  @Override
  public void insert(final DocumentInfo info) {
    database.d();
    database.e();
    try {
      insertAdapter.i(info);
      database.D();
    } finally {
      database.j();
    }
  }

  @Override
  public void insertAll(final List<DocumentInfo> replies) {
    database.d();
    database.e();
    try {
      // The whole list is written inside one try. One exception from any element skips the single
      // D() call for the entire list.
      insertAdapter.h(replies);
      database.D();
    } finally {
      database.j();
    }
  }

  @Override
  public DocumentInfo findById(final String id) {
    final String _sql = "SELECT * from reply_table WHERE id=?";
    final l_2 _statement = l_2.l(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.w0(_argIndex);
    } else {
      _statement.v(_argIndex, id);
    }
    database.d();
    final Cursor _cursor = c_2.b(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = b_2.e(_cursor, "id");
      final int _cursorIndexOfAuthorId = b_2.e(_cursor, "author_id");
      final int _cursorIndexOfAuthorName = b_2.e(_cursor, "author_name");
      final int _cursorIndexOfInReplyTo = b_2.e(_cursor, "in_reply_to");
      final int _cursorIndexOfContents = b_2.e(_cursor, "contents");
      final int _cursorIndexOfCreationDate = b_2.e(_cursor, "creation_date");
      final int _cursorIndexOfDate = b_2.e(_cursor, "date");
      final int _cursorIndexOfPage = b_2.e(_cursor, "page");
      final int _cursorIndexOfState = b_2.e(_cursor, "review_state");
      final DocumentInfo _result;
      if(_cursor.moveToFirst()) {
        // DocumentInfo is built empty and then filled through one setter per column, unlike
        // ShareSummary, which takes its values in the constructor.
        _result = new DocumentInfo();
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _result.o(_tmpId);
        final String _tmpAuthorId;
        if (_cursor.isNull(_cursorIndexOfAuthorId)) {
          _tmpAuthorId = null;
        } else {
          _tmpAuthorId = _cursor.getString(_cursorIndexOfAuthorId);
        }
        _result.j(_tmpAuthorId);
        final String _tmpAuthorName;
        if (_cursor.isNull(_cursorIndexOfAuthorName)) {
          _tmpAuthorName = null;
        } else {
          _tmpAuthorName = _cursor.getString(_cursorIndexOfAuthorName);
        }
        _result.k(_tmpAuthorName);
        final String _tmpInReplyTo;
        if (_cursor.isNull(_cursorIndexOfInReplyTo)) {
          _tmpInReplyTo = null;
        } else {
          _tmpInReplyTo = _cursor.getString(_cursorIndexOfInReplyTo);
        }
        _result.p(_tmpInReplyTo);
        final String _tmpContents;
        if (_cursor.isNull(_cursorIndexOfContents)) {
          _tmpContents = null;
        } else {
          _tmpContents = _cursor.getString(_cursorIndexOfContents);
        }
        _result.l(_tmpContents);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreationDate);
        }
        _result.m(DateConverter.fromTimestamp(_tmp));
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDate);
        }
        _result.n(DateConverter.fromTimestamp(_tmp_1));
        // Page and review_state are read without an isNull check, so a NULL in either column comes
        // back from the cursor as 0.
        final int _tmpPage;
        _tmpPage = _cursor.getInt(_cursorIndexOfPage);
        _result.q(_tmpPage);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfState);
        _result.r(_tmp_2);
      } else {
        // An id with no match yields null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.w();
    }
  }

  @Override
  public mk.f_2<List<DocumentInfo>> observeReplies(final String inReplyTo) {
    // Oldest first, while getReplies returns newest first. A NULL creation_date sorts ahead of all
    // other rows here.
    final String _sql = "SELECT * from reply_table WHERE in_reply_to=? ORDER BY creation_date ASC";
    final l_2 _statement = l_2.l(_sql, 1);
    int _argIndex = 1;
    if (inReplyTo == null) {
      _statement.w0(_argIndex);
    } else {
      _statement.v(_argIndex, inReplyTo);
    }
    // inReplyTo is bound once, above. If call() runs again it reuses that binding, so following a
    // different parent needs a new call to this method.
    return RxRoom.a(database, false, new String[]{"reply_table"}, new Callable<List<DocumentInfo>>() {
      @Override
      public List<DocumentInfo> call() throws Exception {
        final Cursor _cursor = c_2.b(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = b_2.e(_cursor, "id");
          final int _cursorIndexOfAuthorId = b_2.e(_cursor, "author_id");
          final int _cursorIndexOfAuthorName = b_2.e(_cursor, "author_name");
          final int _cursorIndexOfInReplyTo = b_2.e(_cursor, "in_reply_to");
          final int _cursorIndexOfContents = b_2.e(_cursor, "contents");
          final int _cursorIndexOfCreationDate = b_2.e(_cursor, "creation_date");
          final int _cursorIndexOfDate = b_2.e(_cursor, "date");
          final int _cursorIndexOfPage = b_2.e(_cursor, "page");
          final int _cursorIndexOfState = b_2.e(_cursor, "review_state");
          // No replies gives an empty list, not null.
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
            _item.o(_tmpId);
            final String _tmpAuthorId;
            if (_cursor.isNull(_cursorIndexOfAuthorId)) {
              _tmpAuthorId = null;
            } else {
              _tmpAuthorId = _cursor.getString(_cursorIndexOfAuthorId);
            }
            _item.j(_tmpAuthorId);
            final String _tmpAuthorName;
            if (_cursor.isNull(_cursorIndexOfAuthorName)) {
              _tmpAuthorName = null;
            } else {
              _tmpAuthorName = _cursor.getString(_cursorIndexOfAuthorName);
            }
            _item.k(_tmpAuthorName);
            final String _tmpInReplyTo;
            if (_cursor.isNull(_cursorIndexOfInReplyTo)) {
              _tmpInReplyTo = null;
            } else {
              _tmpInReplyTo = _cursor.getString(_cursorIndexOfInReplyTo);
            }
            _item.p(_tmpInReplyTo);
            final String _tmpContents;
            if (_cursor.isNull(_cursorIndexOfContents)) {
              _tmpContents = null;
            } else {
              _tmpContents = _cursor.getString(_cursorIndexOfContents);
            }
            _item.l(_tmpContents);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfCreationDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreationDate);
            }
            _item.m(DateConverter.fromTimestamp(_tmp));
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfDate);
            }
            _item.n(DateConverter.fromTimestamp(_tmp_1));
            final int _tmpPage;
            _tmpPage = _cursor.getInt(_cursorIndexOfPage);
            _item.q(_tmpPage);
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfState);
            _item.r(_tmp_2);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // _statement is handed to w() here instead of in call(), so it stays bound for as long as
      // the Callable lives.
      @Override
      protected void finalize() {
        _statement.w();
      }
    });
  }

  @Override
  public List<DocumentInfo> getReplies(final String inReplyTo) {
    // Newest first, the reverse of observeReplies; NULL creation dates come last.
    final String _sql = "SELECT * from reply_table WHERE in_reply_to=? ORDER BY creation_date DESC";
    final l_2 _statement = l_2.l(_sql, 1);
    int _argIndex = 1;
    if (inReplyTo == null) {
      _statement.w0(_argIndex);
    } else {
      _statement.v(_argIndex, inReplyTo);
    }
    database.d();
    final Cursor _cursor = c_2.b(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = b_2.e(_cursor, "id");
      final int _cursorIndexOfAuthorId = b_2.e(_cursor, "author_id");
      final int _cursorIndexOfAuthorName = b_2.e(_cursor, "author_name");
      final int _cursorIndexOfInReplyTo = b_2.e(_cursor, "in_reply_to");
      final int _cursorIndexOfContents = b_2.e(_cursor, "contents");
      final int _cursorIndexOfCreationDate = b_2.e(_cursor, "creation_date");
      final int _cursorIndexOfDate = b_2.e(_cursor, "date");
      final int _cursorIndexOfPage = b_2.e(_cursor, "page");
      final int _cursorIndexOfState = b_2.e(_cursor, "review_state");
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
        _item.o(_tmpId);
        final String _tmpAuthorId;
        if (_cursor.isNull(_cursorIndexOfAuthorId)) {
          _tmpAuthorId = null;
        } else {
          _tmpAuthorId = _cursor.getString(_cursorIndexOfAuthorId);
        }
        _item.j(_tmpAuthorId);
        final String _tmpAuthorName;
        if (_cursor.isNull(_cursorIndexOfAuthorName)) {
          _tmpAuthorName = null;
        } else {
          _tmpAuthorName = _cursor.getString(_cursorIndexOfAuthorName);
        }
        _item.k(_tmpAuthorName);
        final String _tmpInReplyTo;
        if (_cursor.isNull(_cursorIndexOfInReplyTo)) {
          _tmpInReplyTo = null;
        } else {
          _tmpInReplyTo = _cursor.getString(_cursorIndexOfInReplyTo);
        }
        _item.p(_tmpInReplyTo);
        final String _tmpContents;
        if (_cursor.isNull(_cursorIndexOfContents)) {
          _tmpContents = null;
        } else {
          _tmpContents = _cursor.getString(_cursorIndexOfContents);
        }
        _item.l(_tmpContents);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreationDate);
        }
        _item.m(DateConverter.fromTimestamp(_tmp));
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDate);
        }
        _item.n(DateConverter.fromTimestamp(_tmp_1));
        final int _tmpPage;
        _tmpPage = _cursor.getInt(_cursorIndexOfPage);
        _item.q(_tmpPage);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfState);
        _item.r(_tmp_2);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.w();
    }
  }

  @Override
  public DocumentInfo getLatestReply(final String inReplyTo) {
    // Picks the reply with the newest creation_date. For example, among creation dates 100, 250
    // and NULL it picks 250. SQLite sorts NULL lowest, so a null-dated reply is returned only when
    // all are null-dated. No match yields null, and review_state is not filtered here, unlike
    // observeLatestVisible.
    final String _sql = "SELECT * from reply_table WHERE in_reply_to=? ORDER BY creation_date DESC LIMIT 1";
    final l_2 _statement = l_2.l(_sql, 1);
    int _argIndex = 1;
    if (inReplyTo == null) {
      _statement.w0(_argIndex);
    } else {
      _statement.v(_argIndex, inReplyTo);
    }
    database.d();
    final Cursor _cursor = c_2.b(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = b_2.e(_cursor, "id");
      final int _cursorIndexOfAuthorId = b_2.e(_cursor, "author_id");
      final int _cursorIndexOfAuthorName = b_2.e(_cursor, "author_name");
      final int _cursorIndexOfInReplyTo = b_2.e(_cursor, "in_reply_to");
      final int _cursorIndexOfContents = b_2.e(_cursor, "contents");
      final int _cursorIndexOfCreationDate = b_2.e(_cursor, "creation_date");
      final int _cursorIndexOfDate = b_2.e(_cursor, "date");
      final int _cursorIndexOfPage = b_2.e(_cursor, "page");
      final int _cursorIndexOfState = b_2.e(_cursor, "review_state");
      final DocumentInfo _result;
      if(_cursor.moveToFirst()) {
        _result = new DocumentInfo();
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _result.o(_tmpId);
        final String _tmpAuthorId;
        if (_cursor.isNull(_cursorIndexOfAuthorId)) {
          _tmpAuthorId = null;
        } else {
          _tmpAuthorId = _cursor.getString(_cursorIndexOfAuthorId);
        }
        _result.j(_tmpAuthorId);
        final String _tmpAuthorName;
        if (_cursor.isNull(_cursorIndexOfAuthorName)) {
          _tmpAuthorName = null;
        } else {
          _tmpAuthorName = _cursor.getString(_cursorIndexOfAuthorName);
        }
        _result.k(_tmpAuthorName);
        final String _tmpInReplyTo;
        if (_cursor.isNull(_cursorIndexOfInReplyTo)) {
          _tmpInReplyTo = null;
        } else {
          _tmpInReplyTo = _cursor.getString(_cursorIndexOfInReplyTo);
        }
        _result.p(_tmpInReplyTo);
        final String _tmpContents;
        if (_cursor.isNull(_cursorIndexOfContents)) {
          _tmpContents = null;
        } else {
          _tmpContents = _cursor.getString(_cursorIndexOfContents);
        }
        _result.l(_tmpContents);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreationDate);
        }
        _result.m(DateConverter.fromTimestamp(_tmp));
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDate);
        }
        _result.n(DateConverter.fromTimestamp(_tmp_1));
        final int _tmpPage;
        _tmpPage = _cursor.getInt(_cursorIndexOfPage);
        _result.q(_tmpPage);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfState);
        _result.r(_tmp_2);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.w();
    }
  }

  @Override
  public void updateReply(final String id, final String contents, final int page, final Date date) {
    database.d();
    final n_2 _stmt = updateStatement.a();
    // Binding follows the SQL, not the parameter list: contents at 1, page at 2, date at 3, id at
    // 4. An unknown id updates no row and raises no error.
    int _argIndex = 1;
    if (contents == null) {
      _stmt.w0(_argIndex);
    } else {
      _stmt.v(_argIndex, contents);
    }
    _argIndex = 2;
    _stmt.R(_argIndex, page);
    _argIndex = 3;
    // The date goes through DateConverter, the same as in the insert, so the column holds the same
    // Long form.
    final Long _tmp = DateConverter.toTimestamp(date);
    if (_tmp == null) {
      _stmt.w0(_argIndex);
    } else {
      _stmt.R(_argIndex, _tmp);
    }
    _argIndex = 4;
    if (id == null) {
      _stmt.w0(_argIndex);
    } else {
      _stmt.v(_argIndex, id);
    }
    database.e();
    try {
      _stmt.A();
      database.D();
    } finally {
      database.j();
      updateStatement.f(_stmt);
    }
  }

  @Override
  public mk.f_2<DocumentInfo> observeLatestVisible(final String inReplyTo) {
    // review_state >=0 keeps states 0 and above. A negative state hides the reply, and so does
    // NULL, since NULL >= 0 is not true. For example, with states -1 on the newest reply and 0 on
    // an older one, the older reply is returned.
    final String _sql = "SELECT * from reply_table WHERE in_reply_to=? AND review_state >=0 ORDER BY creation_date DESC LIMIT 1";
    final l_2 _statement = l_2.l(_sql, 1);
    int _argIndex = 1;
    if (inReplyTo == null) {
      _statement.w0(_argIndex);
    } else {
      _statement.v(_argIndex, inReplyTo);
    }
    // Same single binding as observeReplies: the filter value cannot change after this call.
    return RxRoom.a(database, false, new String[]{"reply_table"}, new Callable<DocumentInfo>() {
      @Override
      public DocumentInfo call() throws Exception {
        final Cursor _cursor = c_2.b(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = b_2.e(_cursor, "id");
          final int _cursorIndexOfAuthorId = b_2.e(_cursor, "author_id");
          final int _cursorIndexOfAuthorName = b_2.e(_cursor, "author_name");
          final int _cursorIndexOfInReplyTo = b_2.e(_cursor, "in_reply_to");
          final int _cursorIndexOfContents = b_2.e(_cursor, "contents");
          final int _cursorIndexOfCreationDate = b_2.e(_cursor, "creation_date");
          final int _cursorIndexOfDate = b_2.e(_cursor, "date");
          final int _cursorIndexOfPage = b_2.e(_cursor, "page");
          final int _cursorIndexOfState = b_2.e(_cursor, "review_state");
          final DocumentInfo _result;
          if(_cursor.moveToFirst()) {
            _result = new DocumentInfo();
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            _result.o(_tmpId);
            final String _tmpAuthorId;
            if (_cursor.isNull(_cursorIndexOfAuthorId)) {
              _tmpAuthorId = null;
            } else {
              _tmpAuthorId = _cursor.getString(_cursorIndexOfAuthorId);
            }
            _result.j(_tmpAuthorId);
            final String _tmpAuthorName;
            if (_cursor.isNull(_cursorIndexOfAuthorName)) {
              _tmpAuthorName = null;
            } else {
              _tmpAuthorName = _cursor.getString(_cursorIndexOfAuthorName);
            }
            _result.k(_tmpAuthorName);
            final String _tmpInReplyTo;
            if (_cursor.isNull(_cursorIndexOfInReplyTo)) {
              _tmpInReplyTo = null;
            } else {
              _tmpInReplyTo = _cursor.getString(_cursorIndexOfInReplyTo);
            }
            _result.p(_tmpInReplyTo);
            final String _tmpContents;
            if (_cursor.isNull(_cursorIndexOfContents)) {
              _tmpContents = null;
            } else {
              _tmpContents = _cursor.getString(_cursorIndexOfContents);
            }
            _result.l(_tmpContents);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfCreationDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreationDate);
            }
            _result.m(DateConverter.fromTimestamp(_tmp));
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfDate);
            }
            _result.n(DateConverter.fromTimestamp(_tmp_1));
            final int _tmpPage;
            _tmpPage = _cursor.getInt(_cursorIndexOfPage);
            _result.q(_tmpPage);
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfState);
            _result.r(_tmp_2);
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
        _statement.w();
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
