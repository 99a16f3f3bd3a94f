/* Stand-in for the PDF engine (com.soldebex), which can't be had here: a content element, here an image placed in a box. */
package com.soldebex.pdf;

public class Element {
    final Image image;
    private final Rect box;

    Element(Image image, Rect box) {
        this.image = image;
        this.box = box;
    }

    /** The bounding box. */
    public Rect a() {
        return box;
    }
}
