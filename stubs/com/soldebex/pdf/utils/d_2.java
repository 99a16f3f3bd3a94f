/* Stand-in for the PDF engine's analytics parameters: each builds an event's parameter map. */
package com.soldebex.pdf.utils;

import java.util.HashMap;
import java.util.Map;

import tabs.TabInfo;

public class d_2 {
    /** A page action and the number of pages it touched. */
    public static Map<String, String> U(int action, int pages) {
        Map<String, String> params = V(action);
        params.put("pages", String.valueOf(pages));
        return params;
    }

    /** A page action. */
    public static Map<String, String> V(int action) {
        Map<String, String> params = new HashMap<>();
        params.put("action", String.valueOf(action));
        return params;
    }

    /** Whether the document was saved after a change. */
    public static Map<String, String> z(boolean saved) {
        Map<String, String> params = new HashMap<>();
        params.put("saved", String.valueOf(saved));
        return params;
    }

    /** A tool set edited, and whether new tools show. */
    public static Map<String, String> f(TabInfo tab, boolean showNewTools) {
        Map<String, String> params = e(tab);
        params.put("show_new_tools", String.valueOf(showNewTools));
        return params;
    }

    /** A tool set. */
    public static Map<String, String> e(TabInfo tab) {
        Map<String, String> params = new HashMap<>();
        params.put("tab", tab.getId());
        return params;
    }

    // ---- the page manager ----

    /** Where a navigation came from. */
    public static Map<String, String> a0(int location) {
        Map<String, String> params = new HashMap<>();
        params.put("location", String.valueOf(location));
        return params;
    }
}
