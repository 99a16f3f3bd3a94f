/*
 * Builds blank pages off the UI thread. doInBackground works out the page size in points, creates
 * count pages in a fresh PDFDoc and draws the chosen type and colour on each. onPostExecute then
 * hands the array to the listener.
 */
package pagetasks;

import android.content.Context;
import android.os.AsyncTask;

import com.soldebex.pdf.PDFDoc;
import com.soldebex.pdf.Page;
import com.soldebex.pdf.controls.AddPageDialogFragment;

/**
 * Makes count new blank pages of the given size (for Custom, the width and height given in
 * inches; 0 takes Letter's), orientation, colour and type, and hands them to the listener on
 * the UI thread.
 */
public class BlankPagesTask extends AsyncTask<Void, Void, Page[]> {
    private final int count;
    private final AddPageDialogFragment.PageSize size;
    private final AddPageDialogFragment.PageOrientation orientation;
    private final double width;
    private final double height;
    private final AddPageDialogFragment.PageColor color;
    private final AddPageDialogFragment.PageType type;
    private final AddPageDialogFragment.i_2 listener;

    public BlankPagesTask(Context context, int count, String title, AddPageDialogFragment.PageSize size,
                          AddPageDialogFragment.PageOrientation orientation, AddPageDialogFragment.PageColor color,
                          AddPageDialogFragment.PageType type, double width, double height, boolean custom,
                          Object extra, AddPageDialogFragment.i_2 listener) {
        this.count = count;
        this.size = size;
        this.orientation = orientation;
        this.width = width;
        this.height = height;
        this.color = color;
        this.type = type;
        this.listener = listener;
    }

    @Override
    protected Page[] doInBackground(Void... voids) {
        // The Custom size is used only when both dimensions are positive; otherwise the size's own
        // width and height apply.
        boolean custom = size == AddPageDialogFragment.PageSize.Custom && width > 0 && height > 0;
        // Inches become points at 72 per inch, so 8.5 by 11 inches gives 612 by 792.
        double w = custom ? width * 72 : size.width;
        double h = custom ? height * 72 : size.height;
        boolean landscape = orientation == AddPageDialogFragment.PageOrientation.Landscape;
        PDFDoc doc = new PDFDoc();
        // A count of 0 gives an empty array, and no page is created.
        Page[] pages = new Page[count];
        for (int k = 0; k < count; k++) {
            // Orientation decides which side is longer, whatever order the size gives them in.
            // Landscape takes the larger value as the width, portrait the smaller: 612 by 792
            // becomes 792 wide by 612 high in landscape.
            pages[k] = landscape ? doc.pageCreate(Math.max(w, h), Math.min(w, h)) : doc.pageCreate(Math.min(w, h), Math.max(w, h));
            pages[k].draw(type, color);
        }
        return pages;
    }

    @Override
    protected void onPostExecute(Page[] pages) {
        // Runs on the UI thread; with no listener the pages are not passed on.
        if (listener != null) listener.a(pages);
    }
}
