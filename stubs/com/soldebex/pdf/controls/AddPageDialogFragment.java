/*
 * Stand-in for the PDF engine's add-page settings: page size (in points), orientation, colour and
 * type of new blank pages, and the listener that receives the pages made (i_2).
 */
package com.soldebex.pdf.controls;

import com.soldebex.pdf.Page;

public class AddPageDialogFragment {
    public enum PageSize {
        Letter(612, 792),
        // ---- the page manager: in the order of its page-size list; Custom is the size given ----
        Legal(612, 1008), A4(595.28, 841.89), A3(841.89, 1190.55), Ledger(792, 1224), Custom(612, 792);

        public final double width;
        public final double height;

        PageSize(double width, double height) {
            this.width = width;
            this.height = height;
        }
    }

    public enum PageOrientation {
        Portrait, Landscape
    }

    public enum PageColor {
        White(0xFFFFFF);

        public final int rgb;

        PageColor(int rgb) {
            this.rgb = rgb;
        }
    }

    public enum PageType {
        Blank,
        // ---- the page manager ----
        Lined, Graph, Grid, Music, Dotted, IsometricDotted
    }

    /** Receives the new pages. */
    public interface i_2 {
        void a(Page[] pages);
    }
}
