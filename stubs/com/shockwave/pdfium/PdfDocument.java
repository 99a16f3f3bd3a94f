/* Stand-in for pdfium-android, served only with Android-only native libraries: an open document, its work handed on to Apache PDFBox. */
package com.shockwave.pdfium;

import org.apache.pdfbox.pdmodel.PDDocument;

public class PdfDocument {
    final PDDocument document;

    PdfDocument(PDDocument document) {
        this.document = document;
    }
}
