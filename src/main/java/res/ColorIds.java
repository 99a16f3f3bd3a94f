package res;

import app.R;

/** The colour resources that the code reads, under the names that it uses. */
public final class ColorIds {
    public static final int AUTHOR_COLORS = R.array.author_colors;
}
