/* Stand-in for the PDF engine's image cache: cleared when memory runs low. */
package com.soldebex.pdf.utils;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class h0_2 {
    private static final h0_2 INSTANCE = new h0_2();
    final Map<String, Bitmap> cache = new HashMap<>();

    public static h0_2 b() {
        return INSTANCE;
    }

    public void a() {
        cache.clear();
    }
}
