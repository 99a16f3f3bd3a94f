/*
 * Records one share of a document as four values fixed at construction: the document's id, the
 * share's id, a date and an unread count, read back through getters or toString.
 */
package app.review;

/**
 * Share info: document id, share id, date and unread count.
 */
public class ShareSummary {
    private String id;          // document ID
    private String shareId;     // share ID
    private Long date;          // share date
    private String unreadCount;

    /**
     * The documentId argument is stored in the field id, so getId returns the document id.
     */
    public ShareSummary(String documentId, String shareId, Long date, String unreadCount) {
        this.id = documentId;
        this.shareId = shareId;
        this.date = date;
        this.unreadCount = unreadCount;
    }

    public Long getDate() {
        return date;
    }

    public String getId() {
        return id;
    }

    public String getShareId() {
        return shareId;
    }

    public String getUnreadCount() {
        return unreadCount;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("getId:" + this.getId());
        sb.append("\ngetShareId:" + this.getShareId());
        sb.append("\ngetDate:" + this.getDate());
        // This line's label is getUnreads, and the dump ends with a newline after it.
        sb.append("\ngetUnreads:" + this.getUnreadCount());
        sb.append("\n");

        return sb.toString();
    }
}
