/* Stand-in for the PDF engine (com.soldebex), which can't be had here: the viewer control, holding a document and its read and write locks; it draws nothing. */
package com.soldebex.pdf;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class PDFViewCtrl extends FrameLayout {
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private PDFDoc doc;

    public PDFViewCtrl(Context context) {
        super(context);
    }

    public PDFDoc getDoc() {
        return doc;
    }

    public void setDoc(PDFDoc doc) {
        this.doc = doc;
    }

    /** Takes the document's read lock. */
    public void a2() {
        lock.readLock().lock();
    }

    /** Gives the read lock back. */
    public void f2() {
        lock.readLock().unlock();
    }

    /** Takes the document's write lock; cancelRendering has no rendering to cancel here. */
    public void Y1(boolean cancelRendering) {
        lock.writeLock().lock();
    }

    /** Gives the write lock back. */
    public void e2() {
        lock.writeLock().unlock();
    }

    /** Redraws the pages. */
    public void G5(boolean all) {
        invalidate();
    }

    /** The annotations on a page (numbered from 1). */
    public ArrayList<Annot> getAnnotationsOnPage(int pageNumber) {
        return doc == null ? new ArrayList<>() : doc.annotsOnPage(pageNumber);
    }
}
