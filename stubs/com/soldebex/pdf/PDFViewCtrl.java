/*
 * Stand-in for the PDF engine's document view: shows the current page as a white sheet of the
 * page's proportions with "Page N of M" on it (no rendering of the content), and holds the
 * document, its lock and the tool manager.
 */
package com.soldebex.pdf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.soldebex.common.PDFNetException;
import com.soldebex.pdf.tools.ToolManager;

import app.R;

public class PDFViewCtrl extends View {
    private PDFDoc doc;
    private int currentPage = 1;
    private final ToolManager toolManager = new ToolManager(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PDFViewCtrl(Context context) {
        super(context);
    }

    public PDFDoc getDoc() {
        return doc;
    }

    public void setDoc(PDFDoc doc) {
        this.doc = doc;
        currentPage = 1;
        invalidate();
    }

    public ToolManager getToolManager() {
        return toolManager;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public boolean setCurrentPage(int pageNumber) {
        if (pageNumber < 1 || pageNumber > getPageCount()) return false;
        currentPage = pageNumber;
        invalidate();
        return true;
    }

    public int getPageCount() {
        try {
            return doc != null ? doc.F0() : 0;
        } catch (PDFNetException e) {
            return 0;
        }
    }

    /** Takes the document's read lock (in the stand-in, the same lock as the write lock). */
    public void a2() {
        if (doc != null) doc.lock();
    }

    /** Gives the read lock back. */
    public void f2() {
        if (doc != null) doc.unlock();
    }

    /** The annotations on a page (numbered from 1). */
    public java.util.ArrayList<Annot> getAnnotationsOnPage(int pageNumber) {
        return doc == null ? new java.util.ArrayList<>() : doc.annotsOnPage(pageNumber);
    }

    /** Takes the document's write lock (the flag: cancel rendering first). */
    public void Y1(boolean cancelRendering) {
        if (doc != null) doc.lock();
    }

    /** Releases the document's write lock. */
    public void e2() {
        if (doc != null) doc.unlock();
    }

    /** Updates the page layout after the pages changed. */
    public void G5(boolean keepPage) throws PDFNetException {
        C1();
    }

    /** Stops the current tool's work (selection, editing). */
    public void r4() {
    }

    /** Frees what it holds in memory (the stand-in holds no rendered pages). */
    public void w4() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.GRAY);
        int count = getPageCount();
        if (count == 0) return;
        double ratio = 792.0 / 612.0;
        try {
            Page page = doc.A0(currentPage);
            boolean turned = page.getRotation() % 2 == 1;
            ratio = turned ? page.getPageWidth() / page.getPageHeight() : page.getPageHeight() / page.getPageWidth();
        } catch (Exception ignored) {
        }
        float width = getWidth() * 0.8f;
        float height = (float) (width * ratio);
        if (height > getHeight() * 0.9f) {
            height = getHeight() * 0.9f;
            width = (float) (height / ratio);
        }
        float left = (getWidth() - width) / 2;
        float top = (getHeight() - height) / 2;
        paint.setColor(Color.WHITE);
        canvas.drawRect(left, top, left + width, top + height, paint);
        paint.setColor(Color.BLACK);
        paint.setTextSize(width / 12);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(getPageLabel(), getWidth() / 2f, top + height / 2, paint);
    }

    /** The text the view shows: "Page N of M". */
    public String getPageLabel() {
        return getContext().getString(R.string.viewer_page_of, currentPage, getPageCount());
    }

    // ---- the annotation layer ----

    /** Redraws an annotation of page n (from any thread). */
    public void D5(Annot annot, int pageNumber) {
        postInvalidate();
    }

    // ---- the page manager ----

    /** Goes to page n; false when there is none. */
    public boolean b5(int pageNumber) {
        return setCurrentPage(pageNumber);
    }

    /** Shows the document again after its pages changed. */
    public void C1() {
        currentPage = Math.max(1, Math.min(currentPage, getPageCount()));
        invalidate();
    }

    /** Runs the task with the document locked; its failure comes back unchecked. */
    public void Z1(boolean cancelRendering, n_2 task) {
        Y1(cancelRendering);
        try {
            task.run();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            e2();
        }
    }

    /** A task run under the document lock. */
    public interface n_2 {
        void run() throws Exception;
    }
}
