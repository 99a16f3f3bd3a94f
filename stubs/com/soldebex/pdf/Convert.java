/* Stand-in for the PDF engine (com.soldebex), which can't be had here: file conversion. Only images convert (one page each); other types are refused. */
package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.io.File;

public class Convert {
    /** Appends the file at path to doc: an image becomes a page of its own size in points. */
    public static void c(PDFDoc doc, String path) throws PDFNetException {
        try {
            PDDocument target = doc.pdDocument();
            PDImageXObject image = PDImageXObject.createFromFileByContent(new File(path), target);
            PDPage page = new PDPage(new PDRectangle(image.getWidth(), image.getHeight()));
            target.addPage(page);
            try (PDPageContentStream content = new PDPageContentStream(target, page)) {
                content.drawImage(image, 0, 0);
            }
        } catch (Exception e) {
            throw new PDFNetException("cannot convert " + path, e);
        }
    }
}
