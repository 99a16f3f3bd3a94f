package res;

import app.R;

/** The layouts that the code inflates, under the names that it uses. */
public final class LayoutIds {
    public static final int confirmDialog = R.layout.annotation_confirm_dialog;
    public static final int AUTHOR_ROW = R.layout.author_row;

    // ---- the page manager ----
    public static final int option_item = R.layout.option_item;
    public static final int page_setup_dialog = R.layout.page_setup_dialog;
    public static final int mergeSizeDialog = R.layout.merge_size_dialog;
}
