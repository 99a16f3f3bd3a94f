// Stand-in for the PDF engine's analytics reporter: k() is the shared instance, F(Exception)
// reports an exception by writing it to the log.
package com.soldebex.pdf.utils;

import android.util.Log;

public class c_2 {
    private static final c_2 INSTANCE = new c_2();

    public static c_2 k() {
        return INSTANCE;
    }

    public void F(Exception e) {
        Log.e("PDFAnalytics", "exception", e);
    }
}
