/* The viewer's tool-set editor item. */
package toolitems;

public class ToolItem {
    public final int mode;
    public final int id;

    public ToolItem(int mode, int id) {
        this.mode = mode;
        this.id = id;
    }
}
