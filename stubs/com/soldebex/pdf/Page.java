/* Stand-in for the PDF engine's page: a PDFBox page; rotation in quarter turns (0..3). */
package com.soldebex.pdf;

import com.soldebex.pdf.controls.AddPageDialogFragment;

import org.apache.pdfbox.cos.COSObjectKey;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDStream;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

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

    // ---- the page manager: size as shown, and the page's annotations ----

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

    // ---- new blank pages: their colour and type ----

    /** Fills the page with the colour and draws the type on it in grey-blue (sizes in points). */
    public void draw(AddPageDialogFragment.PageType type, AddPageDialogFragment.PageColor color) {
        float w = (float) getPageWidth(), h = (float) getPageHeight();
        StringBuilder s = new StringBuilder().append((color.rgb >> 16 & 255) / 255f).append(' ').append((color.rgb >> 8 & 255) / 255f)
                .append(' ').append((color.rgb & 255) / 255f).append(" rg 0 0 ").append(w).append(' ').append(h).append(" re f\n")
                .append("0.6 0.7 0.85 RG 0.6 0.7 0.85 rg 0.5 w\n");
        switch (type) {
            case Lined: rules(s, w, h, 0, 24); break;
            case Graph: rules(s, w, h, 12, 12); break;
            case Grid: rules(s, w, h, 36, 36); break;
            case Dotted: dots(s, w, h, 18, 18, 0); break;
            case IsometricDotted: dots(s, w, h, 18, 18 * 0.866f, 9); break;
            case Music:
                // staves of five lines 6 apart, every 72
                for (float y = h - 72; y > 36; y -= 72) {
                    for (int k = 0; k < 5; k++) s.append("36 ").append(y - 6 * k).append(" m ").append(w - 36).append(' ').append(y - 6 * k).append(" l\n");
                }
                s.append("S\n");
                break;
        }
        COSStream stream = new COSStream();
        try (OutputStream out = stream.createOutputStream()) {
            out.write(s.toString().getBytes(StandardCharsets.US_ASCII));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        pdPage.setContents(new PDStream(stream));
    }

    /** Vertical lines every dx (0: none) and horizontal ones every dy. */
    private static void rules(StringBuilder s, float w, float h, float dx, float dy) {
        for (float x = dx; dx > 0 && x < w; x += dx) s.append(x).append(" 0 m ").append(x).append(' ').append(h).append(" l\n");
        for (float y = dy; y < h; y += dy) s.append("0 ").append(y).append(" m ").append(w).append(' ').append(y).append(" l\n");
        s.append("S\n");
    }

    /** Dots dx apart in rows dy apart, every other row shifted by shift. */
    private static void dots(StringBuilder s, float w, float h, float dx, float dy, float shift) {
        int row = 0;
        for (float y = dy; y < h; y += dy, row++) {
            for (float x = dx + row % 2 * shift; x < w; x += dx) s.append(x - 0.75f).append(' ').append(y - 0.75f).append(" 1.5 1.5 re\n");
        }
        s.append("f\n");
    }
}
