package resources;

import app.R;

/** The viewer screen's and the stamps' images. */
public final class DrawableIds {
    public static final int signatureError = R.drawable.viewer_signature_error;
    /** Shown on a stamp while its image is missing or failed to load. */
    public static final int stampPlaceholder = R.drawable.stamp_placeholder;

    private DrawableIds() {
    }
}
