/*
 * Declares access to DocumentInfo records: single and batch inserts, deletion and lookup by id, an
 * update of contents, page and date, and one-off or Flowable queries filtered by inReplyTo.
 */
package app.annotation2;

import app.review.DocumentInfo;

import io.reactivex.Flowable;

import java.util.Date;
import java.util.List;

public interface ReplyDao {

    void deleteById(String id);

    void insert(DocumentInfo info);

    void insertAll(List<DocumentInfo> replies);

    DocumentInfo findById(String id);

    Flowable<List<DocumentInfo>> observeReplies(String inReplyTo);

    List<DocumentInfo> getReplies(String inReplyTo);

    DocumentInfo getLatestReply(String inReplyTo);

    void updateReply(String id, String contents, int page, Date date);

    Flowable<DocumentInfo> observeLatestVisible(String inReplyTo);
}
