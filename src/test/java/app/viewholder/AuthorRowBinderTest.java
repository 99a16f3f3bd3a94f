/*
 * Robolectric test of AuthorRowBinder: row inflates the binder's layout into a bare FrameLayout,
 * binds one CommentItem, and the test then reads the views back by id. It checks that the item's
 * text lands in the author_name view and that the icon tint is picked from the author_colors array
 * by the author's name alone.
 */
package app.viewholder;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.R;
import model.Author;
import model.CommentItem;

@RunWith(RobolectricTestRunner.class)
public class AuthorRowBinderTest {

    private static FrameLayout row(Context context, CommentItem item) {
        FrameLayout container = new FrameLayout(context);
        AuthorRowBinder binder = new AuthorRowBinder();
        // inflate has to run before bind, which fills the views it looks up in the container.
        binder.inflate(container);
        binder.bind(container, item);
        return container;
    }

    @Test
    public void rowShowsTheTextAndOneColourPerAuthor() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout first = row(context, new CommentItem("Looks good", new Author("ann")));
        FrameLayout second = row(context, new CommentItem("Fixed", new Author("ann")));

        assertEquals("Looks good", ((TextView) first.findViewById(R.id.author_name)).getText().toString());
        ColorFilter tint = ((ImageView) first.findViewById(R.id.author_icon)).getColorFilter();
        // Both rows share an author and differ only in text, so equal filters show that the colour
        // does not depend on the text.
        assertEquals(tint, ((ImageView) second.findViewById(R.id.author_icon)).getColorFilter());
        int[] colors = context.getResources().getIntArray(R.array.author_colors);
        // The index is the absolute name hash modulo the array length; "ann" hashes to 96737, so
        // with eight colours it would take index 1.
        int expected = colors[Math.abs("ann".hashCode()) % colors.length];
        assertEquals(new PorterDuffColorFilter(expected, PorterDuff.Mode.SRC_ATOP), tint);
    }
}
