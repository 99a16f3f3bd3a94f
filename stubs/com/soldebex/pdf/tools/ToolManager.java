/* Stand-in for the PDF engine (com.soldebex), which can't be had here: the viewer's tool manager. */
package com.soldebex.pdf.tools;

public class ToolManager {
    /** Clears the annotation selection; the stand-in has no selection UI, so there is none to clear. */
    public void deselectAll() {
    }
}
