/* Stand-in for the PDF engine's viewer toolbar: a Toolbar with its menu, items going to a listener. */
package oh;

import androidx.appcompat.widget.Toolbar;

public class a_2 {
    private final Toolbar toolbar;

    public a_2(Toolbar toolbar, int menuRes, Toolbar.OnMenuItemClickListener listener) {
        this.toolbar = toolbar;
        toolbar.inflateMenu(menuRes);
        toolbar.setOnMenuItemClickListener(listener);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }
}
