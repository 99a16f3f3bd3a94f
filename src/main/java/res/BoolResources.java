package res;

import app.R;

/** The boolean resources that the code reads, under the names that it uses. */
public final class BoolResources {
    public static final int isTablet = R.bool.is_tablet;
}
