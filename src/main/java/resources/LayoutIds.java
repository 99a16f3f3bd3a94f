package resources;

import app.R;

/** The layouts that the code inflates, under the names that it uses. */
public final class LayoutIds {
    public static final int view_unread_notification = R.layout.view_unread_notification;
}
