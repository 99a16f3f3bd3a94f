package app.model;

import java.util.List;

/** The bookmarks JS sends, read from {"bookmarks": [...]}. */
public class BookmarkListResponse {
    private List<Bookmark> bookmarks;

    public List<Bookmark> getBookmarks() {
        return bookmarks;
    }
}
