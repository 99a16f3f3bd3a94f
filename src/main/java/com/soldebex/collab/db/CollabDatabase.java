package com.soldebex.collab.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;

import app.annotation2.AnnotationDao;
import app.annotation2.DocumentDao;
import app.annotation2.LastAnnotationDao;
import app.annotation2.ReplyDao;
import app.annotation2.ReviewStateDao;

import java.io.File;

/**
 * The collaboration database: annotations, documents, the change log, replies and members.
 * Build it with Room.databaseBuilder(context, CollabDatabase.class, name) or
 * Room.inMemoryDatabaseBuilder(context, CollabDatabase.class).
 */
public abstract class CollabDatabase extends RoomDatabase {

    private static volatile File tempFolder;

    public abstract AnnotationDao F();

    public abstract DocumentDao G();

    public abstract LastAnnotationDao J();

    public abstract ReplyDao K();

    public abstract ReviewStateDao N();

    @Override
    public void init(DatabaseConfiguration configuration) {
        super.init(configuration);
        tempFolder = new File(configuration.context.getCacheDir(), "collab");
    }

    /**
     * The folder for the database's temporary files, made when missing; null before a database is
     * built.
     */
    public static File I() {
        File folder = tempFolder;
        if (folder != null) {
            folder.mkdirs();
        }
        return folder;
    }
}
