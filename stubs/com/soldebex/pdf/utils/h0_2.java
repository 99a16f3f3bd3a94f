/* Stand-in for the PDF engine's image cache, cleared when memory runs low: the stand-in caches nothing, so there is nothing to clear. */
package com.soldebex.pdf.utils;

public class h0_2 {
    private static final h0_2 INSTANCE = new h0_2();

    public static h0_2 b() {
        return INSTANCE;
    }

    public void a() {
    }
}
