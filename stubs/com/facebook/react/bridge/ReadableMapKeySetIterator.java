/* Stand-in for React Native (react-android), which can't run here: its bridge needs Android-only native libraries. Only the members this project calls. */
package com.facebook.react.bridge;

/** Walks the keys of a ReadableMap. */
public interface ReadableMapKeySetIterator {
    boolean hasNextKey();

    String nextKey();
}
