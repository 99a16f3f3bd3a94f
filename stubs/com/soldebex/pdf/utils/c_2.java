// Stand-in for the PDF engine's analytics reporter: k() is the shared instance, F(Exception)
// reports an exception by writing it to the log; E and D (the viewer's) log an event with its parameters.
package com.soldebex.pdf.utils;

import android.util.Log;

import java.util.Map;

public class c_2 {
    private static final c_2 INSTANCE = new c_2();

    public static c_2 k() {
        return INSTANCE;
    }

    public void F(Exception e) {
        Log.e("PDFAnalytics", "exception", e);
    }

    // ---- the viewer ----

    public void E(int event, Map<String, String> params) {
        Log.d("PDFAnalytics", "event " + event + " " + params);
    }

    public void D(int event, Map<String, String> params) {
        E(event, params);
    }

    // ---- the page manager ----

    /** Starts timing a screen. */
    public void H(int screen) {
        Log.d("PDFAnalytics", "start " + screen);
    }

    /** Stops timing a screen. */
    public void a(int screen) {
        Log.d("PDFAnalytics", "stop " + screen);
    }
}
