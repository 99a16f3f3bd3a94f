/*
 * The viewer's tool-set store: keeps a tab's tool list (ids in order) in the
 * app's preferences; emits true when the stored list changed.
 */
package toolconfig;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import io.reactivex.Observable;
import toolitems.ToolItem;

public class SignatureUploader {
    public static Observable<Boolean> uploadSignatures(Activity activity, String tabId, String title,
                                                       ArrayList<ToolItem> items, boolean preview) {
        return Observable.fromCallable(() -> {
            StringBuilder ids = new StringBuilder();
            for (ToolItem item : items) ids.append(item.mode).append(',');
            SharedPreferences preferences = activity.getSharedPreferences("tool_sets", Context.MODE_PRIVATE);
            boolean changed = !ids.toString().equals(preferences.getString(tabId, null));
            if (changed && !preview) preferences.edit().putString(tabId, ids.toString()).putString(tabId + ".title", title).apply();
            return changed;
        });
    }
}
