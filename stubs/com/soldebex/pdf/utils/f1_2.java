/* Stand-in for the PDF engine (com.soldebex), which can't be had here: its general helpers, under the names the code calls. */
package com.soldebex.pdf.utils;

import java.io.Closeable;
import java.io.IOException;

public class f1_2 {
    /** Whether the string is null or empty. */
    public static boolean M1(String s) {
        return s == null || s.isEmpty();
    }

    /** Closes the stream, if any, ignoring errors. */
    public static void w(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    // ---- the page manager ----

    /** Redraws the whole list. */
    public static void n2(androidx.recyclerview.widget.RecyclerView.Adapter<?> adapter) {
        adapter.notifyDataSetChanged();
    }

    /** True when the layout runs right to left. */
    public static boolean T1(android.content.Context context) {
        return context != null && context.getResources().getConfiguration().getLayoutDirection() == android.view.View.LAYOUT_DIRECTION_RTL;
    }

    /** dp to pixels. */
    public static float z(android.content.Context context, float dp) {
        return android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** The theme's accent colour. */
    public static int W(android.content.Context context) {
        android.util.TypedValue value = new android.util.TypedValue();
        return context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true) ? value.data : 0xFF2196F3;
    }

    /** Tells the user that the picked image could not be read. */
    public static void X0(android.app.Activity activity, java.util.Map<String, Object> imageResult) {
        android.widget.Toast.makeText(activity, "Cannot read the image", android.widget.Toast.LENGTH_SHORT).show();
    }
}
