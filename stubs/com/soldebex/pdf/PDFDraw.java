/* Stand-in for the PDF engine (com.soldebex), which can't be had here: renders a page to an image file, through PDFBox. */
package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class PDFDraw {
    private double dpi = 92;
    private boolean transparent;

    /** The resolution. */
    public void C(double dpi) {
        this.dpi = dpi;
    }

    /** Whether the page's background is left transparent. */
    public void b0(boolean transparent) {
        this.transparent = transparent;
    }

    /** Renders the page into the file at path, in the format ("png", "jpg", ...). */
    public void export(Page page, String path, String format) throws PDFNetException {
        try (PDDocument one = new PDDocument()) {
            one.addPage(new PDPage(new COSDictionary(page.pdPage.getCOSObject())));
            ImageType type = transparent ? ImageType.ARGB : ImageType.RGB;
            ImageIO.write(new PDFRenderer(one).renderImageWithDPI(0, (float) dpi, type), format, new File(path));
        } catch (IOException e) {
            throw new PDFNetException("cannot render to " + path, e);
        }
    }

    /** Frees the renderer (the stand-in holds nothing). */
    public void destroy() {
    }
}
