/* Stand-in for the PDF engine's thumbnail cache, cleared when memory runs low: the stand-in caches nothing, so there is nothing to clear. */
package com.soldebex.pdf.utils;

public class b0_2 {
    private static final b0_2 INSTANCE = new b0_2();

    public static b0_2 p() {
        return INSTANCE;
    }

    public void g() {
    }
}
