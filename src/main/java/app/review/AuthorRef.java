package app.review;

import app.collab.sync.CollabSyncManager;

/**
 * Author reference.
 *
 * <p>Stores an author's ID, name and a date.</p>
 */
public class AuthorRef {
    private String id;      // user ID
    private String name;    // name, passed through CollabSyncManager.resolveFile
    private Long date;

    /**
     * Nothing changes after construction. name is resolved once here, and date is a boxed Long
     * that may be null.
     */
    public AuthorRef(String id, String name, Long date) {
        this.id = id;
        this.name = CollabSyncManager.resolveFile(name);
        this.date = date;
    }

    public Long getDate() {
        return date;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
