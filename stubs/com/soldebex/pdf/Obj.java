/* Stand-in for the PDF engine's low-level object: here its object number. */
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
}
