package resources;

import app.R;

/** The viewer screen's images. */
public final class DrawableIds {
    public static final int signatureError = R.drawable.viewer_signature_error;

    private DrawableIds() {
    }
}
