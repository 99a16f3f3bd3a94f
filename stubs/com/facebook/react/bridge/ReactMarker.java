/* Stand-in for React Native (react-android), which can't run here: its bridge needs Android-only native libraries. Only the members this project calls. */
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/** Performance markers: each logged marker goes to the listeners added. */
public class ReactMarker {
    public interface MarkerListener {
        void logMarker(ReactMarkerConstants name);
    }

    private static final List<MarkerListener> listeners = new ArrayList<>();

    public static void addListener(MarkerListener listener) {
        listeners.add(listener);
    }

    public static void logMarker(ReactMarkerConstants name) {
        for (MarkerListener listener : listeners) {
            listener.logMarker(name);
        }
    }
}
