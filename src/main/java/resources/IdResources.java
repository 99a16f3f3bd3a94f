/*
 * Maps the viewer screen's view ids to short field names. Most ids carry a viewer_ prefix that the
 * field drops, so uploadLayout stands for viewer_upload_layout.
 */
package resources;

import app.R;

/** The view and menu ids that the code looks up, under the names that it uses. */
public final class IdResources {
    /**
     * The two notification ids have no viewer_ prefix and keep their own names.
     */
    public static final int notification_text = R.id.notification_text;
    public static final int notification_icon = R.id.notification_icon;
    public static final int uploadLayout = R.id.viewer_upload_layout;
    public static final int topLayout = R.id.viewer_top_layout;
    public static final int uploadText = R.id.viewer_upload_text;
    public static final int hintMessage = R.id.viewer_hint_message;
    public static final int hintTwo = R.id.viewer_hint_two;
    public static final int hintText = R.id.viewer_hint_text;
    public static final int hintButtonText = R.id.viewer_hint_button_text;
    public static final int previewButton = R.id.viewer_preview_button;
    public static final int bookmarkToggle = R.id.viewer_bookmark_toggle;
    public static final int titleContainer = R.id.viewer_title_container;
    public static final int title = R.id.viewer_title;

    /**
     * Private, so only the static fields are used.
     */
    private IdResources() {
    }
}
