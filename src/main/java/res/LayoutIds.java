package res;

import app.R;

/** The layouts that the code inflates, under the names that it uses. */
public final class LayoutIds {
    public static final int confirmDialog = R.layout.annotation_confirm_dialog;
    public static final int AUTHOR_ROW = R.layout.author_row;
}
