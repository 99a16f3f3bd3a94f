package resources;

import app.R;

/** The viewer screen's strings. */
public final class StringIds {
    public static final int uploadFailed = R.string.viewer_upload_failed;
    public static final int uploadMessage = R.string.viewer_upload_pending;
    public static final int outlineLabel = R.string.viewer_outline_label;
    public static final int outlineTitle = R.string.viewer_outline_title;
    public static final int bookmarksLabel = R.string.viewer_bookmarks_label;
    public static final int bookmarksTitle = R.string.viewer_bookmarks_title;
    public static final int thumbnailsBlockedMessage = R.string.viewer_thumbnails_blocked;
    public static final int thumbnailsTitle = R.string.viewer_thumbnails_title;

    private StringIds() {
    }
}
