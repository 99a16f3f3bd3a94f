package app.collab.sync;

import java.util.ArrayList;

import app.review.Annotation;

/**
 * Callback listener for receiving data source changes.
 */
public interface CollabListener {
    /**
     * An event callback called when there are data source changes.
     *
     * @param dataSource the data source.
     * @param action     the change action.
     * @param annotList  a list of {@link Annotation} representing the
     *                   annotation changes.
     * @param syncId     the sync id.
     * @param sessionId  the session id.
     */
    void onChanges(String dataSource,
                   String action,
                   ArrayList<Annotation> annotList,
                   String syncId,
                   String sessionId);
}
