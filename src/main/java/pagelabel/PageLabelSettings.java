package pagelabel;

/**
 * Page labels for a range of pages: a numbering style (PDF's D, R, r, A, a, or null for the prefix
 * alone), a prefix and the first number.
 */
public class PageLabelSettings {
    public final int fromPage;
    public final int toPage;
    public final String style;
    public final String prefix;
    public final int startNumber;

    public PageLabelSettings(int fromPage, int toPage, String style, String prefix, int startNumber) {
        this.fromPage = fromPage;
        this.toPage = toPage;
        this.style = style;
        this.prefix = prefix;
        this.startNumber = startNumber;
    }
}
