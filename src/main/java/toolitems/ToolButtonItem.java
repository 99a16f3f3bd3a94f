/* The viewer's tool-set editor button: a tool with its title and icon. */
package toolitems;

import android.graphics.drawable.Drawable;

public class ToolButtonItem extends ToolItem {
    public final String title;
    public final Drawable icon;

    public ToolButtonItem(int mode, int id, String title, Drawable icon) {
        super(mode, id);
        this.title = title;
        this.icon = icon;
    }
}
