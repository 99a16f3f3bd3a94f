/* Stand-in for the PDF engine (com.soldebex), which can't be had here: the options of an XFDF merge. */
package com.soldebex.pdf;

public class f_2 {
    /** Whether the merge goes on over annotations that are already there (the stand-in always replaces them by id). */
    public f_2 e(boolean force) {
        return this;
    }
}
