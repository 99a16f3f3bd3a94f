package app.annotation2;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import app.review.AuthorRef;

import g1.l_2;
import g1.m_2;

import i1.b_2;
import i1.c_2;
import i1.f_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import k1.n_2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LastAnnotationDaoImpl implements LastAnnotationDao {
  private final RoomDatabase database;

  private final g1.g_2<AuthorRef> insertAdapter;

  private final m_2 deleteAllStatement;

  public LastAnnotationDaoImpl(final RoomDatabase __db) {
    this.database = __db;
    this.insertAdapter = new g1.g_2<AuthorRef>(__db) {
      @Override
      public String d() {
        // OR REPLACE: a row clashing on a unique or primary key is replaced in full, including
        // columns the new entity leaves null.
        return "INSERT OR REPLACE INTO `last_annotation_table` (`id`,`xfdf`,`date`) VALUES (?,?,?)";
      }

      @Override
      public void g(final n_2 statement, final AuthorRef entity) {
        if (entity.b() == null) {
          statement.w0(1);
        } else {
          statement.v(1, entity.b());
        }
        if (entity.c() == null) {
          statement.w0(2);
        } else {
          statement.v(2, entity.c());
        }
        if (entity.a() == null) {
          statement.w0(3);
        } else {
          statement.R(3, entity.a());
        }
      }
    };
    this.deleteAllStatement = new m_2(__db) {
      @Override
      public String d() {
        final String _query = "DELETE FROM last_annotation_table";
        return _query;
      }
    };
  }

  @Override
  public void deleteByIds(final List<String> ids) {
    database.d();
    final StringBuilder _stringBuilder = f_2.b();
    _stringBuilder.append("DELETE FROM last_annotation_table WHERE id IN (");
    // One placeholder per id. For example, three ids give three placeholders, bound at positions
    // 1, 2 and 3 below. A null list throws NullPointerException at size() before the delete runs.
    f_2.a(_stringBuilder, ids.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The statement is built from the text above on each call rather than kept in a field, because
    // the text changes with the list size.
    final n_2 _stmt = database.g(_sql);
    int _argIndex = 1;
    // _argIndex advances for every element, nulls included, so positions stay aligned with the
    // placeholders.
    for (String _item : ids) {
      if (_item == null) {
        _stmt.w0(_argIndex);
      } else {
        _stmt.v(_argIndex, _item);
      }
      _argIndex++;
    }
    database.e();
    try {
      _stmt.A();
      database.D();
    } finally {
      database.j();
    }
  }

  @Override
  public void insert(final AuthorRef annotation) {
    database.d();
    database.e();
    try {
      insertAdapter.i(annotation);
      database.D();
    } finally {
      database.j();
    }
  }

  @Override
  public LiveData<List<AuthorRef>> observeAll() {
    final String _sql = "SELECT * from last_annotation_table ORDER BY date ASC";
    final l_2 _statement = l_2.l(_sql, 0);
    return database.m().e(new String[]{"last_annotation_table"}, false, new Callable<List<AuthorRef>>() {
      @Override
      public List<AuthorRef> call() throws Exception {
        final Cursor _cursor = c_2.b(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = b_2.e(_cursor, "id");
          final int _cursorIndexOfXfdf = b_2.e(_cursor, "xfdf");
          final int _cursorIndexOfDate = b_2.e(_cursor, "date");
          // No rows gives an empty list, not null.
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
