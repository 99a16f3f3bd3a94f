// Stand-in for the PDF engine's settings: the thumbnails filter mode kept in shared preferences.
package com.soldebex.pdf.utils;

import android.content.Context;

public class i0_2 {
    private static final String PREFS = "pdf_viewer_settings";
    private static final String FILTER_MODE = "thumbnail_filter_mode";

    public static int f0(Context context, int defaultMode) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(FILTER_MODE, defaultMode);
    }

    public static void b1(Context context, int mode) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(FILTER_MODE, mode).apply();
    }
}
