package app.collab.sync;

import com.soldebex.collab.db.CollabDatabase;

import app.review.Annotation;

/**
 * Facade over {@link CollabSyncManager} for updating the collaboration database.
 */
public final class CollabFacade {

    /**
     * Set the display name of the current user in the collaboration session.
     *
     * @param listener    a {@link CollabListener} object.
     * @param db          a {@link CollabDatabase} instance.
     * @param id          the ID of the current user.
     * @param displayName display name of the current user.
     */
    public static void updateUser(
            CollabListener listener,
            CollabDatabase db,
            String id,
            String displayName) {
        // Unlike add, modify and delete, this has no null check on db.
        CollabSyncManager.setCurrentUser(db, id, displayName);
    }

    /**
     * Add a new collaboration session.
     *
     * @param listener a {@link CollabListener} object.
     * @param db       a {@link CollabDatabase} instance.
     * @param groupId  ID of the new session.
     */
    public static void addSession(
            CollabListener listener,
            CollabDatabase db,
            String groupId) {
        // Creates a ShareSummary stamped with the current time. A null db throws instead of being
        // ignored.
        CollabSyncManager.addGroup(db, groupId);
    }

    /**
     * Delete all data from the collaboration database.
     *
     * @param listener a {@link CollabListener} object.
     * @param db       a {@link CollabDatabase} instance.
     */
    public static void reset(
            CollabListener listener,
            CollabDatabase db) {
        // Also deletes CollabDatabase.I(), which is the directory where resolveFile puts its temp
        // files.
        CollabSyncManager.reset(db);
    }

    /**
     * Add an annotation and log the change.
     *
     * @param listener   a {@link CollabListener} object.
     * @param db         a {@link CollabDatabase} instance.
     * @param annotation an {@link Annotation} object.
     */
    public static void add(
            CollabListener listener,
            CollabDatabase db,
            Annotation annotation) {
        // Logs one "add" entry. Remote imports go through the internal variant with logging off.
        CollabSyncManager.add(db, annotation);
    }

    /**
     * Modify an annotation and log the change.
     *
     * @param listener   a {@link CollabListener} object.
     * @param db         a {@link CollabDatabase} instance.
     * @param annotation an {@link Annotation} object.
     */
    public static void modify(
            CollabListener listener,
            CollabDatabase db,
            Annotation annotation) {
        CollabSyncManager.modify(db, annotation);
    }

    /**
     * Delete an annotation and log the change.
     *
     * @param listener   a {@link CollabListener} object.
     * @param db         a {@link CollabDatabase} instance.
     * @param annotation an {@link Annotation} object.
     */
    public static void delete(
            CollabListener listener,
            CollabDatabase db,
            Annotation annotation) {
        CollabSyncManager.delete(db, annotation);
    }

    /**
     * Import changes into the collaboration database.
     *
     * @param listener    a {@link CollabListener} object.
     * @param db          a {@link CollabDatabase} instance.
     * @param authorId    the author of the imported changes.
     * @param filePath    the changes to import.
     * @param local       {@code true} if the changes come from the local device.
     */
    public static void importChanges(
            CollabListener listener,
            CollabDatabase db,
            String authorId,
            String filePath,
            boolean local) {
        // The manager's early returns test authorId and filePath.
        CollabSyncManager.importChanges(db, authorId, filePath, local);
    }

    /**
     * Import pending changes into the collaboration database.
     *
     * @param listener    a {@link CollabListener} object.
     * @param db          a {@link CollabDatabase} instance.
     * @param authorId    the author of the imported changes.
     * @param filePath    the changes to import.
     * @param local       {@code true} if the changes come from the local device.
     */
    public static void importPendingChanges(
            CollabListener listener,
            CollabDatabase db,
            String authorId,
            String filePath,
            boolean local) {
        // On a successful parse, the changes are applied under the path returned by the parser,
        // not under filePath.
        CollabSyncManager.importPendingChanges(db, authorId, filePath, local);
    }
}
