/*
 * Stand-in for the PDF engine's page bookmark manager. Bookmarks in the document (a, s, t, r, p)
 * are kept in the PDF itself (its catalog lists the bookmarked pages), so they follow the pages
 * when pages move or go. User bookmarks (b, u, v, q, o) are kept in the app's preferences under
 * the document's path, as page numbers, and are renumbered when pages move or go.
 */
package com.soldebex.pdf.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.soldebex.common.PDFNetException;
import com.soldebex.pdf.PDFViewCtrl;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class l_2 {
    public static void a(Context context, PDFViewCtrl view, long objNum, int pageNumber) throws PDFNetException {
        view.getDoc().setPageBookmark(pageNumber, true);
    }

    public static void s(Context context, PDFViewCtrl view, long objNum, int pageNumber) throws PDFNetException {
        view.getDoc().setPageBookmark(pageNumber, false);
    }

    public static void t(PDFViewCtrl view, boolean keepOutline) throws PDFNetException {
        view.getDoc().clearPageBookmarks();
    }

    /** After a page moved: the document's bookmarks went with the page. */
    public static void r(PDFViewCtrl view, long fromObjNum, long toObjNum, int toPage, boolean keepOutline) throws PDFNetException {
        view.getDoc().getPageBookmarks();
    }

    /** After a page was removed: its bookmark goes too. */
    public static void p(PDFViewCtrl view, long pageObjNum) throws PDFNetException {
        view.getDoc().getPageBookmarks();
    }

    public static void b(Context context, PDFViewCtrl view, String path, long objNum, int pageNumber) {
        TreeSet<Integer> pages = userPages(context, path);
        pages.add(pageNumber);
        store(context, path, pages);
    }

    public static void u(Context context, PDFViewCtrl view, String path, long objNum, int pageNumber) {
        TreeSet<Integer> pages = userPages(context, path);
        pages.remove(pageNumber);
        store(context, path, pages);
    }

    public static void v(Context context, String path) {
        store(context, path, new TreeSet<>());
    }

    /** After page fromPage moved to toPage: the user bookmarks are renumbered. */
    public static void q(Context context, PDFViewCtrl view, String path, long fromObjNum, long toObjNum, int fromPage, int toPage) {
        TreeSet<Integer> moved = new TreeSet<>();
        for (int page : userPages(context, path)) {
            if (page == fromPage) moved.add(toPage);
            else if (fromPage < page && page <= toPage) moved.add(page - 1);
            else if (toPage <= page && page < fromPage) moved.add(page + 1);
            else moved.add(page);
        }
        store(context, path, moved);
    }

    /** After page pageNumber was removed: its user bookmark goes and later pages move up. */
    public static void o(Context context, PDFViewCtrl view, String path, long pageObjNum, int pageNumber, int pageCount) {
        TreeSet<Integer> left = new TreeSet<>();
        for (int page : userPages(context, path)) {
            if (page < pageNumber) left.add(page);
            else if (page > pageNumber) left.add(page - 1);
        }
        store(context, path, left);
    }

    /** The pages with a user bookmark. */
    public static List<Integer> userBookmarks(Context context, String path) {
        return new ArrayList<>(userPages(context, path));
    }

    private static TreeSet<Integer> userPages(Context context, String path) {
        TreeSet<Integer> pages = new TreeSet<>();
        String stored = preferences(context).getString(String.valueOf(path), "");
        for (String page : stored.split(",")) {
            if (!page.isEmpty()) pages.add(Integer.parseInt(page));
        }
        return pages;
    }

    private static void store(Context context, String path, TreeSet<Integer> pages) {
        StringBuilder stored = new StringBuilder();
        for (int page : pages) stored.append(page).append(',');
        preferences(context).edit().putString(String.valueOf(path), stored.toString()).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("user_bookmarks", Context.MODE_PRIVATE);
    }

    // ---- the page manager ----

    /** The bookmarked pages of the document (1-based, ascending). */
    public static ArrayList<Integer> h(com.soldebex.pdf.PDFDoc doc) throws PDFNetException {
        return new ArrayList<>(doc.getPageBookmarks());
    }
}
