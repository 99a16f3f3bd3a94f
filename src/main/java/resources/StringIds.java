/*
 * Lists string ids under short names: the viewer's upload, outline, bookmarks and thumbnails
 * texts, then the page manager's new-page title, six page-size labels and seven page-style names.
 */
package resources;

import app.R;

/** The viewer screen's strings. */
public final class StringIds {
    public static final int uploadFailed = R.string.viewer_upload_failed;
    /**
     * The field name differs from its resource, viewer_upload_pending, so search for both names
     * when tracing this text.
     */
    public static final int uploadMessage = R.string.viewer_upload_pending;
    public static final int outlineLabel = R.string.viewer_outline_label;
    public static final int outlineTitle = R.string.viewer_outline_title;
    public static final int bookmarksLabel = R.string.viewer_bookmarks_label;
    public static final int bookmarksTitle = R.string.viewer_bookmarks_title;
    /**
     * Thumbnails pair a message with a title, much as outline and bookmarks each pair a label with
     * a title.
     */
    public static final int thumbnailsBlockedMessage = R.string.viewer_thumbnails_blocked;
    public static final int thumbnailsTitle = R.string.viewer_thumbnails_title;

    // ---- the page manager ----
    public static final int new_page_title = R.string.new_page_title;
    /**
     * The six size labels are separate fields named by ordinal word, not an array.
     */
    public static final int page_size_label_first = R.string.page_size_label_first;
    public static final int page_size_label_second = R.string.page_size_label_second;
    public static final int page_size_label_third = R.string.page_size_label_third;
    public static final int page_size_label_fourth = R.string.page_size_label_fourth;
    public static final int page_size_label_fifth = R.string.page_size_label_fifth;
    public static final int page_size_label_sixth = R.string.page_size_label_sixth;
    /**
     * The seven style names match the page_* drawables in DrawableIds by suffix; for example,
     * page_style_lined goes with page_lined.
     */
    public static final int page_style_blank = R.string.page_style_blank;
    public static final int page_style_lined = R.string.page_style_lined;
    public static final int page_style_graph = R.string.page_style_graph;
    public static final int page_style_grid = R.string.page_style_grid;
    public static final int page_style_music = R.string.page_style_music;
    public static final int page_style_dotted = R.string.page_style_dotted;
    public static final int page_style_isometric_dotted = R.string.page_style_isometric_dotted;


    /**
     * Private, so the class is used only through its fields.
     */
    private StringIds() {
    }
}
