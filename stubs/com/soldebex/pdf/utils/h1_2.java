/* Stand-in for the PDF engine's view utilities: l0 updates the view's page layout after page changes; q finds an annotation by id. */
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

    // ---- the annotation layer (issue 5) ----

    /** The annotation named id on page n (1-based) of the document, or null. */
    public static com.soldebex.pdf.Annot q(com.soldebex.pdf.PDFDoc doc, String id, int pageNumber) {
        return doc == null || id == null ? null : doc.getAnnot(id, pageNumber);
    }
}
