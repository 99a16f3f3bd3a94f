/* Stand-in for the PDF engine's low-level object: here its object number; a form object (an appearance) also holds its image. */
package com.soldebex.pdf;

public class Obj {
    private final long objNum;

    Obj(long objNum) {
        this.objNum = objNum;
    }

    /** The object number (0 for an object not yet written). */
    public long q() {
        return objNum;
    }

    // ---- the annotation layer: a form object's image ----

    /** The image that a form object shows, or null. */
    Image image;

    /** Puts a rectangle under key (as BBox); the stand-in's appearance is its image alone, so no box is kept. */
    public void N(String key, double x1, double y1, double x2, double y2) {
    }
}
