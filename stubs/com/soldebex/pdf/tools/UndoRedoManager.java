// Stand-in for the PDF engine's undo/redo manager: it keeps no history of page edits, so there is
// never a page edit to undo or redo.
package com.soldebex.pdf.tools;

import java.util.List;

public class UndoRedoManager {
    public boolean isNextUndoEditPageAction() {
        return false;
    }

    public boolean isNextRedoEditPageAction() {
        return false;
    }

    public void onPagesAdded(List<Integer> pages) {
    }
}
