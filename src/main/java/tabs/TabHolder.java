/* The viewer's current toolbar tab holder: gives the tab's settings. */
package tabs;

import android.content.Context;

import toolmodes.ToolModeConfig;

public class TabHolder {
    private final TabInfo tabInfo;

    public TabHolder(TabInfo tabInfo) {
        this.tabInfo = tabInfo;
    }

    /** The viewer's one tab: its annotation tool set. */
    public static TabHolder defaultTabs() {
        return new TabHolder(new TabInfo("annotate", "Annotate", ToolModeConfig.annotate()));
    }

    /** The tab's tool set as the tool-set editor stored it, else its default set. */
    public ToolModeConfig storedToolModes(Context context) {
        String ids = context.getSharedPreferences("tool_sets", Context.MODE_PRIVATE).getString(tabInfo.getId(), null);
        return ids == null ? tabInfo.toolModes : tabInfo.toolModes.select(ids);
    }

    public TabInfo getTabInfo() {
        return tabInfo;
    }
}
