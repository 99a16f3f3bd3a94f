/* Stand-in for the PDF engine's thumbnail cache: cleared when memory runs low. */
package com.soldebex.pdf.utils;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class b0_2 {
    private static final b0_2 INSTANCE = new b0_2();
    final Map<String, Bitmap> cache = new HashMap<>();

    public static b0_2 p() {
        return INSTANCE;
    }

    public void g() {
        cache.clear();
    }
}
