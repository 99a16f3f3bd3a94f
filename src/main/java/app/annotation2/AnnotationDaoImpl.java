/*
 * Stores Annotation objects in annotation_table through Room and reads them back, either once on
 * the calling thread or as Flowables that rerun their query when the table changes. There are two
 * write paths. The insertion adapter binds all 23 columns of an Annotation for INSERT OR REPLACE.
 * The SharedSQLiteStatement fields each update or delete a few columns, matched by id or
 * author_id. Each write acquires its statement, binds it, runs it in its own transaction and then
 * releases it. Each reader resolves every column index once, then copies rows into new Annotation
 * objects, turning stored Long timestamps back into Dates with DateConverter.
 */
package app.annotation2;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RxRoom;

import app.review.Annotation;
import app.converter.DateConverter;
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

/**
 * Reads and writes annotation_table. Every column appears in four places: the INSERT text, the
 * binder bind, and the three row readers. Adding or renaming a column means changing all four, or a
 * reader will look up a name the table lacks.
 */
public final class AnnotationDaoImpl implements AnnotationDao {
    /**
     * Supplied by the caller and shared by every statement below: write methods check it and open
     * transactions on it, and each reader queries through it.
     */
    private final RoomDatabase database;

    /**
     * Holds the compiled INSERT OR REPLACE and calls bind once per entity. Both insertAnnotations
     * and saveAnnotation go through it, each wrapping the call in its own transaction.
     */
    private final EntityInsertionAdapter<Annotation> insertionAdapter;

    /**
     * Backs updateAnnotationContent. It rewrites seven columns of the row matched by id (xfdf, at,
     * date, contents, y_pos, color, opacity) and leaves author, reply, unread, review and
     * server_id columns as they were.
     */
    private final SharedSQLiteStatement updateContent;

    /**
     * Backs updateAnnotationReply and sets only the three last_reply columns of the row whose id
     * matches.
     */
    private final SharedSQLiteStatement updateReply;

    /**
     * Backs updateUnreads, which writes unreads and unread_count in a single statement so the pair
     * changes together.
     */
    private final SharedSQLiteStatement updateUnreads;

    /**
     * Backs updateReviewState and changes only the review_state integer of one row.
     */
    private final SharedSQLiteStatement updateReviewState;

    private final SharedSQLiteStatement updateServerId;

    /**
     * Backs updateAuthorName. Unlike the other updates it matches on author_id, so one call can
     * rename the author on many rows at once, or on none.
     */
    private final SharedSQLiteStatement updateAuthorName;

    /**
     * Backs clearUnreads. The values 0 and NULL are part of the SQL text itself, so only the id is
     * bound.
     */
    private final SharedSQLiteStatement clearUnreads;

    /**
     * Backs deleteAnnotation, which removes every row whose id equals the bound value.
     */
    private final SharedSQLiteStatement deleteById;

    private final SharedSQLiteStatement deleteAll;

    /**
     * No SQL is compiled here. Each createQuery text is handed to Room only when its statement is
     * first acquired, so a typo in a query surfaces on first use, not at construction.
     */
    public AnnotationDaoImpl(final RoomDatabase __db) {
        this.database = __db;
        // An anonymous subclass: createQuery supplies the SQL once and bind fills it for one
        // entity at a time.
        this.insertionAdapter = new EntityInsertionAdapter<Annotation>(__db) {
            @Override
            public String createQuery() {
                // The 23 placeholders match the 23 listed columns by position, so bind must put
                // the value for the nth column at index n. Reordering this column list without
                // reordering bind writes values into the wrong columns without any error.
                return "INSERT OR REPLACE INTO `annotation_table` (`id`,`document_id`,`author_id`,`author_name`,`parent`,`in_reply_to`,`xfdf`,`contents`,`at`,`creation_date`,`date`,`last_reply_author`,`last_reply_contents`,`last_reply_date`,`y_pos`,`page`,`type`,`color`,`opacity`,`unread_count`,`unreads`,`review_state`,`server_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Annotation entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
                if (entity.getDocumentId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getDocumentId());
                }
                if (entity.getAuthorId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getAuthorId());
                }
                if (entity.getAuthorName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getAuthorName());
                }
                if (entity.getParent() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getParent());
                }
                if (entity.getInReplyTo() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getInReplyTo());
                }
                if (entity.getText() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getText());
                }
                // From here the property names and column names no longer line up: getNote fills
                // contents (8) and getName fills at (9), and the readers reverse the same
                // pairings.
                if (entity.getNote() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getNote());
                }
                if (entity.getName() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getName());
                }
                // Dates are stored as the Long from DateConverter.dateToTimestamp. A null from the
                // converter takes the bindNull branch, the same as a null string does.
                final Long _tmp = DateConverter.dateToTimestamp(entity.getCreationDate());
                if (_tmp == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindLong(10, _tmp);
                }
                final Long _tmp_1 = DateConverter.dateToTimestamp(entity.getDate());
                if (_tmp_1 == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindLong(11, _tmp_1);
                }
                // getReference, getSubject and getModifiedDate fill the three last_reply columns
                // at positions 12 to 14. These are the same columns that updateAnnotationReply
                // rewrites.
                if (entity.getReference() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getReference());
                }
                if (entity.getSubject() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getSubject());
                }
                final Long _tmp_2 = DateConverter.dateToTimestamp(entity.getModifiedDate());
                if (_tmp_2 == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindLong(14, _tmp_2);
                }
                // Positions 15 to 20 and 22 are bound directly with no null branch. getOpacity
                // goes in through bindDouble but is read back with getFloat, so 0.5f is stored as
                // 0.5 and returns as 0.5f.
                statement.bindDouble(15, entity.getYPos());
                statement.bindLong(16, entity.getPage());
                statement.bindLong(17, entity.getType());
                statement.bindLong(18, entity.getColor());
                statement.bindDouble(19, entity.getOpacity());
                // getRotation is stored in unread_count (20), and the readers fill setRotation
                // from that column. As a result, clearUnreads and updateUnreads change the value
                // that comes back as rotation.
                statement.bindLong(20, entity.getRotation());
                // getTitle fills unreads (21), the column that clearUnreads sets to NULL and
                // updateUnreads overwrites.
                if (entity.getTitle() == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, entity.getTitle());
                }
                // getSortOrder fills review_state (22), the column written by updateReviewState.
                statement.bindLong(22, entity.getSortOrder());
                // getMarkup fills server_id (23), the last placeholder.
                if (entity.getMarkup() == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, entity.getMarkup());
                }

            }
        };
        this.updateContent = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The placeholders run xfdf, at, date, contents, y_pos, color, opacity, id. This
                // is not the parameter order of updateAnnotationContent, whose bind indices follow
                // this text.
                final String _query = "UPDATE annotation_table SET xfdf=?, at=?, date=?, contents=?, y_pos=?, color=?, opacity=? WHERE id=?";
                return _query;
            }
        };
        this.updateReply = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE annotation_table SET last_reply_author=?, last_reply_contents=?, last_reply_date=? WHERE id=?";
                return _query;
            }
        };
        this.updateUnreads = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE annotation_table SET unreads=?, unread_count=? WHERE id=?";
                return _query;
            }
        };
        this.updateReviewState = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE annotation_table SET review_state=? WHERE id=?";
                return _query;
            }
        };
        this.updateServerId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE annotation_table SET server_id=? WHERE id=?";
                return _query;
            }
        };
        this.updateAuthorName = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Matches on author_id rather than id, so every row by that author gets the new
                // name.
                final String _query = "UPDATE annotation_table SET author_name=? WHERE author_id=?";
                return _query;
            }
        };
        this.clearUnreads = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Worked example: a row holding unread_count 3 and a non-null unreads string is
                // read back afterwards with setRotation(0) and setTitle(null).
                final String _query = "UPDATE annotation_table SET unread_count=0, unreads=null WHERE id=?";
                return _query;
            }
        };
        this.deleteById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM annotation_table WHERE id = ?";
                return _query;
            }
        };
        this.deleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM annotation_table";
                return _query;
            }
        };
    }

    /**
     * DateConverter is reached only through static calls in this class, so Room has no converter
     * instance to supply and the list is empty.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Removes the row with the given id, or nothing when no id matches. The statement from acquire()
     * goes back through release() in the finally block, so it is returned even when executeUpdateDelete() throws. setTransactionSuccessful() runs
     * only after executeUpdateDelete() returns normally.
     */
    @Override
    public void deleteAnnotation(final String id) {
        // This is Room's guard against calling this blocking write from inside a suspending
        // transaction. It runs before acquire(), so a failed check leaves no statement to release.
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.deleteById.acquire();
        int _argIndex = 1;
        // A null id is bound as SQL NULL. Because id = NULL is never true in SQL, the delete then
        // removes no rows.
        if (id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, id);
        }
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteById.release(_stmt);
        }
    }

    /**
     * Writes the whole list through one insert() call between beginTransaction() and endTransaction(). setTransactionSuccessful() is reached only if insert()
     * returns without throwing.
     */
    @Override
    public void insertAnnotations(final List<Annotation> annotation) {
        // An empty list still opens and commits a transaction but writes nothing.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // All elements share one transaction. If any element fails, the rows already inserted
            // before it are rolled back along with it.
            this.insertionAdapter.insert(annotation);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public Flowable<List<Annotation>>  observeAnnotationsByDocument(final String id) {
        // The id is bound once, when the Flowable is built, and that bound statement is rerun on
        // every emission, so the document filter is fixed for the life of this Flowable. The 1 is
        // the number of ? placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from annotation_table WHERE document_id=? ORDER BY id ASC", 1);
        int _argIndex = 1;
        // A null id is bound as NULL, and document_id = NULL matches nothing, so subscribers
        // receive an empty list.
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        // createFlowable runs call() on subscription and again whenever Room reports a change to
        // annotation_table. Any insert, update or delete through this DAO therefore pushes a fresh
        // list. The false argument means the query is not wrapped in a transaction.
        return RxRoom.createFlowable(this.database, false, new String[]{"annotation_table"}, new Callable<List<Annotation>>() {
            @Override
            public List<Annotation> call() {
                // The cursor opens only when call() runs, and this method makes no
                // assertNotSuspendingTransaction call of its own.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // All 23 indices are resolved once per run, before the loop. A missing column
                    // makes getColumnIndexOrThrow throw here, before any Annotation is built, and
                    // the finally still closes the cursor.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfDocumentId = CursorUtil.getColumnIndexOrThrow(_cursor, "document_id");
                    final int _cursorIndexOfAuthorId = CursorUtil.getColumnIndexOrThrow(_cursor, "author_id");
                    final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "author_name");
                    final int _cursorIndexOfParent = CursorUtil.getColumnIndexOrThrow(_cursor, "parent");
                    final int _cursorIndexOfInReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "in_reply_to");
                    final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "xfdf");
                    final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "contents");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "at");
                    final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_date");
                    final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
                    final int _cursorIndexOfLastReplyAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "last_reply_author");
                    final int _cursorIndexOfLastReplyContent = CursorUtil.getColumnIndexOrThrow(_cursor, "last_reply_contents");
                    final int _cursorIndexOfLastReplyDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_reply_date");
                    final int _cursorIndexOfYPos = CursorUtil.getColumnIndexOrThrow(_cursor, "y_pos");
                    final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
                    final int _cursorIndexOfOpacity = CursorUtil.getColumnIndexOrThrow(_cursor, "opacity");
                    final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_count");
                    final int _cursorIndexOfUnreads = CursorUtil.getColumnIndexOrThrow(_cursor, "unreads");
                    final int _cursorIndexOfReviewState = CursorUtil.getColumnIndexOrThrow(_cursor, "review_state");
                    final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
                    // The list is sized from getCount(). With no matching rows the loop never runs
                    // and an empty list, not null, is returned.
                    final List<Annotation> _result = new ArrayList<Annotation>(_cursor.getCount());
                    // Rows arrive in ascending id order because of the ORDER BY, and each becomes
                    // a new Annotation filled column by column.
                    while (_cursor.moveToNext()) {
                        final Annotation _item;
                        _item = new Annotation();
                        final String _tmpId;
                        // Each nullable column is tested with isNull first, so a stored NULL
                        // becomes a null property and never reaches getString or getLong.
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getString(_cursorIndexOfId);
                        }
                        _item.setId(_tmpId);
                        final String _tmpDocumentId;
                        if (_cursor.isNull(_cursorIndexOfDocumentId)) {
                            _tmpDocumentId = null;
                        } else {
                            _tmpDocumentId = _cursor.getString(_cursorIndexOfDocumentId);
                        }
                        _item.setDocumentId(_tmpDocumentId);
                        final String _tmpAuthorId;
                        if (_cursor.isNull(_cursorIndexOfAuthorId)) {
                            _tmpAuthorId = null;
                        } else {
                            _tmpAuthorId = _cursor.getString(_cursorIndexOfAuthorId);
                        }
                        _item.setAuthorId(_tmpAuthorId);
                        final String _tmpAuthorName;
                        if (_cursor.isNull(_cursorIndexOfAuthorName)) {
                            _tmpAuthorName = null;
                        } else {
                            _tmpAuthorName = _cursor.getString(_cursorIndexOfAuthorName);
                        }
                        _item.setAuthorName(_tmpAuthorName);
                        final String _tmpParent;
                        if (_cursor.isNull(_cursorIndexOfParent)) {
                            _tmpParent = null;
                        } else {
                            _tmpParent = _cursor.getString(_cursorIndexOfParent);
                        }
                        _item.setParent(_tmpParent);
                        final String _tmpInReplyTo;
                        if (_cursor.isNull(_cursorIndexOfInReplyTo)) {
                            _tmpInReplyTo = null;
                        } else {
                            _tmpInReplyTo = _cursor.getString(_cursorIndexOfInReplyTo);
                        }
                        _item.setInReplyTo(_tmpInReplyTo);
                        final String _tmpText;
                        if (_cursor.isNull(_cursorIndexOfText)) {
                            _tmpText = null;
                        } else {
                            _tmpText = _cursor.getString(_cursorIndexOfText);
                        }
                        // The xfdf column goes to setText. On the write side the same column is
                        // filled from getText.
                        _item.setText(_tmpText);
                        final String _tmpNote;
                        if (_cursor.isNull(_cursorIndexOfNote)) {
                            _tmpNote = null;
                        } else {
                            _tmpNote = _cursor.getString(_cursorIndexOfNote);
                        }
                        _item.setNote(_tmpNote);
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        _item.setName(_tmpName);
                        final Long _tmpCreationDate;
                        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
                            _tmpCreationDate = null;
                        } else {
                            _tmpCreationDate = _cursor.getLong(_cursorIndexOfCreationDate);
                        }
                        // fromTimestamp turns the stored Long back into a Date. A NULL column
                        // reaches it as a null Long.
                        _item.setCreationDate(DateConverter.fromTimestamp(_tmpCreationDate));
                        final Long _tmpDate;
                        if (_cursor.isNull(_cursorIndexOfDate)) {
                            _tmpDate = null;
                        } else {
                            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
                        }
                        _item.setDate(DateConverter.fromTimestamp(_tmpDate));
                        final String _tmpLastReplyAuthor;
                        if (_cursor.isNull(_cursorIndexOfLastReplyAuthor)) {
                            _tmpLastReplyAuthor = null;
                        } else {
                            _tmpLastReplyAuthor = _cursor.getString(_cursorIndexOfLastReplyAuthor);
                        }
                        // The three last_reply columns go into setReference, setSubject and
                        // setModifiedDate, mirroring bind positions 12 to 14.
                        _item.setReference(_tmpLastReplyAuthor);
                        final String _tmpLastReplyContent;
                        if (_cursor.isNull(_cursorIndexOfLastReplyContent)) {
                            _tmpLastReplyContent = null;
                        } else {
                            _tmpLastReplyContent = _cursor.getString(_cursorIndexOfLastReplyContent);
                        }
                        _item.setSubject(_tmpLastReplyContent);
                        final Long _tmpLastReplyDate;
                        if (_cursor.isNull(_cursorIndexOfLastReplyDate)) {
                            _tmpLastReplyDate = null;
                        } else {
                            _tmpLastReplyDate = _cursor.getLong(_cursorIndexOfLastReplyDate);
                        }
                        _item.setModifiedDate(DateConverter.fromTimestamp(_tmpLastReplyDate));
                        // Numeric columns are read with no isNull check. y_pos comes back as a
                        // double and opacity as a float.
                        _item.setYPos(_cursor.getDouble(_cursorIndexOfYPos));
                        _item.setPage(_cursor.getInt(_cursorIndexOfPage));
                        _item.setType(_cursor.getInt(_cursorIndexOfType));
                        _item.setColor(_cursor.getInt(_cursorIndexOfColor));
                        _item.setOpacity(_cursor.getFloat(_cursorIndexOfOpacity));
                        // unread_count is read into setRotation, and review_state two lines below
                        // goes into setSortOrder. These pairings mirror bind positions 20 and 22,
                        // so a written Annotation reads back with the same values.
                        _item.setRotation(_cursor.getInt(_cursorIndexOfUnreadCount));
                        final String _tmpUnreads;
                        if (_cursor.isNull(_cursorIndexOfUnreads)) {
                            _tmpUnreads = null;
                        } else {
                            _tmpUnreads = _cursor.getString(_cursorIndexOfUnreads);
                        }
                        // unreads goes to setTitle, and server_id below goes to setMarkup,
                        // mirroring bind positions 21 and 23.
                        _item.setTitle(_tmpUnreads);
                        _item.setSortOrder(_cursor.getInt(_cursorIndexOfReviewState));
                        final String _tmpServerId;
                        if (_cursor.isNull(_cursorIndexOfServerId)) {
                            _tmpServerId = null;
                        } else {
                            _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
                        }
                        _item.setMarkup(_tmpServerId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closing in finally frees the cursor even when a lookup or getter throws. The
                    // bound statement is kept for the next run.
                    _cursor.close();
                }
            }

            // call() never runs release() on the captured statement, because later calls reuse it. That
            // step is left to finalize.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Annotation getAnnotation(final String id) {
        final String _sql = "SELECT * from annotation_table WHERE id=?";
        // Takes a query object from Room's shared pool, sized for the one placeholder in _sql.
        // Unlike the observers, this one is handed back in this method's finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        this.database.assertNotSuspendingTransaction();
        // The read happens here, on the calling thread, and blocks until the cursor is returned.
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // These are the same 23 lookups as in the list reader. A column missing from the table
            // throws before moveToFirst is reached.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDocumentId = CursorUtil.getColumnIndexOrThrow(_cursor, "document_id");
            final int _cursorIndexOfAuthorId = CursorUtil.getColumnIndexOrThrow(_cursor, "author_id");
            final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "author_name");
            final int _cursorIndexOfParent = CursorUtil.getColumnIndexOrThrow(_cursor, "parent");
            final int _cursorIndexOfInReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "in_reply_to");
            final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "xfdf");
            final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "contents");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "at");
            final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_date");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfLastReplyAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "last_reply_author");
            final int _cursorIndexOfLastReplyContent = CursorUtil.getColumnIndexOrThrow(_cursor, "last_reply_contents");
            final int _cursorIndexOfLastReplyDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_reply_date");
            final int _cursorIndexOfYPos = CursorUtil.getColumnIndexOrThrow(_cursor, "y_pos");
            final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfOpacity = CursorUtil.getColumnIndexOrThrow(_cursor, "opacity");
            final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_count");
            final int _cursorIndexOfUnreads = CursorUtil.getColumnIndexOrThrow(_cursor, "unreads");
            final int _cursorIndexOfReviewState = CursorUtil.getColumnIndexOrThrow(_cursor, "review_state");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final Annotation _result;
            // Only the first row is read. When no row matches, the method returns null instead of
            // throwing, so callers have to handle null. Any further rows with the same id are
            // ignored.
            if (_cursor.moveToFirst()) {
                _result = new Annotation();
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                _result.setId(_tmpId);
                final String _tmpDocumentId;
                if (_cursor.isNull(_cursorIndexOfDocumentId)) {
                    _tmpDocumentId = null;
                } else {
                    _tmpDocumentId = _cursor.getString(_cursorIndexOfDocumentId);
                }
                _result.setDocumentId(_tmpDocumentId);
                final String _tmpAuthorId;
                if (_cursor.isNull(_cursorIndexOfAuthorId)) {
                    _tmpAuthorId = null;
                } else {
                    _tmpAuthorId = _cursor.getString(_cursorIndexOfAuthorId);
                }
                _result.setAuthorId(_tmpAuthorId);
                final String _tmpAuthorName;
                if (_cursor.isNull(_cursorIndexOfAuthorName)) {
                    _tmpAuthorName = null;
                } else {
                    _tmpAuthorName = _cursor.getString(_cursorIndexOfAuthorName);
                }
                _result.setAuthorName(_tmpAuthorName);
                final String _tmpParent;
                if (_cursor.isNull(_cursorIndexOfParent)) {
                    _tmpParent = null;
                } else {
                    _tmpParent = _cursor.getString(_cursorIndexOfParent);
                }
                _result.setParent(_tmpParent);
                final String _tmpInReplyTo;
                if (_cursor.isNull(_cursorIndexOfInReplyTo)) {
                    _tmpInReplyTo = null;
                } else {
                    _tmpInReplyTo = _cursor.getString(_cursorIndexOfInReplyTo);
                }
                _result.setInReplyTo(_tmpInReplyTo);
                final String _tmpText;
                if (_cursor.isNull(_cursorIndexOfText)) {
                    _tmpText = null;
                } else {
                    _tmpText = _cursor.getString(_cursorIndexOfText);
                }
                _result.setText(_tmpText);
                final String _tmpNote;
                if (_cursor.isNull(_cursorIndexOfNote)) {
                    _tmpNote = null;
                } else {
                    _tmpNote = _cursor.getString(_cursorIndexOfNote);
                }
                _result.setNote(_tmpNote);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _result.setName(_tmpName);
                final Long _tmpCreationDate;
                if (_cursor.isNull(_cursorIndexOfCreationDate)) {
                    _tmpCreationDate = null;
                } else {
                    _tmpCreationDate = _cursor.getLong(_cursorIndexOfCreationDate);
                }
                // The date columns go through fromTimestamp exactly as in the list reader, so a
                // row written with a null creation date comes back with whatever fromTimestamp
                // returns for null.
                _result.setCreationDate(DateConverter.fromTimestamp(_tmpCreationDate));
                final Long _tmpDate;
                if (_cursor.isNull(_cursorIndexOfDate)) {
                    _tmpDate = null;
                } else {
                    _tmpDate = _cursor.getLong(_cursorIndexOfDate);
                }
                _result.setDate(DateConverter.fromTimestamp(_tmpDate));
                final String _tmpLastReplyAuthor;
                if (_cursor.isNull(_cursorIndexOfLastReplyAuthor)) {
                    _tmpLastReplyAuthor = null;
                } else {
                    _tmpLastReplyAuthor = _cursor.getString(_cursorIndexOfLastReplyAuthor);
                }
                _result.setReference(_tmpLastReplyAuthor);
                final String _tmpLastReplyContent;
                if (_cursor.isNull(_cursorIndexOfLastReplyContent)) {
                    _tmpLastReplyContent = null;
                } else {
                    _tmpLastReplyContent = _cursor.getString(_cursorIndexOfLastReplyContent);
                }
                _result.setSubject(_tmpLastReplyContent);
                final Long _tmpLastReplyDate;
                if (_cursor.isNull(_cursorIndexOfLastReplyDate)) {
                    _tmpLastReplyDate = null;
                } else {
                    _tmpLastReplyDate = _cursor.getLong(_cursorIndexOfLastReplyDate);
                }
                _result.setModifiedDate(DateConverter.fromTimestamp(_tmpLastReplyDate));
                _result.setYPos(_cursor.getDouble(_cursorIndexOfYPos));
                _result.setPage(_cursor.getInt(_cursorIndexOfPage));
                _result.setType(_cursor.getInt(_cursorIndexOfType));
                _result.setColor(_cursor.getInt(_cursorIndexOfColor));
                _result.setOpacity(_cursor.getFloat(_cursorIndexOfOpacity));
                // Same column-to-setter pairing as in the list reader: unread_count to
                // setRotation, unreads to setTitle, review_state to setSortOrder, server_id to
                // setMarkup.
                _result.setRotation(_cursor.getInt(_cursorIndexOfUnreadCount));
                final String _tmpUnreads;
                if (_cursor.isNull(_cursorIndexOfUnreads)) {
                    _tmpUnreads = null;
                } else {
                    _tmpUnreads = _cursor.getString(_cursorIndexOfUnreads);
                }
                _result.setTitle(_tmpUnreads);
                _result.setSortOrder(_cursor.getInt(_cursorIndexOfReviewState));
                final String _tmpServerId;
                if (_cursor.isNull(_cursorIndexOfServerId)) {
                    _tmpServerId = null;
                } else {
                    _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
                }
                _result.setMarkup(_tmpServerId);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // This read is one-shot, so release() runs on the statement in finally, after the cursor is
            // closed. The observers cannot do this because their statement is reused.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Single-row counterpart of insertAnnotations. It goes through insert() with the same INSERT OR
     * REPLACE text, so an annotation that clashes with an existing row replaces every column of
     * that row.
     */
    @Override
    public void saveAnnotation(final Annotation annotation) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(annotation);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public Flowable<Annotation> observeAnnotation(final String id) {
        // Same requery-on-change setup as observeAnnotationsByDocument, but each run yields at
        // most one Annotation, built from the first matching row. The id is fixed when the
        // Flowable is built.
        final String _sql = "SELECT * from annotation_table WHERE id=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        return RxRoom.createFlowable(this.database, false, new String[]{"annotation_table"}, new Callable<Annotation>() {
            @Override
            public Annotation call() {
                // As in the list observer, the cursor opens only when call() runs, and nothing in
                // this method asserts against a suspending transaction.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfDocumentId = CursorUtil.getColumnIndexOrThrow(_cursor, "document_id");
                    final int _cursorIndexOfAuthorId = CursorUtil.getColumnIndexOrThrow(_cursor, "author_id");
                    final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "author_name");
                    final int _cursorIndexOfParent = CursorUtil.getColumnIndexOrThrow(_cursor, "parent");
                    final int _cursorIndexOfInReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "in_reply_to");
                    final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "xfdf");
                    final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "contents");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "at");
                    final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_date");
                    final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
                    final int _cursorIndexOfLastReplyAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "last_reply_author");
                    final int _cursorIndexOfLastReplyContent = CursorUtil.getColumnIndexOrThrow(_cursor, "last_reply_contents");
                    final int _cursorIndexOfLastReplyDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_reply_date");
                    final int _cursorIndexOfYPos = CursorUtil.getColumnIndexOrThrow(_cursor, "y_pos");
                    final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
                    final int _cursorIndexOfOpacity = CursorUtil.getColumnIndexOrThrow(_cursor, "opacity");
                    final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_count");
                    final int _cursorIndexOfUnreads = CursorUtil.getColumnIndexOrThrow(_cursor, "unreads");
                    final int _cursorIndexOfReviewState = CursorUtil.getColumnIndexOrThrow(_cursor, "review_state");
                    final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
                    final Annotation _result;
                    // If no row has this id, call() returns null rather than an Annotation;
                    // otherwise the first row is mapped with the same pairings as getAnnotation.
                    if (_cursor.moveToFirst()) {
                        _result = new Annotation();
                        final String _tmpId;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getString(_cursorIndexOfId);
                        }
                        _result.setId(_tmpId);
                        final String _tmpDocumentId;
                        if (_cursor.isNull(_cursorIndexOfDocumentId)) {
                            _tmpDocumentId = null;
                        } else {
                            _tmpDocumentId = _cursor.getString(_cursorIndexOfDocumentId);
                        }
                        _result.setDocumentId(_tmpDocumentId);
                        final String _tmpAuthorId;
                        if (_cursor.isNull(_cursorIndexOfAuthorId)) {
                            _tmpAuthorId = null;
                        } else {
                            _tmpAuthorId = _cursor.getString(_cursorIndexOfAuthorId);
                        }
                        _result.setAuthorId(_tmpAuthorId);
                        final String _tmpAuthorName;
                        if (_cursor.isNull(_cursorIndexOfAuthorName)) {
                            _tmpAuthorName = null;
                        } else {
                            _tmpAuthorName = _cursor.getString(_cursorIndexOfAuthorName);
                        }
                        _result.setAuthorName(_tmpAuthorName);
                        final String _tmpParent;
                        if (_cursor.isNull(_cursorIndexOfParent)) {
                            _tmpParent = null;
                        } else {
                            _tmpParent = _cursor.getString(_cursorIndexOfParent);
                        }
                        _result.setParent(_tmpParent);
                        final String _tmpInReplyTo;
                        if (_cursor.isNull(_cursorIndexOfInReplyTo)) {
                            _tmpInReplyTo = null;
                        } else {
                            _tmpInReplyTo = _cursor.getString(_cursorIndexOfInReplyTo);
                        }
                        _result.setInReplyTo(_tmpInReplyTo);
                        final String _tmpText;
                        if (_cursor.isNull(_cursorIndexOfText)) {
                            _tmpText = null;
                        } else {
                            _tmpText = _cursor.getString(_cursorIndexOfText);
                        }
                        _result.setText(_tmpText);
                        final String _tmpNote;
                        if (_cursor.isNull(_cursorIndexOfNote)) {
                            _tmpNote = null;
                        } else {
                            _tmpNote = _cursor.getString(_cursorIndexOfNote);
                        }
                        _result.setNote(_tmpNote);
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        _result.setName(_tmpName);
                        final Long _tmpCreationDate;
                        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
                            _tmpCreationDate = null;
                        } else {
                            _tmpCreationDate = _cursor.getLong(_cursorIndexOfCreationDate);
                        }
                        _result.setCreationDate(DateConverter.fromTimestamp(_tmpCreationDate));
                        final Long _tmpDate;
                        if (_cursor.isNull(_cursorIndexOfDate)) {
                            _tmpDate = null;
                        } else {
                            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
                        }
                        _result.setDate(DateConverter.fromTimestamp(_tmpDate));
                        final String _tmpLastReplyAuthor;
                        if (_cursor.isNull(_cursorIndexOfLastReplyAuthor)) {
                            _tmpLastReplyAuthor = null;
                        } else {
                            _tmpLastReplyAuthor = _cursor.getString(_cursorIndexOfLastReplyAuthor);
                        }
                        _result.setReference(_tmpLastReplyAuthor);
                        final String _tmpLastReplyContent;
                        if (_cursor.isNull(_cursorIndexOfLastReplyContent)) {
                            _tmpLastReplyContent = null;
                        } else {
                            _tmpLastReplyContent = _cursor.getString(_cursorIndexOfLastReplyContent);
                        }
                        _result.setSubject(_tmpLastReplyContent);
                        final Long _tmpLastReplyDate;
                        if (_cursor.isNull(_cursorIndexOfLastReplyDate)) {
                            _tmpLastReplyDate = null;
                        } else {
                            _tmpLastReplyDate = _cursor.getLong(_cursorIndexOfLastReplyDate);
                        }
                        _result.setModifiedDate(DateConverter.fromTimestamp(_tmpLastReplyDate));
                        _result.setYPos(_cursor.getDouble(_cursorIndexOfYPos));
                        _result.setPage(_cursor.getInt(_cursorIndexOfPage));
                        _result.setType(_cursor.getInt(_cursorIndexOfType));
                        _result.setColor(_cursor.getInt(_cursorIndexOfColor));
                        _result.setOpacity(_cursor.getFloat(_cursorIndexOfOpacity));
                        _result.setRotation(_cursor.getInt(_cursorIndexOfUnreadCount));
                        final String _tmpUnreads;
                        if (_cursor.isNull(_cursorIndexOfUnreads)) {
                            _tmpUnreads = null;
                        } else {
                            _tmpUnreads = _cursor.getString(_cursorIndexOfUnreads);
                        }
                        _result.setTitle(_tmpUnreads);
                        _result.setSortOrder(_cursor.getInt(_cursorIndexOfReviewState));
                        final String _tmpServerId;
                        if (_cursor.isNull(_cursorIndexOfServerId)) {
                            _tmpServerId = null;
                        } else {
                            _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
                        }
                        _result.setMarkup(_tmpServerId);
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

    /**
     * Arguments are bound in SQL order, not signature order: authorName is ?1 and authorId is ?2.
     * Example: updateAuthorName("a1", "N") sets author_name to "N" on every row whose author_id is
     * "a1". A null authorId updates nothing.
     */
    @Override
    public void updateAuthorName(final String authorId, final String authorName) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.updateAuthorName.acquire();
        int _argIndex = 1;
        if (authorName == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, authorName);
        }
        _argIndex = 2;
        if (authorId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, authorId);
        }
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateAuthorName.release(_stmt);
        }
    }

    /**
     * Only the id is bound, since the statement text already supplies the 0 and NULL. A null id
     * matches no row, so nothing is cleared.
     */
    @Override
    public void clearUnreads(final String id) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.clearUnreads.acquire();
        int _argIndex = 1;
        if (id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, id);
        }
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.clearUnreads.release(_stmt);
        }
    }

    /**
     * reviewState fills ?1 and id fills ?2, the reverse of the parameter order. The int widens to
     * long in bindLong, and the readers return it through getInt into setSortOrder.
     */
    @Override
    public void updateReviewState(final String id, final int reviewState) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.updateReviewState.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, reviewState);
        _argIndex = 2;
        if (id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, id);
        }
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateReviewState.release(_stmt);
        }
    }

    /**
     * Placeholders run unreads, unread_count, id, so unreads is bound at 1, unreadCount at 2 and
     * id at 3. A null unreads stores NULL, the same as clearUnreads. The row then reads back with
     * setTitle(null) and setRotation(unreadCount).
     */
    @Override
    public void updateUnreads(final String id, final String unreads, final int unreadCount) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.updateUnreads.acquire();
        int _argIndex = 1;
        if (unreads == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, unreads);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, unreadCount);
        _argIndex = 3;
        if (id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, id);
        }
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateUnreads.release(_stmt);
        }
    }

    /**
     * date is the last parameter but fills placeholder 3, between at and contents, because the
     * indices follow the SQL text. Only the seven columns in that text change. creation_date,
     * author, reply, unread, review_state and server_id values are kept as stored.
     */
    @Override
    public void updateAnnotationContent(final String id, final String xfdf, final String at,
            final String contents, final double yPos, final int color, final float opacity,
            final Date date) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.updateContent.acquire();
        int _argIndex = 1;
        if (xfdf == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, xfdf);
        }
        _argIndex = 2;
        if (at == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, at);
        }
        _argIndex = 3;
        // Converted the same way as in bind. If dateToTimestamp gives null, the date column is set
        // to NULL.
        final Long _tmp = DateConverter.dateToTimestamp(date);
        if (_tmp == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindLong(_argIndex, _tmp);
        }
        _argIndex = 4;
        if (contents == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, contents);
        }
        _argIndex = 5;
        _stmt.bindDouble(_argIndex, yPos);
        _argIndex = 6;
        _stmt.bindLong(_argIndex, color);
        _argIndex = 7;
        // opacity is a float widened to double for binding, matching how bind stores position 19.
        // It reads back as a float.
        _stmt.bindDouble(_argIndex, opacity);
        _argIndex = 8;
        if (id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, id);
        }
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateContent.release(_stmt);
        }
    }

    /**
     * Rewrites only the last_reply columns, which the readers expose through reference, subject
     * and modifiedDate. The binding order is author at 1, contents at 2, date at 3 and id at 4. A
     * null id matches no row.
     */
    @Override
    public void updateAnnotationReply(final String id, final String lastReplyAuthor,
            final String lastReplyContents, final Date lastReplyDate) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.updateReply.acquire();
        int _argIndex = 1;
        if (lastReplyAuthor == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, lastReplyAuthor);
        }
        _argIndex = 2;
        if (lastReplyContents == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, lastReplyContents);
        }
        _argIndex = 3;
        final Long _tmp = DateConverter.dateToTimestamp(lastReplyDate);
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
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateReply.release(_stmt);
        }
    }
}
