/* Stand-in for the PDF engine's page: a PDFBox page; rotation in quarter turns (0..3). */
package com.soldebex.pdf;

import org.apache.pdfbox.cos.COSObjectKey;
import org.apache.pdfbox.pdmodel.PDPage;

public class Page {
    final PDPage pdPage;

    Page(PDPage pdPage) {
        this.pdPage = pdPage;
    }

    /** The page's object. */
    public Obj q() {
        COSObjectKey key = pdPage.getCOSObject().getKey();
        return new Obj(key != null ? key.getNumber() : 0);
    }

    public int getRotation() {
        return ((pdPage.getRotation() / 90) % 4 + 4) % 4;
    }

    public void setRotation(int quarterTurns) {
        pdPage.setRotation(quarterTurns * 90);
    }

    public double getPageWidth() {
        return pdPage.getMediaBox().getWidth();
    }

    public double getPageHeight() {
        return pdPage.getMediaBox().getHeight();
    }

    // ---- the page manager (issue 7): size as shown, and the page's annotations ----

    /** The document and number of a page that A0 gave, for its annotations. */
    PDFDoc doc;
    int pageNumber;

    /** Width in points as shown, after rotation. */
    public double n() {
        return getRotation() % 2 == 0 ? getPageWidth() : getPageHeight();
    }

    /** Height in points as shown, after rotation. */
    public double m() {
        return getRotation() % 2 == 0 ? getPageHeight() : getPageWidth();
    }

    /** The number of annotations. */
    public int l() {
        return doc == null ? 0 : doc.annotsOnPage(pageNumber).size();
    }

    /** The annotation at index i. */
    public Annot d(int i) {
        return doc.annotsOnPage(pageNumber).get(i);
    }
}
