/* The viewer's tool-set editor spacer (empty space before the buttons). */
package toolitems;

public class ToolSpacerItem extends ToolItem {
    public final int size;

    public ToolSpacerItem(int mode, int id, int size) {
        super(mode, id);
        this.size = size;
    }
}
