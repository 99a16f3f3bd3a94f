package app.collab.sync;

import android.util.Pair;

import app.annotation.DocumentViewUtilsKt;

import com.soldebex.collab.db.CollabDatabase;
import com.soldebex.pdf.utils.c_2;
import com.soldebex.pdf.utils.f1_2;
import com.soldebex.pdf.utils.f_2;

import kotlin.text.Charsets;
import io.FileIo;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import app.review.Annotation;
import app.review.AuthorRef;
import app.review.DocumentInfo;
import app.review.Member;
import app.review.ShareSummary;

import org.json.JSONArray;
import org.json.JSONObject;

import util.JsonMergeUtil;
import util.SyncConstants;
import util.SyncRecordUtil;

/**
 * The sync manager provides methods for updating annotations in the
 * collaboration database.
 */
public class CollabSyncManager {

    /**
     * Public entry for a user-made add; it logs an "add" event carrying the content of the file
     * named by annot.getText().
     */
    public static void add(CollabDatabase db, Annotation annot) {
        addInternal(db, annot, true);
    }

    /**
     * Adds a single annotation.
     */
    private static void addInternal(
            CollabDatabase db,
            Annotation annot,
            boolean shouldLog) {
        // A null database or annotation makes the call a no-op: nothing is saved and nothing is
        // logged.
        if (db == null)
            return;
        if (annot == null)
            return;
        // The author name is resolved before saving, so the stored row carries the member's
        // display name rather than a bare ID.
        resolveAuthor(db, annot);
        db.F().saveAnnotation(annot);
        // The reply summary, review state, unread lists and reply table are touched only when the
        // annotation yields a non-null DocumentInfo.
        DocumentInfo docInfo = SyncRecordUtil.toDocumentInfo(annot);
        if (docInfo != null) {
            String path = docInfo.getPath();
            try {
                // When a reply has no author, its title stands in; serializeRecords,
                // deleteInternal and modifyInternal use the same fallback.
                String author = (docInfo.getAuthor() != null)
                        ? docInfo.getAuthor() : docInfo.getTitle();
                db.F().updateAnnotationReply(path, author,
                        docInfo.getMimeType(), docInfo.getCreatedDate());
                // A size of -1 is skipped, leaving the stored review state unchanged.
                if (docInfo.getSize() != -1) {
                    db.F().updateReviewState(path, docInfo.getSize());
                }
                String groupId = annot.getDocumentId();
                ShareSummary shareSummary = db.G().getDocument(groupId);
                Annotation existingAnnot = db.F().getAnnotation(path);
                // Unread tracking needs both the session summary for the annotation's document ID
                // and an existing annotation at the reply's path; if either is missing, the reply
                // is saved without being marked unread.
                if (shareSummary != null && existingAnnot != null) {
                    Member me = db.N().getState();
                    String meAuthorId = me.getUserId();

                    // The current user's own replies are not marked unread.
                    if (meAuthorId == null || !meAuthorId.equals(docInfo.getTitle())) {
                        // The path joins the session's unread-authors JSON, and the reply key
                        // joins the unread-changes array of the annotation at the path; that array
                        // is stored together with its length as the count.
                        String unreadAuthors = shareSummary.getUnreadCount();
                        unreadAuthors = JsonMergeUtil.addUnreadAuthor(unreadAuthors, path);
                        db.G().updateDocumentName(groupId, unreadAuthors);

                        String unreadChanges = existingAnnot.getTitle();
                        JSONArray jsonArray = JsonMergeUtil.addUnreadChange(unreadChanges, docInfo.getKey());
                        db.F().updateUnreads(path, jsonArray.toString(), jsonArray.length());
                    }
                }
            } catch (Exception e) {
                // Any failure in the reply bookkeeping is passed to c_2.k().F and swallowed, so
                // the reply record is still inserted below.
                c_2.k().F(e);
            }
            // This insert sits after the summary updates and outside the try, so it runs even when
            // those updates throw.
            db.K().insert(docInfo);
        }
        // Callers replaying imported changes pass false, because applyChanges writes one log entry
        // for the whole file instead.
        if (shouldLog) {
            logChange(db,
                    "add",
                    readFile(annot.getText()));
        }
    }

    /**
     * Adds multiple annotations to the collaboration database.
     *
     * @return the combined records of the annotations.
     */
    public static String serializeRecords(
            CollabDatabase db,
            HashMap<String, Annotation> annotMap) {
        // Returns null for a null database or map, without saving anything.
        if (db == null)
            return null;
        if (annotMap == null)
            return null;

        // sb collects one record per annotation. The two date maps remember, for each path, the
        // creation date of the reply last applied to the reply fields and to the size, so the
        // newest reply wins whatever the HashMap iteration order.
        StringBuilder sb = new StringBuilder();
        ArrayList<DocumentInfo> docInfoList = new ArrayList<>();
        HashMap<String, Date> createdDateMap = new HashMap<>();
        HashMap<String, Date> sizeCreatedDateMap = new HashMap<>();
        for (Annotation annot : annotMap.values()) {
            resolveAuthor(db, annot);
            // Each record is built from the content of the file named by the annotation's
            // getText(), in map iteration order.
            sb.append(SyncRecordUtil.recordFor(readFile(annot.getText())));

            DocumentInfo docInfo = SyncRecordUtil.toDocumentInfo(annot);
            if (docInfo != null) {
                String path = docInfo.getPath();
                // The reply's target is found by using its path as a key of annotMap. Replies
                // whose target is not in this batch still go to docInfoList but change no
                // annotation.
                Annotation updateAnnot = annotMap.get(path);

                boolean update;
                // Example: replies to path P dated t1 and a later t2. If t1 is visited first, it
                // is stored and applied, and t2, being newer, overwrites it. If t2 comes first, t1
                // is not newer and is skipped. Either way P ends with t2's fields, and equal dates
                // keep whichever was visited first.
                Date lastDate = createdDateMap.get(path);
                if (lastDate == null) {
                    update = true;
                    createdDateMap.put(path, docInfo.getCreatedDate());
                } else {
                    // current document info is more recent than stored one
                    if (docInfo.getCreatedDate().compareTo(lastDate) > 0) {
                        update = true;
                        createdDateMap.put(path, docInfo.getCreatedDate());
                    } else {
                        update = false;
                    }
                }
                // The winning reply's author (or title), MIME type and creation date are copied
                // onto the target annotation in memory; they reach the database through
                // insertAnnotations below.
                if (updateAnnot != null && update) {
                    String authorName = (docInfo.getAuthor() != null) ? docInfo.getAuthor() : docInfo.getTitle();
                    String mimeType = docInfo.getMimeType();
                    Date createdDate = docInfo.getCreatedDate();
                    updateAnnot.setReference(authorName);
                    updateAnnot.setSubject(mimeType);
                    updateAnnot.setModifiedDate(createdDate);
                }

                // Size has its own date map because replies with size -1 are left out, so the
                // newest reply that carries a size sets the sort order.
                if (docInfo.getSize() != -1) {
                    boolean updateSize = false;
                    Date lastSizeDate = sizeCreatedDateMap.get(path);
                    if (lastSizeDate == null) {
                        updateSize = true;
                        sizeCreatedDateMap.put(path, docInfo.getCreatedDate());
                    } else {
                        // current document info is more recent than stored one
                        if (docInfo.getCreatedDate().compareTo(lastSizeDate) > 0) {
                            updateSize = true;
                            sizeCreatedDateMap.put(path, docInfo.getCreatedDate());
                        } else {
                            if (updateAnnot != null && updateAnnot.getSortOrder() == -1) {
                                updateSize = true;
                                sizeCreatedDateMap.put(path, docInfo.getCreatedDate());
                            }
                        }
                    }
                    if (updateAnnot != null && updateSize) {
                        updateAnnot.setSortOrder(docInfo.getSize());
                    }
                }

                docInfoList.add(docInfo);
            }
        }

        // All annotations, with their in-memory reply updates, are inserted in one batch and all
        // reply records in another; nothing is logged here.
        db.F().insertAnnotations(new ArrayList<>(annotMap.values()));
        db.K().insertAll(docInfoList);

        // The returned string joins the per-annotation records and is empty for an empty map.
        return sb.toString();
    }

    /**
     * Creates the session summary stamped with the current time in milliseconds and with nulls in
     * its other fields; db is not null-checked.
     */
    public static void addGroup(CollabDatabase db, String groupId) {
        ShareSummary shareSummary = new ShareSummary(
                groupId,
                null,
                System.currentTimeMillis(),
                null);
        db.G().insertDocument(shareSummary);
    }

    /**
     * Logs a change to the collaboration log.
     */
    public static String logChange(
            CollabDatabase db,
            String type,
            String data) {
        // Each event ID is SyncConstants.PREFIX followed by a random UUID, so every call gets a
        // new ID even for identical data.
        String eventId = UUID.randomUUID().toString();
        eventId = SyncConstants.PREFIX + eventId;
        // data is whatever the caller passes: file content from the public add, modify and delete,
        // but a resolved path from applyChanges.
        String xfdf = SyncRecordUtil.toXfdfCommand(data, type);
        AuthorRef authorRef = new AuthorRef(
                eventId,
                xfdf,
                System.currentTimeMillis());
        // The entry stores the ID, the command and the current time in milliseconds, and the ID is
        // returned so the caller can refer to the entry.
        db.J().insert(authorRef);
        return eventId;
    }

    /**
     * Adds a single user to the annotation database.
     */
    public static void addUser(
            CollabDatabase db,
            String userId,
            String displayName) {
        // The member record is saved first, then updateAuthorName is called with the same ID and
        // display name.
        Member member = new Member(
                userId,
                displayName,
                System.currentTimeMillis(),
                null);
        db.N().saveState(member);
        db.F().updateAuthorName(userId, displayName);
    }

    /**
     * Resets the database.
     */
    public static void reset(CollabDatabase db) {
        // Tables are cleared before the directory is removed. A failure while deleting the
        // directory is passed to c_2.k().F and does not undo the cleared tables; this is also the
        // directory that resolveFile writes its temp files into.
        db.clearAllTables();
        try {
            FileIo.deleteDirectory(CollabDatabase.I());
        } catch (Exception e) {
            c_2.k().F(e);
        }
    }

    /**
     * Logs a "delete" event after the removal; deleteInternal shows what is logged when the file
     * content is unavailable.
     */
    public static void delete(CollabDatabase db, Annotation annot) {
        deleteInternal(db, annot, true);
    }

    /**
     * Deletes a single annotation.
     */
    private static void deleteInternal(
            CollabDatabase db,
            Annotation annot,
            boolean shouldLog) {
        // A null database, annotation or ID makes this a no-op. applyChanges relies on the ID
        // alone, passing an Annotation with nothing else set.
        if (db == null)
            return;
        if (annot == null)
            return;
        if (annot.getId() == null)
            return;

        String annotationId = annot.getId();

        // delete annotation and look up author
        Annotation deletedAnnot = db.F().getAnnotation(annotationId);
        // The annotation is read before it is deleted because its document ID is needed later to
        // find the session summary.
        db.F().deleteAnnotation(annotationId);

        // The reply record is looked up now and removed only at the end, since the fallback and
        // unread cleanup below need its path, key and title.
        DocumentInfo docInfo = db.K().findById(annotationId);
        if (docInfo != null) {
            DocumentInfo latestDocInfo = db.K().getLatestReply(docInfo.getPath());
            if (latestDocInfo != null) {
                // The path's reply fields need replacing only when the deleted reply is the latest
                // one for that path.
                if (docInfo.getKey().equals(latestDocInfo.getKey())) {
                    try {
                        // fallback to next latest document info, if any
                        String author = null;
                        String mime = null;
                        Date createdDate = null;

                        // Entry 1 of the replies is taken as the fallback. With fewer than two
                        // replies, the author, MIME type and date are passed as null.
                        List<DocumentInfo> replies = db.K().getReplies(docInfo.getPath());
                        if (replies != null && replies.size() > 1) {
                            DocumentInfo doc = replies.get(1);
                            author = (doc.getAuthor() != null) ? doc.getAuthor() : doc.getTitle();
                            mime = doc.getMimeType();
                            createdDate = doc.getCreatedDate();
                        }
                        db.F().updateAnnotationReply(docInfo.getPath(), author, mime, createdDate);
                    } catch (Exception e) {
                        c_2.k().F(e);
                    }
                }
            }
            // Like addInternal, the cleanup needs the deleted annotation, its session summary and
            // a current member, and skips replies whose title equals the current user's ID.
            if (deletedAnnot != null) {
                String groupId = deletedAnnot.getDocumentId();
                ShareSummary shareSummary = db.G().getDocument(groupId);
                if (shareSummary != null) {
                    Member me = db.N().getState();
                    if (me != null) {
                        String meAuthorId = me.getUserId();
                        // The current user's own replies never entered the unread lists, so there
                        // is nothing to remove.
                        if (meAuthorId == null || !meAuthorId.equals(docInfo.getTitle())) {
                            try {
                                // Removes the path from the session's unread authors and the reply
                                // key from the unread-changes array at the path, then stores the
                                // new array with its length. A null list or array leaves that part
                                // alone, and any exception is passed to c_2.k().F.
                                String unreadAuthors = shareSummary.getUnreadCount();
                                if (unreadAuthors != null) {
                                    unreadAuthors = JsonMergeUtil.removeUnreadAuthor(unreadAuthors, docInfo.getPath());
                                    db.G().updateDocumentName(groupId, unreadAuthors);
                                }
                                String unreadChanges = db.F().getAnnotation(docInfo.getPath()).getTitle();
                                if (unreadChanges != null) {
                                    JSONArray jsonArray = JsonMergeUtil.removeUnreadChange(unreadChanges, docInfo.getKey());
                                    if (jsonArray != null) {
                                        db.F().updateUnreads(docInfo.getPath(), jsonArray.toString(), jsonArray.length());
                                    }
                                }
                            } catch (Exception e) {
                                c_2.k().F(e);
                            }
                        }
                    }
                }
            }
        }
        // Runs whether or not a reply record was found.
        db.K().deleteById(annotationId);

        if (shouldLog) {
            // As for add and modify, the logged data is the content of the file named by getText().
            String data = readFile(annot.getText());
            // When the f1_2.M1 test holds for the read content, a delete record built from the ID
            // alone is logged instead. readFile returns an empty string for a null path, a missing
            // file or a read error.
            if (f1_2.M1(data)) {
                data = SyncRecordUtil.deleteRecordFor(annotationId);
            }
            logChange(db, "delete", data);
        }
    }

    /**
     * Updates the author name if necessary.
     */
    private static void resolveAuthor(CollabDatabase db, Annotation annot) {
        // Runs when the f1_2.M1 test holds for the author name or when the name equals the author
        // ID. The member found by author ID supplies its display name, and with no such member the
        // name is kept.
        if (f1_2.M1(annot.getAuthorName())
                || annot.getAuthorId().equals(annot.getAuthorName())) {
            String authorId = annot.getAuthorId();
            Member member = db.N().getStateFor(authorId);
            if (member != null) {
                annot.setAuthorName(member.getDisplayName());
            }
        }
    }

    /**
     * Converts the URI address to a local path and places the contents into a temp file.
     */
    public static String resolveFile(String uriAddress) {
        File xfdfFile = null;
        // The address is resolved first. If it then names an existing regular file, that file's
        // absolute path is returned and nothing is written.
        uriAddress = DocumentViewUtilsKt.resolvePath(uriAddress);
        try {
            xfdfFile = new File(uriAddress);
        } catch (Exception ignored) {
        }

        try {
            if (xfdfFile != null && xfdfFile.exists() && xfdfFile.isFile()) {
                return xfdfFile.getAbsolutePath();
            }

            // not an existing file: store the content in a temp file
            File tempFile = File.createTempFile("tmp", ".txt", CollabDatabase.I());
            FileIo.writeText(tempFile, uriAddress, Charsets.UTF_8);
            return tempFile.getAbsolutePath();
        } catch (Exception e) {
            c_2.k().F(e);
            // Any failure returns an empty string rather than throwing.
            return "";
        }
    }

    /**
     * Read the file into a string.
     */
    public static String readFile(String address) {
        // Returns an empty string for a null address, a path that does not exist, or a read
        // failure.
        if (address != null) {
            try {
                File file = new File(address);
                if (file.exists()) {
                    return FileIo.readText(file, Charsets.UTF_8);
                }
            } catch (Exception e) {
                c_2.k().F(e);
            }
        }
        return "";
    }

    /**
     * Import changes into the database.
     */
    public static void importChanges(
            CollabDatabase db,
            String authorId,
            String filePath,
            boolean isLocal) {
        // Returns without touching the database when the f1_2.M1 test holds for authorId or for
        // filePath.
        if (f1_2.M1(authorId)) {
            return;
        }
        if (f1_2.M1(filePath)) {
            return;
        }
        // A null parse result is treated as a delete, because applyChanges with a null map reads
        // delete IDs from the file.
        Pair<String, HashMap<String, Annotation>> results = SyncRecordUtil.parseChanges(authorId, filePath);
        if (results != null) {
            HashMap<String, Annotation> map = results.second;
            applyChanges(db, filePath, map, isLocal);
        } else {
            applyChanges(db, filePath, null, isLocal);
        }
    }

    /**
     * Import pending changes into the database.
     */
    public static void importPendingChanges(
            CollabDatabase db,
            String authorId,
            String filePath,
            boolean isLocal) {
        if (f1_2.M1(authorId)) {
            return;
        }
        if (f1_2.M1(filePath)) {
            return;
        }
        // Unlike importChanges, a successful parse applies the changes under results.first instead
        // of filePath; a null result still falls back to filePath for the delete branch.
        Pair<String, HashMap<String, Annotation>> results = SyncRecordUtil.parsePendingChanges(authorId, filePath);
        if (results != null) {
            String path = results.first;
            HashMap<String, Annotation> map = results.second;
            applyChanges(db, path, map, isLocal);
        } else {
            applyChanges(db, filePath, null, isLocal);
        }
    }

    /**
     * Apply changes in the remote xfdf.
     * <p>
     * If a map is provided then the changes are all either adds or updates. Otherwise,
     * if the map is null, it should be a delete operation.
     */
    private static void applyChanges(
            CollabDatabase db,
            String filePath,
            HashMap<String, Annotation> map,
            boolean isLocal) {
        // The path is resolved once and used both to read the change lists and as the logged data.
        String path = DocumentViewUtilsKt.resolvePath(filePath);
        if (map != null) {
            // Local changes are bulk-saved through serializeRecords, whose returned records are
            // discarded, and logged as a single "add" event.
            if (isLocal) {
                serializeRecords(db, map);
                logChange(db, "add", path);
            } else {
                try {
                    // The object from f_2.j1 must hold an "add" and a "modify" array of IDs.
                    // getJSONArray throws when a key is missing, so with no "modify" array the
                    // adds are applied but no event is logged. An ID absent from the map gives a
                    // null annotation, which the internal methods ignore.
                    JSONObject json = f_2.j1(path);
                    JSONArray jsonArray;
                    jsonArray = json.getJSONArray("add");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String id = jsonArray.getString(i);
                        Annotation annot = map.get(id);
                        addInternal(db, annot, false);
                    }
                    jsonArray = json.getJSONArray("modify");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String id = jsonArray.getString(i);
                        Annotation annot = map.get(id);
                        modifyInternal(db, annot, false);
                    }
                    // One "modify" event covers the whole file and is written after all adds and
                    // modifies.
                    logChange(db, "modify", path);
                } catch (Exception e) {
                    c_2.k().F(e);
                }
            }
        } else {
            try {
                // Each listed ID is deleted through an Annotation carrying only that ID, with
                // logging off, and one "delete" event follows. With no "delete" array, nothing is
                // deleted or logged.
                JSONObject json = f_2.j1(path);
                JSONArray jsonArray;
                jsonArray = json.getJSONArray("delete");
                for (int i = 0; i < jsonArray.length(); i++) {
                    String id = jsonArray.getString(i);
                    Annotation a = new Annotation();
                    a.setId(id);
                    deleteInternal(db, a, false);
                }
                logChange(db, "delete", path);
            } catch (Exception e) {
                c_2.k().F(e);
            }
        }
    }

    /**
     * Public entry for a user-made edit; it logs a "modify" event with the content of the file
     * named by annot.getText().
     */
    public static void modify(CollabDatabase db, Annotation annot) {
        modifyInternal(db, annot, true);
    }

    /**
     * Modifies a single annotation.
     */
    private static void modifyInternal(
            CollabDatabase db,
            Annotation annot,
            boolean shouldLog) {
        // A null database or annotation makes this a no-op; unlike deleteInternal, there is no
        // separate check on the ID.
        if (db == null)
            return;
        if (annot == null)
            return;

        // The stored row for the ID is rewritten from the annotation's text, name, note, position,
        // color, opacity and date.
        db.F().updateAnnotationContent(annot.getId(),
                annot.getText(),
                annot.getName(),
                annot.getNote(),
                annot.getYPos(),
                annot.getColor(),
                annot.getOpacity(),
                annot.getDate());

        // modify the doc info manually
        String note = annot.getNote();
        // Only a non-null note updates the reply record's note, page and date. If that record is
        // the latest reply for its path, the path's reply fields are refreshed with the note.
        if (note != null) {
            db.K().updateReply(annot.getId(),
                    note,
                    annot.getPage(),
                    annot.getDate());
            DocumentInfo docInfo = db.K().findById(annot.getId());
            if (docInfo != null) {
                DocumentInfo latestDocInfo = db.K().getLatestReply(docInfo.getPath());
                if (latestDocInfo != null) {
                    if (docInfo.getKey().equals(latestDocInfo.getKey())) {
                        String author = (docInfo.getAuthor() != null) ? docInfo.getAuthor() : docInfo.getTitle();
                        db.F().updateAnnotationReply(docInfo.getPath(),
                                author,
                                note,
                                docInfo.getCreatedDate());
                    }
                }
            }
        }
        if (shouldLog) {
            logChange(db,
                    "modify",
                    readFile(annot.getText()));
        }
    }

    /**
     * Saves the member and its name through addUser, then calls setFlag on the same ID; db is not
     * null-checked here.
     */
    public static void setCurrentUser(CollabDatabase db, String id, String currentUserName) {
        addUser(db, id, currentUserName);
        db.N().setFlag(id, true);
    }
}
