/*
 * Binds a list of page numbers to grid cells and renders each cell's bitmap from the viewer's
 * document, caching bitmaps by page number. Each edit first changes the document between the
 * viewer's Y1(true) and e2() calls and then updates the page list, drops stale bitmaps and sends
 * the matching RecyclerView notifications. Rotate, remove and move stop if the document change
 * throws; insert keeps any pages that went in before a failure. Drags happen in two steps:
 * moveItem only reorders the list and records the first source and last target, and commitMove
 * applies that single move to the document.
 */
package app.pages;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldebex.pdf.Convert;
import com.soldebex.pdf.PDFDoc;
import com.soldebex.pdf.PDFDraw;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.Page;
import com.soldebex.pdf.controls.l0_2;
import com.soldebex.pdf.controls.n0_2;
import com.soldebex.pdf.utils.c_2;
import com.soldebex.pdf.widget.recyclerview.b_2;

import android.graphics.BitmapFactory;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.R;

/**
 * The page manager's grid: one thumbnail per page number in the list, rendered from the viewer's
 * document. Its edits (rotate, remove, insert, move) change the document and the list together,
 * and inserts and moves are reported to the listener.
 */
public class PageThumbnailAdapter extends RecyclerView.Adapter<PageThumbnailAdapter.ThumbnailHolder> {
    private final FragmentActivity activity;
    private final l0_2.a_2 listener;
    private final PDFViewCtrl pdfViewCtrl;
    private final int columnCount;
    private final b_2 selection;
    private final n0_2.w_2 theme;
    /**
     * Holds 1-based document page numbers, one per position, not positions themselves. The list
     * may skip or reorder pages, which is why lookups go through indexOf.
     */
    private final List<Integer> pages = new ArrayList<>();
    /**
     * Keyed by page number rather than position, so any edit that renumbers pages has to clear it.
     */
    private final Map<Integer, Bitmap> thumbnails = new HashMap<>();
    /**
     * Grid width in pixels. It stays 0 until setViewWidth is called, and while it is 0 no
     * thumbnail is rendered.
     */
    private int viewWidth;
    private int currentPage;
    private boolean selectionMode;
    private boolean bookmarkMode;
    private boolean modified;
    private boolean finished;
    /**
     * A value of -1 means no drag is in progress. dragFrom keeps the first source of a drag, while
     * dragTo follows every later step.
     */
    private int dragFrom = -1;
    private int dragTo = -1;

    public PageThumbnailAdapter(FragmentActivity activity, l0_2.a_2 listener, FragmentManager fragmentManager,
            PDFViewCtrl pdfViewCtrl, List<Integer> pages, int columnCount, b_2 selection, n0_2.w_2 theme) {
        this.activity = activity;
        this.listener = listener;
        this.pdfViewCtrl = pdfViewCtrl;
        // Clamped to at least 1 so the width division in onBindViewHolder cannot divide by zero.
        this.columnCount = Math.max(1, columnCount);
        this.selection = selection;
        this.theme = theme;
        if (pages != null) {
            this.pages.addAll(pages);
        }
        currentPage = pdfViewCtrl.getCurrentPage();
    }

    @NonNull
    @Override
    public ThumbnailHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ThumbnailHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.page_thumbnail_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ThumbnailHolder holder, int position) {
        int pageNumber = pages.get(position);
        // For example, a 1080-pixel view with 3 columns gives 360-pixel cells that are 464 pixels
        // tall (360 × 1.29 = 464.4, truncated).
        int width = viewWidth / columnCount;
        if (width > 0) {
            holder.image.getLayoutParams().width = width;
            holder.image.getLayoutParams().height = (int) (width * 1.29);
        }
        // After finish, cells get no bitmap. Otherwise they get the cached or newly rendered one,
        // which is null while width is 0.
        holder.image.setImageBitmap(finished ? null : thumbnail(pageNumber, width));
        holder.label.setText(bookmarkMode ? "\u2605 " + pageNumber : String.valueOf(pageNumber));
        // Cells are highlighted only in selection mode and only when a selection was given.
        // Otherwise background 0 clears any highlight left on a recycled view.
        boolean checked = selectionMode && selection != null && selection.m(position);
        holder.itemView.setActivated(checked);
        holder.itemView.setBackgroundColor(checked ? theme.selectedColor : 0);
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }

    public Integer getItem(int position) {
        return position >= 0 && position < pages.size() ? pages.get(position) : null;
    }

    public int getPositionForPage(int pageNumber) {
        // Returns -1 when the page number is not in the list.
        return pages.indexOf(pageNumber);
    }

    public void addAll(List<Integer> pageNumbers) {
        int start = pages.size();
        pages.addAll(pageNumbers);
        notifyItemRangeInserted(start, pageNumbers.size());
    }

    public void clear() {
        pages.clear();
    }

    /** Renders every thumbnail again. */
    public void reload() {
        thumbnails.clear();
        notifyDataSetChanged();
    }

    public void rotatePage(int pageNumber, boolean clockwise) {
        pdfViewCtrl.Y1(true);
        try {
            Page page = pdfViewCtrl.getDoc().A0(pageNumber);
            // Adding 3 modulo 4 is one step the other way, so values from 0 to 3 stay in that
            // range; for example, 0 turned counter-clockwise gives 3, and 3 turned clockwise gives
            // 0.
            page.setRotation((page.getRotation() + (clockwise ? 1 : 3)) % 4);
            modified = true;
        } catch (Exception e) {
            c_2.k().F(e);
            // On failure the list and cache stay as they were; the finally block still runs.
            return;
        } finally {
            pdfViewCtrl.e2();
        }
        // A rotation changes no page numbers, so only this page's bitmap is stale.
        thumbnails.remove(pageNumber);
        notifyItemChanged(getPositionForPage(pageNumber));
    }

    public void removePage(int pageNumber) {
        pdfViewCtrl.Y1(true);
        try {
            PDFDoc doc = pdfViewCtrl.getDoc();
            doc.pageRemove(doc.getPageIterator(pageNumber));
            modified = true;
        } catch (Exception e) {
            c_2.k().F(e);
            return;
        } finally {
            pdfViewCtrl.e2();
        }
        int position = getPositionForPage(pageNumber);
        if (position >= 0) {
            pages.remove(position);
        }
        // Every listed page after the removed one moves down by one; for example, removing page 3
        // turns 4 and 5 into 3 and 4.
        renumber(pageNumber, -1);
        // The whole cache is dropped because bitmaps are keyed by page numbers that just shifted.
        thumbnails.clear();
        if (position >= 0) {
            notifyItemRemoved(position);
            // Every item from the removed position onward now shows a new number, so those items
            // are rebound.
            notifyItemRangeChanged(position, pages.size() - position);
        }
    }

    /**
     * Inserts pages after page number {@code afterPage} (-1 or past the end: at the end). The data
     * is a Page[] for PDF_PAGE, or the URI of a PDF file (PDF_DOC) or of an image (IMAGE).
     */
    public void insertItems(int afterPage, l0_2.c_2 type, Object data) {
        List<Integer> added = new ArrayList<>();
        pdfViewCtrl.Y1(true);
        try {
            PDFDoc doc = pdfViewCtrl.getDoc();
            int count = doc.F0();
            // Out-of-range values mean "after the last page". For example, with 10 pages and
            // afterPage -1, at is 10 and added records 11, 12 and so on; with afterPage 0 the
            // first number is 1.
            int at = afterPage < 0 || afterPage > count ? count : afterPage;
            for (Page page : pagesToInsert(type, data)) {
                // Each page goes right after the one before it, so added holds consecutive numbers
                // starting at at + 1.
                doc.pageInsert(doc.getPageIterator(at + added.size() + 1), page);
                added.add(at + added.size() + 1);
            }
            modified = true;
        } catch (Exception e) {
            // There is no return here: pages inserted before a failure stay in the document and
            // are still added to the list below.
            c_2.k().F(e);
        } finally {
            pdfViewCtrl.e2();
        }
        if (added.isEmpty()) {
            return;
        }
        int first = added.get(0);
        // Shifts every listed page numbered first or higher up by the count; for example,
        // inserting 2 pages at 4 turns 4 and 5 into 6 and 7.
        renumber(first - 1, added.size());
        int position = 0;
        // The new items go before the first listed page whose number is first or higher, so a
        // sorted list stays sorted.
        while (position < pages.size() && pages.get(position) < first) {
            position++;
        }
        pages.addAll(position, added);
        thumbnails.clear();
        notifyItemRangeInserted(position, added.size());
        notifyItemRangeChanged(position + added.size(), pages.size() - position - added.size());
        listener.onPagesAdded(added);
    }

    /**
     * A URI's content is first copied to a temporary file in the cache directory, because the
     * document constructor and the image conversion are both given a file path.
     */
    private Page[] pagesToInsert(l0_2.c_2 type, Object data) throws Exception {
        if (type == l0_2.c_2.PDF_PAGE) {
            return (Page[]) data;
        }
        File file = File.createTempFile("insert", null, activity.getCacheDir());
        try (InputStream in = activity.getContentResolver().openInputStream((Uri) data)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        PDFDoc source;
        if (type == l0_2.c_2.PDF_DOC) {
            source = new PDFDoc(file.getAbsolutePath());
        } else {
            // the image fills a page of its own size, one pixel to a point
            source = new PDFDoc();
            Convert.c(source, file.getAbsolutePath());
        }
        Page[] result = new Page[source.F0()];
        for (int i = 0; i < result.length; i++) {
            result[i] = source.A0(i + 1);
        }
        return result;
    }

    /** Shows the dragged item at its new position; the document changes when it is dropped. */
    public void moveItem(int from, int to) {
        // Negative or equal positions are ignored, so an empty drag step records nothing.
        if (from < 0 || to < 0 || from == to) {
            return;
        }
        // Only the first step of a drag sets dragFrom; for example, the steps 2→3 and then 3→4
        // record a move from 2 to 4.
        if (dragFrom < 0) {
            dragFrom = from;
        }
        dragTo = to;
        pages.add(to, pages.remove(from));
        notifyItemMoved(from, to);
    }

    /** Moves the dropped page in the document and tells the listener. */
    public void commitMove() {
        int from = dragFrom;
        int to = dragTo;
        // The drag state is reset before any check, so a skipped or failed commit does not carry
        // over into the next drag.
        dragFrom = dragTo = -1;
        if (from < 0 || to < 0 || from == to) {
            return;
        }
        // Positions become page numbers by adding 1, which matches only when position i shows page
        // i + 1. For example, dragging the first cell to the third gives fromPage 1 and toPage 3.
        int fromPage = from + 1;
        int toPage = to + 1;
        pdfViewCtrl.Y1(true);
        try {
            PDFDoc doc = pdfViewCtrl.getDoc();
            Page page = doc.A0(fromPage);
            doc.pageRemove(doc.getPageIterator(fromPage));
            doc.pageInsert(doc.getPageIterator(toPage), page);
            modified = true;
        } catch (Exception e) {
            c_2.k().F(e);
            return;
        } finally {
            pdfViewCtrl.e2();
        }
        // Rewrites the list to 1..n in position order so it matches the document after the move;
        // then the whole cache and view are refreshed.
        for (int i = 0; i < pages.size(); i++) {
            pages.set(i, i + 1);
        }
        thumbnails.clear();
        notifyDataSetChanged();
        listener.onPageMoved(fromPage, toPage);
    }

    /** Adds delta to every listed page number above the given one. */
    private void renumber(int above, int delta) {
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i) > above) {
                pages.set(i, pages.get(i) + delta);
            }
        }
    }

    /**
     * Returns the cached bitmap, or null without rendering while width is 0. Otherwise the page is
     * exported to a PNG file, decoded and cached. On failure nothing is cached, so the next bind
     * tries again.
     */
    private Bitmap thumbnail(int pageNumber, int width) {
        Bitmap bitmap = thumbnails.get(pageNumber);
        if (bitmap != null || width <= 0) {
            return bitmap;
        }
        pdfViewCtrl.a2();
        try {
            Page page = pdfViewCtrl.getDoc().A0(pageNumber);
            // Page 1 is written to the preview file that getPreviewFile exposes. Every other page
            // overwrites one shared scratch file.
            File file = pageNumber == 1 ? previewFile() : new File(activity.getCacheDir(), "thumbnail.png");
            PDFDraw draw = new PDFDraw();
            draw.C(72 * width / page.n());
            draw.export(page, file.getAbsolutePath(), "png");
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            thumbnails.put(pageNumber, bitmap);
        } catch (Exception e) {
            c_2.k().F(e);
        } finally {
            pdfViewCtrl.f2();
        }
        return bitmap;
    }

    private File previewFile() {
        return new File(activity.getCacheDir(), "thumbnail_preview.png");
    }

    /** The first page's thumbnail as a file, once it has been rendered. */
    public File getPreviewFile() {
        File file = previewFile();
        // exists() also finds a preview written by any earlier render of page 1, so the file can
        // be older than the current document.
        return file.exists() ? file : null;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        // Notifies every item so highlights appear or clear at once.
        notifyDataSetChanged();
    }

    public void setBookmarkMode(boolean bookmarkMode) {
        // No notification is sent, so labels change only when cells are next rebound.
        this.bookmarkMode = bookmarkMode;
    }

    public void setViewWidth(int viewWidth) {
        if (this.viewWidth != viewWidth) {
            this.viewWidth = viewWidth;
            // Cached bitmaps were sized for the old width, so they are dropped and every cell is
            // rebound.
            thumbnails.clear();
            notifyDataSetChanged();
        }
    }

    public void setCurrentPage(int pageNumber) {
        currentPage = pageNumber;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public boolean isDocumentModified() {
        return modified;
    }

    public void clearResources() {
        thumbnails.clear();
    }

    /** No thumbnail is rendered after this. */
    public void finish() {
        // Cells that are already bound keep their bitmaps; cells bound later get none.
        finished = true;
    }

    /**
     * Holds the two views that each bind updates, looked up once per inflated view.
     */
    static class ThumbnailHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView label;

        ThumbnailHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.thumbnail_image);
            label = itemView.findViewById(R.id.page_number_text);
        }
    }
}
