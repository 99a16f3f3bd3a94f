/* The viewer's toolbar tab settings: its id, title and tool set. */
package tabs;

import android.content.Context;

import toolmodes.ToolModeConfig;

public class TabInfo {
    public ToolModeConfig toolModes;
    private final String id;
    private final String title;

    public TabInfo(String id, String title, ToolModeConfig toolModes) {
        this.id = id;
        this.title = title;
        this.toolModes = toolModes;
    }

    public String getId() {
        return id;
    }

    public String getTitle(Context context) {
        return title;
    }
}
