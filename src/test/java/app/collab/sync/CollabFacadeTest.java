/*
 * Exercises the static CollabFacade operations against an in-memory Room CollabDatabase, checking
 * the annotation rows and the reply bookkeeping that the facade writes into the parent annotation.
 * Each test starts from a document "doc", a current user "me" and a parent "p" by bob, with
 * replies r1 (bob, time 2) and r2 (carol, time 3) added in that order. The assertions read several
 * Annotation fields as reply data: getReference is the latest reply's author name, getSubject its
 * note, getTitle a JSON list of unread reply ids and getRotation the reply count.
 */
package app.collab.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import androidx.room.Room;

import app.review.Annotation;

import com.soldebex.collab.db.CollabDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class CollabFacadeTest {
    private CollabDatabase db;

    @Before
    public void setUp() {
        // The in-memory database starts empty for every test, and allowMainThreadQueries lets Room
        // run queries on the test thread.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), CollabDatabase.class)
                .allowMainThreadQueries().build();
        CollabFacade.addSession(null, db, "doc");
        CollabFacade.updateUser(null, db, "me", "Me");
        CollabFacade.add(null, db, annot("p", null, "bob", "parent", 1));
        CollabFacade.add(null, db, annot("r1", "p", "bob", "first", 2));
        CollabFacade.add(null, db, annot("r2", "p", "carol", "second", 3));
    }

    @After
    public void tearDown() {
        db.close();
    }

    /**
     * Dates use the given milliseconds, and the author name is the id upper-cased so tests can
     * tell the two apart. The text is an XFDF square element named after the id, which the delete
     * log later quotes.
     */
    private static Annotation annot(String id, String inReplyTo, String author, String note, long time) {
        Annotation a = new Annotation();
        a.setId(id);
        a.setDocumentId("doc");
        a.setInReplyTo(inReplyTo);
        a.setAuthorId(author);
        a.setAuthorName(author.toUpperCase());
        a.setNote(note);
        a.setCreationDate(new Date(time));
        a.setDate(new Date(time));
        a.setText("<square name=\"" + id + "\"/>");
        return a;
    }

    private int count(String table) {
        // COUNT(*) always returns exactly one row, so moveToFirst needs no check.
        try (Cursor c = db.query("SELECT COUNT(*) FROM " + table, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void addRepliesSetsLastReplyAndUnreads() {
        Annotation parent = db.F().getAnnotation("p");
        // r2 is the later reply (time 3), so the parent carries carol's upper-cased name, her note
        // and date 3.
        assertEquals("CAROL", parent.getReference());
        assertEquals("second", parent.getSubject());
        assertEquals(new Date(3), parent.getModifiedDate());
        assertEquals("[\"r1\",\"r2\"]", parent.getTitle());
        // Two replies give rotation 2, and the document's unread list names the parent p.
        assertEquals(2, parent.getRotation());
        assertEquals("[\"p\"]", db.G().getDocument("doc").getUnreadCount());
        // the current user's own reply is not unread
        CollabFacade.add(null, db, annot("r3", "p", "me", "mine", 4));
        assertEquals("[\"r1\",\"r2\"]", db.F().getAnnotation("p").getTitle());
        // Every add writes one row, so p, r1, r2 and r3 give 4.
        assertEquals(4, count("last_annotation_table"));
    }

    @Test
    public void modifyUpdatesReplyAndParent() {
        Annotation r2 = annot("r2", "p", "carol", "changed", 3);
        r2.setDate(new Date(9));
        // r2 is the latest reply, so its new note reaches its own row, the value findById returns
        // as getMimeType and the parent's subject.
        CollabFacade.modify(null, db, r2);
        assertEquals("changed", db.F().getAnnotation("r2").getNote());
        assertEquals("changed", db.K().findById("r2").getMimeType());
        assertEquals("changed", db.F().getAnnotation("p").getSubject());
    }

    @Test
    public void deleteLatestReplyRollsParentBack() {
        // Removing r2 makes r1 the latest reply, so the parent takes bob's name and note, and the
        // unread list drops r2.
        CollabFacade.delete(null, db, annot("r2", "p", "carol", "second", 3));
        Annotation parent = db.F().getAnnotation("p");
        assertEquals("BOB", parent.getReference());
        assertEquals("first", parent.getSubject());
        assertEquals("[\"r1\"]", parent.getTitle());
        assertNull(db.K().findById("r2"));
        assertNull(db.F().getAnnotation("r2"));
    }

    @Test
    public void deleteLogsTheAnnotationsRecord() {
        CollabFacade.delete(null, db, annot("r2", "p", "carol", "second", 3));
        StringBuilder log = new StringBuilder();
        // Each row's xfdf column names a file; the files' contents are joined so the match can
        // come from any row.
        try (Cursor c = db.query("SELECT xfdf FROM last_annotation_table", null)) {
            while (c.moveToNext()) {
                log.append(CollabSyncManager.readFile(c.getString(0)));
            }
        }
        // The delete element wraps the stored text from annot, which is why annot writes a named
        // square.
        assertTrue(log.toString(), log.toString().contains("<delete><square name=\"r2\"/></delete>"));
    }

    @Test
    public void deleteOfUnknownIdChangesNothing() {
        // Only the id is set, and no annotation or reply carries it, so the counts stay at 3 and 2
        // and the unread list is unchanged.
        Annotation a = new Annotation();
        a.setId("nope");
        CollabFacade.delete(null, db, a);
        assertEquals(3, count("annotation_table"));
        assertEquals(2, count("reply_table"));
        assertEquals("[\"r1\",\"r2\"]", db.F().getAnnotation("p").getTitle());
    }

    @Test
    public void importChangesAddsThenDeletes() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File add = new File(dir, "add.xfdf");
        // The color gains an opaque alpha byte, giving 0xFFFF0000. The fourth rect value, 40,
        // becomes the y position. The creation date is read as UTC and stored as epoch
        // milliseconds.
        Files.write(add.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><xfdf xmlns=\"http://ns.adobe.com/xfdf/\">"
                + "<add><square name=\"x1\" page=\"2\" title=\"Ann\" color=\"#FF0000\" rect=\"10,20,30,40\""
                + " creationdate=\"D:20240102030405Z\"><contents>hello</contents></square></add>"
                + "<modify /><delete /></xfdf>").getBytes(StandardCharsets.UTF_8));
        CollabFacade.importChanges(null, db, "ann", add.getPath(), false);
        Annotation x1 = db.F().getAnnotation("x1");
        assertEquals("hello", x1.getNote());
        assertEquals(2, x1.getPage());
        assertEquals(0xFFFF0000, x1.getColor());
        assertEquals(40.0, x1.getYPos(), 0);
        assertEquals(1704164645000L, x1.getCreationDate().getTime());

        File delete = new File(dir, "delete.xfdf");
        // A delete section that lists only the id, with no prolog or namespace, is enough to
        // remove x1.
        Files.write(delete.toPath(), "<xfdf><add /><modify /><delete><id>x1</id></delete></xfdf>"
                .getBytes(StandardCharsets.UTF_8));
        CollabFacade.importChanges(null, db, "ann", delete.getPath(), false);
        assertNull(db.F().getAnnotation("x1"));
    }

    @Test
    public void setCurrentUserRenamesAuthor() {
        // Making bob the current user also rewrites the name on his existing reply, from BOB to
        // Bob B.
        CollabFacade.updateUser(null, db, "bob", "Bob B");
        assertEquals("bob", db.N().getState().getUserId());
        assertEquals("Bob B", db.F().getAnnotation("r1").getAuthorName());
    }

    @Test
    public void resetEmptiesTablesAndTempFolder() {
        // The listing must be non-empty after setup, so the empty listing after reset shows that
        // reset removed those entries.
        assertTrue(CollabDatabase.I().list().length > 0);
        CollabFacade.reset(null, db);
        // Each table's name is the assertion message, so a failure names the table that was not
        // emptied.
        for (String t : new String[]{"annotation_table", "document_table", "last_annotation_table",
                "reply_table", "member_table"}) {
            assertEquals(t, 0, count(t));
        }
        assertEquals(0, CollabDatabase.I().list().length);
    }
}
