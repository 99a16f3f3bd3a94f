/* Stand-in for pdfium-android, served only with Android-only native libraries: opens and renders documents through Apache PDFBox. */
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.FileInputStream;

public class PdfiumCore {
    public PdfiumCore(Context context) {
    }

    /** Reads the whole file behind fd, which stays open (as pdfium keeps it) until the caller closes it; a wrong password throws an IOException. */
    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        byte[] bytes = new FileInputStream(fd.getFileDescriptor()).readAllBytes();
        return new PdfDocument(Loader.loadPDF(bytes, password == null ? "" : password));
    }

    /** Releases the document; the caller closes fd. */
    public void closeDocument(PdfDocument doc) {
        try {
            doc.document.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens a page; the handle is its index. */
    public long openPage(PdfDocument doc, int pageIndex) {
        doc.document.getPage(pageIndex);
        return pageIndex;
    }

    public int getPageWidthPoint(PdfDocument doc, int pageIndex) {
        return (int) size(doc, pageIndex)[0];
    }

    public int getPageHeightPoint(PdfDocument doc, int pageIndex) {
        return (int) size(doc, pageIndex)[1];
    }

    /** The page's size as shown, its rotation applied. */
    private static float[] size(PdfDocument doc, int pageIndex) {
        PDPage page = doc.document.getPage(pageIndex);
        PDRectangle box = page.getCropBox();
        boolean turned = page.getRotation() % 180 != 0;
        return turned ? new float[]{box.getHeight(), box.getWidth()} : new float[]{box.getWidth(), box.getHeight()};
    }

    /** Draws the page scaled into drawW x drawH at (startX, startY) of the bitmap; the page's background stays as it was. */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY, int drawW, int drawH) {
        float[] size = size(doc, pageIndex);
        BufferedImage image = new BufferedImage(drawW, drawH, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setBackground(new Color(0, 0, 0, 0)); // PDFBox clears the page with it
        try {
            new PDFRenderer(doc.document).renderPageToGraphics(pageIndex, graphics, drawW / size[0], drawH / size[1]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            graphics.dispose();
        }
        int w = Math.min(drawW, bitmap.getWidth() - startX), h = Math.min(drawH, bitmap.getHeight() - startY);
        if (w <= 0 || h <= 0) return;
        int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
        bitmap.setPixels(pixels, 0, w, startX, startY, w, h);
    }
}
