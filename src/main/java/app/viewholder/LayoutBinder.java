/*
 * Contract for rows: inflate adds views to a container once, and bind fills them for each comment
 * item.
 */
package app.viewholder;

import android.os.Parcelable;
import android.widget.FrameLayout;

import model.CommentItem;

public interface LayoutBinder extends Parcelable {
    void inflate(FrameLayout container);
    void bind(FrameLayout container, CommentItem item);
}
