/*
 * Declares reading and observing a Member state, looking one up by id, and writing flags, values
 * or a whole state.
 */
package app.annotation2;

import androidx.lifecycle.LiveData;

import app.review.Member;

public interface ReviewStateDao {

    LiveData<Member> observeState();

    Member getState();

    Member getStateFor(String id);

    void setFlag(String username, boolean visible);

    void saveState(Member state);

    void setValue(String name, String value);
}
