/*
 * Declares the annotation store's operations: one-shot reads and writes keyed by id, a bulk
 * insert, and Flowable streams for all annotations of one document or for a single annotation.
 * Targeted updates change the author name, unread markers, review state, content with position,
 * color, opacity and date, and the last-reply fields.
 */
package app.annotation2;

import app.review.Annotation;

import io.reactivex.Flowable;

import java.util.Date;
import java.util.List;

public interface AnnotationDao {

    void deleteAnnotation(String id);

    void insertAnnotations(List<Annotation> annotation);

    Flowable<List<Annotation>> observeAnnotationsByDocument(String id);

    Annotation getAnnotation(String id);

    void saveAnnotation(Annotation annotation);

    Flowable<Annotation> observeAnnotation(String id);

    void updateAuthorName(String authorId, String authorName);

    void clearUnreads(String id);

    void updateReviewState(String id, int reviewState);

    void updateUnreads(String id, String unreads, int unreadCount);

    void updateAnnotationContent(String id, String xfdf, String at, String contents, double yPos,
            int color, float opacity, Date date);

    void updateAnnotationReply(String id, String lastReplyAuthor, String lastReplyContents,
            Date lastReplyDate);
}
