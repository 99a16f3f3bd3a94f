/*
 * Declares deleting AuthorRef rows by a list of ids, inserting one row, and observing all rows.
 */
package app.annotation2;

import androidx.lifecycle.LiveData;

import app.review.AuthorRef;

import java.util.List;

public interface LastAnnotationDao {

    void deleteByIds(List<String> ids);

    void insert(AuthorRef annotation);

    LiveData<List<AuthorRef>> observeAll();
}
