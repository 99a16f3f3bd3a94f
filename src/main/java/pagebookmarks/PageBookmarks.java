/* The viewer's page bookmark state of a document: the pages with a bookmark in the document or a user bookmark. */
package pagebookmarks;

import android.content.Context;

import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.utils.l_2;

import java.util.Collection;
import java.util.TreeSet;

public class PageBookmarks {
    private final TreeSet<Integer> pages = new TreeSet<>();

    public static PageBookmarks of(Context context, PDFViewCtrl view) {
        PageBookmarks bookmarks = new PageBookmarks();
        try {
            bookmarks.pages.addAll(view.getDoc().getPageBookmarks());
        } catch (Exception ignored) {
        }
        try {
            if (context != null) bookmarks.pages.addAll(l_2.userBookmarks(context, view.getDoc().getFileName()));
        } catch (Exception ignored) {
        }
        return bookmarks;
    }

    public boolean isBookmarked(int pageNumber) {
        return pages.contains(pageNumber);
    }

    public Collection<Integer> getPages() {
        return pages;
    }
}
