/* Stand-in for React Native (react-android), which can't run here: its bridge needs Android-only native libraries. Only the members this project calls. */
package com.facebook.react.bridge;

public enum ReactMarkerConstants {
    LOAD_REACT_NATIVE_MAPBUFFER_SO_FILE_START,
    LOAD_REACT_NATIVE_MAPBUFFER_SO_FILE_END
}
