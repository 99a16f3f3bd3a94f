/* The viewer's current toolbar tab holder: gives the tab's settings. */
package tabs;

public class TabHolder {
    private final TabInfo tabInfo;

    public TabHolder(TabInfo tabInfo) {
        this.tabInfo = tabInfo;
    }

    /** The viewer's one tab: its annotation tool set. */
    public static TabHolder defaultTabs() {
        return new TabHolder(new TabInfo("annotate", "Annotate", toolmodes.ToolModeConfig.annotate()));
    }

    public TabInfo getTabInfo() {
        return tabInfo;
    }
}
