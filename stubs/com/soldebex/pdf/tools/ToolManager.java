/* Stand-in for the PDF engine (com.soldebex), which can't be had here: the viewer's tool manager: whether the document may be changed, and the tool modes turned off. */
package com.soldebex.pdf.tools;

import java.util.HashSet;
import java.util.Set;

public class ToolManager {
    private boolean readOnly;
    private final Set<Integer> disabledToolModes = new HashSet<>();

    /** Clears the annotation selection; the stand-in has no selection UI, so there is none to clear. */
    public void deselectAll() {
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public Set<Integer> getDisabledToolModes() {
        return disabledToolModes;
    }
}
