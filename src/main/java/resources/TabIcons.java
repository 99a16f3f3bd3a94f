package resources;

import app.R;

/** Icons of the viewer's navigation tabs. */
public final class TabIcons {
    public static final int outline = R.drawable.viewer_tab_outline;
    public static final int bookmarks = R.drawable.viewer_tab_bookmarks;

    private TabIcons() {
    }
}
