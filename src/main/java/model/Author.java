package model;

/** The author of a comment; the id tells authors apart. */
public class Author {
    private final String id;

    public Author(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
