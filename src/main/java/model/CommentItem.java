package model;

/** One comment of a comment thread: its text and its author. */
public class CommentItem {
    private final String text;
    private final Author author;

    public CommentItem(String text, Author author) {
        this.text = text;
        this.author = author;
    }

    public String getText() {
        return text;
    }

    public Author getAuthor() {
        return author;
    }
}
