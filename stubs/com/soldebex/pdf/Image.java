/* Stand-in for the PDF engine (com.soldebex), which can't be had here: an image made from a bitmap, to be placed in an appearance. */
package com.soldebex.pdf;

import android.graphics.Bitmap;

import com.soldebex.common.PDFNetException;
import com.soldebex.sdf.SDFDoc;

public class Image {
    final Bitmap bitmap;

    private Image(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** An image of the document made from the bitmap. */
    public static Image b(SDFDoc doc, Bitmap bitmap) throws PDFNetException {
        if (bitmap == null) throw new PDFNetException("no bitmap");
        return new Image(bitmap);
    }

    /** The width in pixels. */
    public int f() {
        return bitmap.getWidth();
    }

    /** The height in pixels. */
    public int e() {
        return bitmap.getHeight();
    }
}
