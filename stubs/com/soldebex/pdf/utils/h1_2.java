/* Stand-in for the PDF engine's view utilities: l0 updates the view's page layout after page changes. */
package com.soldebex.pdf.utils;

import com.soldebex.pdf.PDFViewCtrl;

public class h1_2 {
    public static void l0(PDFViewCtrl view, a_2 onError) {
        try {
            view.G5(true);
        } catch (Exception ex) {
            onError.a(ex);
        }
    }

    /** Told of an error. */
    public interface a_2 {
        void a(Exception exception);
    }
}
