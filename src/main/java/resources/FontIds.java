package resources;

import app.R;

/** The viewer screen's fonts. */
public final class FontIds {
    public static final int title = R.font.viewer_title;

    private FontIds() {
    }
}
