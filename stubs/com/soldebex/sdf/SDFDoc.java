/* Stand-in for the PDF engine (com.soldebex), which can't be had here: the low-level document, here only its save modes. */
package com.soldebex.sdf;

public class SDFDoc {
    /** How PDFDoc.save writes the file. The stand-in always writes a full, plain PDF (PDFBox has no linearized writer). */
    public enum SaveMode {
        LINEARIZED, INCREMENTAL, COMPATIBILITY, REMOVE_UNUSED
    }
}
