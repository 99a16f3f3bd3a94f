/* Stand-in for the PDF engine (com.soldebex), which can't be had here: the viewer's tool manager: whether the document may be changed, and the tool modes turned off. */
package com.soldebex.pdf.tools;

import java.util.HashSet;
import java.util.Set;

public class ToolManager {
    private final Set<Integer> disabledToolModes = new HashSet<>();

    /** Clears the annotation selection; the stand-in has no selection UI, so there is none to clear. */
    public void deselectAll() {
    }

    /** The stand-in's documents may always be changed. */
    public boolean isReadOnly() {
        return false;
    }

    public Set<Integer> getDisabledToolModes() {
        return disabledToolModes;
    }

    // ---- the annotation layer: the current tool and its mode ----

    /** The tool modes that the code tells apart; value is the mode's number. */
    public enum ToolMode {
        PAN(1), STAMPER(2), SIGNATURE(3), FORM_FILL(4);

        private final int value;

        ToolMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** A tool of the viewer. */
    public interface Tool {
        ToolMode getToolMode();
    }

    private final Tool pan = () -> ToolMode.PAN;

    /** The current tool: the stand-in has no tool UI, so it stays the pan tool. */
    public Tool getTool() {
        return pan;
    }

    // ---- the page manager: its page edits, told to the viewer ----

    private com.soldebex.pdf.PDFViewCtrl view;
    private final UndoRedoManager undoRedoManager = new UndoRedoManager();

    public ToolManager() {
    }

    public ToolManager(com.soldebex.pdf.PDFViewCtrl view) {
        this.view = view;
    }

    public UndoRedoManager getUndoRedoManger() {
        return undoRedoManager;
    }

    /** The document is still open, so the viewer can go on without loading it again. */
    public boolean canResumePdfDocWithoutReloading() {
        return view != null && view.getDoc() != null;
    }

    public void raisePageMoved(int from, int to) {
        pagesChanged();
    }

    public void raisePagesRotated(java.util.List<Integer> pages) {
        pagesChanged();
    }

    public void raisePagesAdded(java.util.List<Integer> pages) {
        pagesChanged();
    }

    public void raisePagesDeleted(java.util.List<Integer> pages) {
        pagesChanged();
    }

    public void raisePageLabelChangedEvent() {
        pagesChanged();
    }

    /** The viewer lays its pages out again. */
    private void pagesChanged() {
        if (view != null) view.C1();
    }
}
