/*
 * Collects drawable ids under short names: two for signature and stamp images on the viewer, and
 * the page-style images of the page manager.
 */
package resources;

import app.R;

/** The viewer screen's and the stamps' images. */
public final class DrawableIds {
    public static final int signatureError = R.drawable.viewer_signature_error;
    /** Shown on a stamp while its image is missing or failed to load. */
    public static final int stampPlaceholder = R.drawable.stamp_placeholder;

    // ---- the page manager ----
    public static final int page_blank = R.drawable.page_blank;
    /**
     * Each page style has a plain image and a _selected one; blank also has page_blank_initial.
     */
    public static final int page_blank_initial = R.drawable.page_blank_initial;
    public static final int page_blank_selected = R.drawable.page_blank_selected;
    public static final int page_dotted = R.drawable.page_dotted;
    public static final int page_dotted_selected = R.drawable.page_dotted_selected;
    public static final int page_graph = R.drawable.page_graph;
    public static final int page_graph_selected = R.drawable.page_graph_selected;
    public static final int page_grid = R.drawable.page_grid;
    public static final int page_grid_selected = R.drawable.page_grid_selected;
    /**
     * The isometric dotted style follows the same plain and _selected pairing as the others.
     */
    public static final int page_isometric_dotted = R.drawable.page_isometric_dotted;
    public static final int page_isometric_dotted_selected = R.drawable.page_isometric_dotted_selected;
    public static final int page_lined = R.drawable.page_lined;
    public static final int page_lined_selected = R.drawable.page_lined_selected;
    public static final int page_music = R.drawable.page_music;
    public static final int page_music_selected = R.drawable.page_music_selected;


    /**
     * Private, so the class is only used through its static fields.
     */
    private DrawableIds() {
    }
}
