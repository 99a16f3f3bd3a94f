/* Stand-in for the PDF engine's page-insert task settings: the kind of payload inserted, and the listener told of the page edits made through the thumbnail list. */
package com.soldebex.pdf.controls;

public class l0_2 {
    public enum c_2 {
        PDF_PAGE,
        // ---- the page manager ----
        PDF_DOC, IMAGE
    }

    // ---- the page manager ----

    public interface a_2 {
        void onPageMoved(int fromPageNumber, int toPageNumber);

        void onPagesAdded(java.util.List<Integer> pageNumbers);
    }
}
