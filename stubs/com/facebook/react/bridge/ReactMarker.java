/* Stand-in for React Native (react-android), which can't run here: its bridge needs Android-only native libraries. Only the members this project calls. */
package com.facebook.react.bridge;

import android.util.Log;

/** Performance markers: each one logged is written to the log. */
public class ReactMarker {
    public static void logMarker(ReactMarkerConstants name) {
        Log.d("ReactMarker", name.name());
    }
}
