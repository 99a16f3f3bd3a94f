package resources;

import app.R;

/** The view ids that the code looks up, under the names that it uses. */
public final class IdResources {
    public static final int notification_text = R.id.notification_text;
    public static final int notification_icon = R.id.notification_icon;
}
