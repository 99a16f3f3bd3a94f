/* The viewer's tool modes of the toolbar tabs. */
package toolconfig;

public class PageToolModes {
    public enum PageToolMode {
        HIGHLIGHT(1), NOTE(2), SIGNATURE(3), CUSTOMIZE(99);

        private final int value;

        PageToolMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
