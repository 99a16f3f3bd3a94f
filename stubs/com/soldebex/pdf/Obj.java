/* Stand-in for the PDF engine's low-level object: here its object number; a form object (an appearance) also holds its image and its rectangles. */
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

    // ---- the annotation layer (issue 5): a form object's image and rectangles ----

    /** The image that a form object shows, or null. */
    Image image;
    private final java.util.Map<String, Rect> rects = new java.util.HashMap<>();

    /** Puts a rectangle under key (as BBox). */
    public void N(String key, double x1, double y1, double x2, double y2) {
        rects.put(key, new Rect(x1, y1, x2, y2));
    }
}
