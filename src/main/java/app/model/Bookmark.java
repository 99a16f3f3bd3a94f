package app.model;

/** A user's page bookmark as JS sends it. */
public class Bookmark {
    private String pageNumber;

    public String getPageNumber() {
        return pageNumber;
    }
}
