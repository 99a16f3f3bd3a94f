package res;

import app.R;

/** The styles that the code applies, under the names that it uses. */
public final class StyleIds {
    public static final int confirmDialogStyle = R.style.ConfirmDialogStyle;
}
