/*
 * Implements ReviewStateDao on a RoomDatabase. The constructor builds one upsert adapter and two
 * shared UPDATE statements, and later writes reuse them. Every read goes through the read helper,
 * which maps the first cursor row to a Member or returns null when there is no row. The one-shot
 * reads free their query after use, while the LiveData read keeps its query so it can be run
 * again. Each write runs in its own transaction and must not be called while a suspending
 * transaction is open.
 */
package app.annotation2;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.review.Member;

import java.util.concurrent.Callable;

/**
 * Reads and writes member_table (id, name, date, role, enabled). The current user is the
 * enabled member saved last.
 */
public final class ReviewStateDaoImpl implements ReviewStateDao {
  /**
   * Picks the enabled row with the newest date. When no row is enabled the cursor is empty and
   * read returns null.
   */
  private static final String CURRENT = "SELECT * from member_table WHERE enabled=1 ORDER BY date DESC LIMIT 1";

  private final RoomDatabase database;

  private final EntityInsertionAdapter<Member> insertAdapter;

  private final SharedSQLiteStatement setFlagStatement;

  private final SharedSQLiteStatement setRoleStatement;

  public ReviewStateDaoImpl(final RoomDatabase __db) {
    this.database = __db;
    // INSERT OR REPLACE makes saveState an upsert: a member whose id already exists replaces the
    // old row instead of failing on the key.
    this.insertAdapter = new EntityInsertionAdapter<Member>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `member_table` (`id`,`name`,`date`,`role`,`enabled`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Member entity) {
        bindString(statement, 1, entity.getUserId());
        bindString(statement, 2, entity.getDisplayName());
        if (entity.getGroupId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getGroupId());
        }
        bindString(statement, 4, entity.getRole());
        // Booleans are stored as 0 or 1, which matches the != 0 test in read.
        statement.bindLong(5, entity.isEnabled() ? 1 : 0);
      }
    };
    // A SharedSQLiteStatement compiles its UPDATE once and hands the same statement out on each
    // acquire, so every use must release it; execute does this.
    this.setFlagStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE member_table SET enabled=? WHERE id=?";
      }
    };
    this.setRoleStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE member_table SET role=? WHERE id=?";
      }
    };
  }

  /**
   * SQLite needs bindNull for a null string, so every nullable text parameter is bound through
   * this helper.
   */
  private static void bindString(SupportSQLiteProgram statement, int index, String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  @Override
  public LiveData<Member> observeState() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(CURRENT, 0);
    // Room reruns this same query object each time member_table changes, so read is told not to
    // release it. The false argument runs the callable outside a transaction.
    return database.getInvalidationTracker().createLiveData(new String[]{"member_table"}, false, new Callable<Member>() {
      @Override
      public Member call() {
        return read(_statement, false);
      }
    });
  }

  @Override
  public Member getState() {
    database.assertNotSuspendingTransaction();
    return read(RoomSQLiteQuery.acquire(CURRENT, 0), true);
  }

  @Override
  public Member getStateFor(final String id) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from member_table WHERE id=?", 1);
    bindString(_statement, 1, id);
    database.assertNotSuspendingTransaction();
    return read(_statement, true);
  }

  /**
   * Only the first row is mapped, and columns are looked up by name so column order does not
   * matter; a NULL date becomes a null Long. The release flag says whether the query goes back to
   * Room's pool once the cursor is closed.
   */
  private Member read(final RoomSQLiteQuery _statement, final boolean release) {
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      if (!_cursor.moveToFirst()) {
        return null;
      }
      final int _date = _cursor.getColumnIndexOrThrow("date");
      final Member _result = new Member(
          _cursor.getString(_cursor.getColumnIndexOrThrow("id")),
          _cursor.getString(_cursor.getColumnIndexOrThrow("name")),
          _cursor.isNull(_date) ? null : _cursor.getLong(_date),
          _cursor.getString(_cursor.getColumnIndexOrThrow("role")));
      _result.setEnabled(_cursor.getInt(_cursor.getColumnIndexOrThrow("enabled")) != 0);
      return _result;
    } finally {
      _cursor.close();
      if (release) {
        _statement.release();
      }
    }
  }

  @Override
  public void setFlag(final String username, final boolean visible) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = setFlagStatement.acquire();
    // The visible argument is written into enabled, so passing false removes that member from the
    // current-user query.
    _stmt.bindLong(1, visible ? 1 : 0);
    bindString(_stmt, 2, username);
    execute(setFlagStatement, _stmt);
  }

  @Override
  public void saveState(final Member state) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // If insert throws, endTransaction runs without setTransactionSuccessful and the transaction
      // rolls back.
      insertAdapter.insert(state);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Sets the role of the member with id name.
   */
  @Override
  public void setValue(final String name, final String value) {
    // update binds value first and id second, matching role=? WHERE id=?, so these arguments are
    // passed in the reverse order of this method's parameters.
    update(setRoleStatement, value, name);
  }

  private void update(final SharedSQLiteStatement statement, final String value, final String id) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = statement.acquire();
    bindString(_stmt, 1, value);
    bindString(_stmt, 2, id);
    execute(statement, _stmt);
  }

  /**
   * The statement is released in finally, so the shared statement is returned even when the update
   * throws.
   */
  private void execute(final SharedSQLiteStatement statement, final SupportSQLiteStatement _stmt) {
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      statement.release(_stmt);
    }
  }
}
