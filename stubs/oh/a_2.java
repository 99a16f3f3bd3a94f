/* Stand-in for the PDF engine's viewer toolbar: a Toolbar with its menu, items going to a listener. */
package oh;

import androidx.appcompat.widget.Toolbar;

public class a_2 {
    public a_2(Toolbar toolbar, int menuRes, Toolbar.OnMenuItemClickListener listener) {
        toolbar.inflateMenu(menuRes);
        toolbar.setOnMenuItemClickListener(listener);
    }
}
