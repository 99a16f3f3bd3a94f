/*
 * Declares storage calls for ShareSummary records: insert, rename by document id, fetch all or
 * one, and observe one through LiveData.
 */
package app.annotation2;

import androidx.lifecycle.LiveData;

import app.review.ShareSummary;

import java.util.List;

public interface DocumentDao {

    void insertDocument(ShareSummary doc);

    List<ShareSummary> getAllDocuments();

    void updateDocumentName(String documentId, String name);

    LiveData<ShareSummary> observeDocuments();

    ShareSummary getDocument(String documentId);
}
