/*
 * Robolectric test of the notification badge views with native graphics. showUnread plays the
 * host's part: it turns the badge on for any positive count and writes the count, zero included,
 * into the unread view. badgePixel renders the button into a bitmap and samples the one point
 * where the red badge is expected.
 */
package com.soldebex.collab.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.MainActivity;
import app.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationViewsTest {

    private static int badgePixel(NotificationImageButton button) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(bitmap));
        // The point at x 70, y 30 sits right of centre and near the top of the 100 by 100 drawing.
        return bitmap.getPixel(70, 30);
    }

    /** What a host does with an unread count: the badge over the button and the count beside it. */
    private static void showUnread(NotificationImageButton button, UnreadNotificationView view, int count) {
        button.setNotificationVisibility(count > 0);
        view.setText(String.valueOf(count));
    }

    @Test
    public void badgeShowsAndHidesWithTheUnreadCount() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NotificationImageButton button = new NotificationImageButton(activity, null);
        UnreadNotificationView unread = new UnreadNotificationView(activity, null);
        // Zero padding and a 100 by 100 layout at the origin place the drawing at the bitmap
        // coordinates that badgePixel samples.
        button.setPadding(0, 0, 0, 0);
        button.layout(0, 0, 100, 100);

        showUnread(button, unread, 3);
        assertEquals(Color.RED, badgePixel(button));
        assertEquals("3", ((TextView) unread.findViewById(R.id.notification_text)).getText().toString());

        showUnread(button, unread, 0);
        // With a count of zero the sampled point must no longer be red; the text "0" is not
        // checked.
        assertNotEquals(Color.RED, badgePixel(button));
    }
}
