/* Stand-in for React Native (react-android), which can't run here: its bridge needs Android-only native libraries. Only the members this project calls. */
package com.facebook.systrace;

import android.os.Trace;

public class Systrace {
    public static void beginSection(long tag, String sectionName) {
        Trace.beginSection(sectionName);
    }

    public static void endSection(long tag) {
        Trace.endSection();
    }
}
