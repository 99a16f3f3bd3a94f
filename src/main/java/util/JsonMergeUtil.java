package util;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Adds ids to and removes them from the unread lists, which are stored as JSON arrays of strings.
 */
public final class JsonMergeUtil {

    private JsonMergeUtil() {
    }

    public static String addUnreadAuthor(String json, String id) throws JSONException {
        return addUnreadChange(json, id).toString();
    }

    /** Adds key to the array in json (null or empty: a new array), once. */
    public static JSONArray addUnreadChange(String json, String key) throws JSONException {
        JSONArray array = parse(json);
        if (indexOf(array, key) < 0) {
            array.put(key);
        }
        return array;
    }

    public static String removeUnreadAuthor(String json, String id) throws JSONException {
        return removeUnreadChange(json, id).toString();
    }

    public static JSONArray removeUnreadChange(String json, String key) throws JSONException {
        JSONArray array = parse(json);
        int index = indexOf(array, key);
        if (index >= 0) {
            array.remove(index);
        }
        return array;
    }

    private static JSONArray parse(String json) throws JSONException {
        return json == null || json.isEmpty() ? new JSONArray() : new JSONArray(json);
    }

    private static int indexOf(JSONArray array, String key) {
        for (int i = 0; i < array.length(); i++) {
            if (array.optString(i).equals(key)) {
                return i;
            }
        }
        return -1;
    }
}
