/* The viewer's tool set: its name and tool buttons. */
package toolmodes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import app.R;
import toolconfig.PageToolModes.PageToolMode;

public class ToolModeConfig {
    private final String name;
    private final List<ToolModeItem> modes;

    public ToolModeConfig(String name, List<ToolModeItem> modes) {
        this.name = name;
        this.modes = modes;
    }

    /** The viewer's annotation tool set. */
    public static ToolModeConfig annotate() {
        List<ToolModeItem> modes = new ArrayList<>();
        modes.add(new ToolModeItem(PageToolMode.HIGHLIGHT.getValue(), 1, 1, "Highlight", R.drawable.viewer_tab_outline));
        modes.add(new ToolModeItem(PageToolMode.NOTE.getValue(), 2, 2, "Note", R.drawable.viewer_tab_bookmarks));
        modes.add(new ToolModeItem(PageToolMode.SIGNATURE.getValue(), 3, 3, "Signature", R.drawable.viewer_tab_outline));
        modes.add(new ToolModeItem(PageToolMode.CUSTOMIZE.getValue(), 4, 4, "Customize", R.drawable.viewer_tab_bookmarks));
        return new ToolModeConfig("Annotate", modes);
    }

    /** The set stored as mode ids ("1,3,"): the modes named there (the editor only removes tools). */
    public ToolModeConfig select(String ids) {
        List<String> stored = Arrays.asList(ids.split(","));
        List<ToolModeItem> selected = new ArrayList<>(modes);
        selected.removeIf(item -> !stored.contains(String.valueOf(item.mode)));
        return new ToolModeConfig(name, selected);
    }

    public Collection<ToolModeItem> getModes() {
        return modes;
    }

    public String getName() {
        return name;
    }

    /** Drops the items whose mode is disabled. */
    public static void removeDisabledModes(List<ToolModeItem> items, Collection<Integer> disabledModes) {
        items.removeIf(item -> disabledModes.contains(item.mode));
    }
}
