/*
 * Supplies the Room plumbing for CollabDatabase: an open helper that creates or drops five tables
 * by running fixed SQL, an invalidation tracker over the same tables, and DAO objects built
 * lazily. Room calls createOpenHelper and createInvalidationTracker while it sets the database up.
 * After that, each DAO getter builds its implementation on its first call, passing this database
 * in. TABLES and CREATE must stay in step: the first drives drops, clears and change tracking, and
 * the second drives creation.
 */
package com.soldebex.collab.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.annotation2.AnnotationDao;
import app.annotation2.AnnotationDaoImpl;
import app.annotation2.DocumentDao;
import app.annotation2.DocumentDaoImpl;
import app.annotation2.LastAnnotationDao;
import app.annotation2.LastAnnotationDaoImpl;
import app.annotation2.ReplyDao;
import app.annotation2.ReplyDaoImpl;
import app.annotation2.ReviewStateDao;
import app.annotation2.ReviewStateDaoImpl;

/**
 * The Room implementation of CollabDatabase, written by hand: the tables that the DAOs' SQL uses.
 */
public final class CollabDatabase_Impl extends CollabDatabase {
    /**
     * Table names in the same order as CREATE. dropAllTables, clearAllTables and the invalidation
     * tracker all read this list, so a table left out here would not be dropped or cleared, nor
     * reported as changed.
     */
    private static final String[] TABLES = {"annotation_table", "document_table",
            "last_annotation_table", "reply_table", "member_table"};

    /**
     * One statement per table. IF NOT EXISTS makes a second run over an existing file harmless.
     * Only the id keys and the primitive columns, such as page and review_state, are NOT NULL.
     */
    private static final String[] CREATE = {
            "CREATE TABLE IF NOT EXISTS `annotation_table` (`id` TEXT NOT NULL, `document_id` TEXT, `author_id` TEXT, `author_name` TEXT, `parent` TEXT, `in_reply_to` TEXT, `xfdf` TEXT, `contents` TEXT, `at` TEXT, `creation_date` INTEGER, `date` INTEGER, `last_reply_author` TEXT, `last_reply_contents` TEXT, `last_reply_date` INTEGER, `y_pos` REAL NOT NULL, `page` INTEGER NOT NULL, `type` INTEGER NOT NULL, `color` INTEGER NOT NULL, `opacity` REAL NOT NULL, `unread_count` INTEGER NOT NULL, `unreads` TEXT, `review_state` INTEGER NOT NULL, `server_id` TEXT, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `document_table` (`id` TEXT NOT NULL, `share_id` TEXT, `date` INTEGER, `unreads` TEXT, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `last_annotation_table` (`id` TEXT NOT NULL, `xfdf` TEXT, `date` INTEGER, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `reply_table` (`id` TEXT NOT NULL, `author_id` TEXT, `author_name` TEXT, `in_reply_to` TEXT, `contents` TEXT, `creation_date` INTEGER, `date` INTEGER, `page` INTEGER NOT NULL, `review_state` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `member_table` (`id` TEXT NOT NULL, `name` TEXT, `date` INTEGER, `role` TEXT, `enabled` INTEGER NOT NULL, PRIMARY KEY(`id`))"};

    /**
     * Each DAO field is set at most once, by its synchronized getter; volatile makes the finished
     * object visible to threads that read the field.
     */
    private volatile AnnotationDao annotationDao;
    private volatile DocumentDao documentDao;
    private volatile LastAnnotationDao lastAnnotationDao;
    private volatile ReplyDao replyDao;
    private volatile ReviewStateDao reviewStateDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Passes schema version 1 to the delegate and "collab-1" as the identity hash.
        // RoomOpenHelper records that hash in the file and compares it on later opens.
        RoomOpenHelper callback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Runs the statements in array order on a newly created database.
                for (String sql : CREATE) {
                    db.execSQL(sql);
                }
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Names are backquoted because they are pasted into the SQL text. IF EXISTS lets
                // the drop run on a file that lacks some of the tables.
                for (String table : TABLES) {
                    db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Keeps the open connection and starts change tracking on it; the tracker needs
                // the connection before observers can be told about writes.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }
        }, "collab-1");
        // The factory builds the helper from the builder's configuration, so the file name is null
        // for an in-memory database.
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration
                .builder(config.context).name(config.name).callback(callback).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Watches exactly the TABLES names, so a write to any other table sends no notification.
        return new InvalidationTracker(this, TABLES);
    }

    @Override
    public void clearAllTables() {
        // Deletes the rows of every listed table. false tells Room that there are no foreign keys
        // to handle during the clear.
        performClear(false, TABLES);
    }

    /**
     * Builds the annotation DAO on the first call. synchronized stops two threads from each making
     * one, so every caller gets the same object.
     */
    @Override
    public synchronized AnnotationDao F() {
        if (annotationDao == null) {
            annotationDao = new AnnotationDaoImpl(this);
        }
        return annotationDao;
    }

    /**
     * Same build-once pattern as F, here for documents; G, J, K and N all share it.
     */
    @Override
    public synchronized DocumentDao G() {
        if (documentDao == null) {
            documentDao = new DocumentDaoImpl(this);
        }
        return documentDao;
    }

    @Override
    public synchronized LastAnnotationDao J() {
        if (lastAnnotationDao == null) {
            lastAnnotationDao = new LastAnnotationDaoImpl(this);
        }
        return lastAnnotationDao;
    }

    @Override
    public synchronized ReplyDao K() {
        if (replyDao == null) {
            replyDao = new ReplyDaoImpl(this);
        }
        return replyDao;
    }

    @Override
    public synchronized ReviewStateDao N() {
        if (reviewStateDao == null) {
            reviewStateDao = new ReviewStateDaoImpl(this);
        }
        return reviewStateDao;
    }
}
