/* Stand-in for the PDF engine's navigation-list settings: how the list is shown. */
package ug;

public class a_2 {
    public enum f_2 {
        DIALOG
    }
}
