package res;

import app.R;

/** The styles that the code applies, under the names that it uses. */
public final class StyleIds {
    public static final int confirmDialogStyle = R.style.ConfirmDialogStyle;

    // ---- the page manager ----
    public static final int page_setup_dialog_theme = R.style.page_setup_dialog_theme;
    public static final int dialogTheme = R.style.dialogTheme;
}
