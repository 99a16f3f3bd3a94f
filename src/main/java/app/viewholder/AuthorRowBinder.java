/*
 * Inflates an author row into a row container and fills it from a comment item: the item's text
 * goes into the name view and the icon is tinted with a color picked from a resource array by
 * hashing the author id. The binder holds no state, so parcelling writes nothing and CREATOR just
 * builds a fresh instance.
 */
package app.viewholder;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import model.Author;
import model.CommentItem;

import res.ColorIds;
import res.IdResources;
import res.LayoutIds;

public class AuthorRowBinder implements LayoutBinder {
    public AuthorRowBinder() {
    }

    @Override
    public void inflate(FrameLayout container) {
        LayoutInflater.from(container.getContext()).inflate(LayoutIds.AUTHOR_ROW, container, true);
    }

    @Override
    public void bind(FrameLayout container, CommentItem item) {
        TextView textView= container.findViewById(IdResources.AUTHOR_NAME);
        textView.setText(item.getText());
        ImageView icon= container.findViewById(IdResources.AUTHOR_ICON);
        icon.setColorFilter(pickColor(container.getContext(), item.getAuthor()));
    }

    /**
     * The same id always maps to the same color. The remainder can be negative, so Math.abs brings
     * it into range: a hash of -7 with 5 colors gives -7 % 5 = -2, so index 2. The color array
     * must not be empty, or the modulo throws ArithmeticException.
     */
    private int pickColor(Context context, Author author) {
        String id= author.getId();
        int[] colors= context.getResources().getIntArray(ColorIds.AUTHOR_COLORS);
        return colors[Math.abs(id.hashCode() % colors.length)];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected AuthorRowBinder(Parcel in) {
    }

    public static final Parcelable.Creator<AuthorRowBinder> CREATOR = new Parcelable.Creator<AuthorRowBinder>() {
        @Override
        public AuthorRowBinder createFromParcel(Parcel source) {
            return new AuthorRowBinder(source);
        }

        @Override
        public AuthorRowBinder[] newArray(int size) {
            return new AuthorRowBinder[size];
        }
    };
}
