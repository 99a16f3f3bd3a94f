/* Stand-in for React Native (react-android), which can't run here: its bridge needs Android-only native libraries. Only the members this project calls. */
package com.facebook.react.bridge;

import java.util.List;
import java.util.Map;

public class Arguments {
    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableArray createArray() {
        return new WritableNativeArray();
    }

    /** A list of JS values (also nested lists and maps) as a WritableArray. */
    public static WritableArray fromList(List list) {
        WritableArray array = createArray();
        // In this stub a Java array among the values throws, while React Native's fromList turns
        // it into a nested array.
        for (Object value : list) {
            if (value == null) array.pushNull();
            else if (value instanceof Boolean) array.pushBoolean((Boolean) value);
            else if (value instanceof Number) array.pushDouble(((Number) value).doubleValue());
            else if (value instanceof String) array.pushString((String) value);
            else if (value instanceof List) array.pushArray(fromList((List) value));
            else if (value instanceof Map) array.pushMap(makeNativeMap((Map<String, Object>) value));
            else if (value instanceof ReadableArray) array.pushArray((ReadableArray) value);
            else if (value instanceof ReadableMap) array.pushMap((ReadableMap) value);
            else throw new IllegalArgumentException("Unknown value type " + value.getClass());
        }
        return array;
    }

    /** A map of JS values (also nested lists and maps) as a WritableMap. */
    public static WritableMap makeNativeMap(Map<String, Object> map) {
        WritableMap result = createMap();
        // A Java array value throws in this stub as well, while React Native's makeNativeMap turns
        // it into a nested array.
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            String key = entry.getKey();
            if (value == null) result.putNull(key);
            else if (value instanceof Boolean) result.putBoolean(key, (Boolean) value);
            else if (value instanceof Number) result.putDouble(key, ((Number) value).doubleValue());
            else if (value instanceof String) result.putString(key, (String) value);
            else if (value instanceof List) result.putArray(key, fromList((List) value));
            else if (value instanceof Map) result.putMap(key, makeNativeMap((Map<String, Object>) value));
            else if (value instanceof ReadableArray) result.putArray(key, (ReadableArray) value);
            else if (value instanceof ReadableMap) result.putMap(key, (ReadableMap) value);
            else throw new IllegalArgumentException("Unknown value type " + value.getClass());
        }
        return result;
    }
}
