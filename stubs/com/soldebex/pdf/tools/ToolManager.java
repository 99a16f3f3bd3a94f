/* Stand-in for the PDF engine's tool manager: whether the document may be changed, and the tool modes turned off. */
package com.soldebex.pdf.tools;

import java.util.HashSet;
import java.util.Set;

public class ToolManager {
    private boolean readOnly;
    private final Set<Integer> disabledToolModes = new HashSet<>();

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
