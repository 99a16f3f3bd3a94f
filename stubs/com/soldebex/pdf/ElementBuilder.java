/* Stand-in for the PDF engine (com.soldebex), which can't be had here: makes content elements. */
package com.soldebex.pdf;

public class ElementBuilder {
    /** The image placed at (x, y) with the given width and height. */
    public Element i(Image image, double x, double y, double width, double height) {
        return new Element(image, new Rect(x, y, x + width, y + height));
    }
}
