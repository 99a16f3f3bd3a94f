/* The viewer's tool button settings: mode, id, order, title and icon. */
package toolmodes;

public class ToolModeItem {
    public int sortOrder;
    public int mode;
    public int id;
    public int titleResId;
    public int iconResId;
    public String title;

    public ToolModeItem(int mode, int id, int sortOrder, String title, int iconResId) {
        this.mode = mode;
        this.id = id;
        this.sortOrder = sortOrder;
        this.title = title;
        this.iconResId = iconResId;
    }
}
