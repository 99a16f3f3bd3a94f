package res;

import app.R;

/** The view ids that the code looks up, under the names that it uses. */
public final class IdResources {
    public static final int confirmButton = R.id.confirm_button;
    public static final int cancelButton = R.id.cancel_button;
    public static final int titleText = R.id.title_text;
    public static final int messageText = R.id.message_text;
    public static final int AUTHOR_NAME = R.id.author_name;
    public static final int AUTHOR_ICON = R.id.author_icon;
}
