/*
 * Keeps page bookmarks in step between JSON data, the PDF viewer and the hosting fragment. The
 * @JvmStatic methods add or remove page bookmarks through l_2, pick the read-only variant by
 * isReadOnly and run the work between Y1(false) and e2. parseBookmarks fills two lists held by
 * this singleton, and onDocumentLoaded later hands them to the fragment, so parseBookmarks has to
 * run before the document loads for its data to be applied. Because the lists live in an object,
 * every caller shares them and they persist until cleared.
 */
package app.annotation

import android.content.Context
import app.model.Bookmark
import app.model.BookmarkListResponse
import app.bravator.BravaTorFragment
import app.bravator.BravaTorFragment2
import com.google.gson.Gson
import com.soldebex.pdf.PDFViewCtrl
import com.soldebex.pdf.Page
import com.soldebex.pdf.controls.d0_2
import com.soldebex.pdf.utils.c_2
import com.soldebex.pdf.utils.l_2

object BookmarkHelper {

    /**
     * Page numbers parsed from bookmark JSON and exported to the fragment in onDocumentLoaded;
     * only parseBookmarks and clearBookmarkPages empty it.
     */
    private val bookmarkPages = ArrayList<Int>()
    /**
     * Bookmark objects parsed with bookmarkPages; applyBookmarks clears it after handing it to a
     * non-null fragment, so a later load gets nothing unless parseBookmarks runs again.
     */
    private val bookmarks = ArrayList<Bookmark>()

    /**
     * Returns false when no document is open or any step throws, and true otherwise. The object
     * number comes from page.q().q(), so a null page from A0 throws, is caught and gives false.
     */
    @JvmStatic
    fun addPageBookmark(context: Context, isReadOnly:Boolean, pdfViewCtrl: PDFViewCtrl, pageNumber: Int): Boolean {
        if (pdfViewCtrl.doc == null) {
            return false
        }
        // Set only after Y1 returns, so e2 in finally runs only when Y1 succeeded and is skipped
        // if Y1 itself threw.
        var locked = false
        try {
            pdfViewCtrl.Y1(false)
            locked = true
            val page = pdfViewCtrl.doc.A0(pageNumber)
            val objNum = page.q().q()
            if (isReadOnly) {
                l_2.b(context, pdfViewCtrl, pdfViewCtrl.doc.fileName, objNum, pageNumber)
            } else {
                l_2.a(context, pdfViewCtrl, objNum, pageNumber)
            }
        } catch (ex: Exception) {
            c_2.k().F(ex)
            return false
        } finally {
            if (locked) {
                pdfViewCtrl.e2()
            }
        }

        return true
    }

    /**
     * Unlike addPageBookmark, the result is true only if at least one listed page had both a page
     * and a q() object. An empty list, or one holding only missing pages, yields false. Before the
     * loop, l_2.v (read-only) or l_2.t runs once for the whole batch.
     */
    @JvmStatic
    fun addPageBookmarks(context: Context, isReadOnly:Boolean, pdfViewCtrl: PDFViewCtrl, pages: List<Int>): Boolean {
        if (pdfViewCtrl.doc == null) {
            return false
        }
        var locked = false
        var success = false
        try {
            pdfViewCtrl.Y1(false)
            locked = true
            if (isReadOnly) {
                l_2.v(context, pdfViewCtrl.doc.fileName)
            } else {
                l_2.t(pdfViewCtrl, false)
            }

            if (pages.isNotEmpty()) {
                var page: Page?
                var pageNum: Int
                var objNum: Long
                val iterator = pages.iterator()
                while (iterator.hasNext()) {
                    pageNum = iterator.next()
                    page = pdfViewCtrl.doc.A0(pageNum)
                    // Pages for which A0 returns null, or whose q() is null, are skipped instead
                    // of failing the whole batch.
                    page?.let {
                        it.q()?.let {obj->
                            objNum = obj.q()
                            if (isReadOnly) {
                                l_2.b(context, pdfViewCtrl, pdfViewCtrl.doc.fileName, objNum, pageNum)
                            } else {
                                l_2.a(context, pdfViewCtrl, objNum, pageNum)
                            }
                            success = true
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            c_2.k().F(ex)
            return false
        } finally {
            if (locked) {
                pdfViewCtrl.e2()
            }
        }

        return success
    }

    /**
     * When fragment is null it returns without clearing. Otherwise it gives the list to whichever
     * of the two fragment types matches, logs the count, and clears the list even when neither
     * type matched.
     */
    private fun applyBookmarks(fragment: d0_2?, pdfViewCtrl: PDFViewCtrl?, eventLogger: EventLogger?) {
        if (fragment == null) {
            return
        }
        if (bookmarks.size > 0) {
            if (fragment is BravaTorFragment2) {
                fragment.setBookmarks(bookmarks)
            } else if (fragment is BravaTorFragment) {
                fragment.setBookmarks(bookmarks)
            }
            eventLogger?.log("addBookmarks", "size: " + bookmarks.size)
        }
        clearBookmarks()
    }

    /**
     * Mirrors addPageBookmark, calling l_2.u or l_2.s instead, with the same rules for false and
     * true.
     */
    @JvmStatic
    fun removePageBookmark(context: Context, isReadOnly:Boolean, pdfViewCtrl: PDFViewCtrl, pageNumber: Int): Boolean {
        if (pdfViewCtrl.doc == null) {
            return false
        }
        var locked = false
        try {
            pdfViewCtrl.Y1(false)
            locked = true
            val page = pdfViewCtrl.doc.A0(pageNumber)
            val objNum = page.q().q()
            if (isReadOnly) {
                l_2.u(context, pdfViewCtrl, pdfViewCtrl.doc.fileName, objNum, pageNumber)
            } else {
                l_2.s(context, pdfViewCtrl, objNum, pageNumber)
            }
        } catch (ex: Exception) {
            c_2.k().F(ex)
            return false
        } finally {
            if (locked) {
                pdfViewCtrl.e2()
            }
        }

        return true
    }

    /**
     * For BravaTorFragment2 the page number goes to addBookmark and the object to addBookmarkItem.
     * For BravaTorFragment the page goes to exportPage and the object to addBookmark. The object
     * is passed on even when its page number is missing or cannot be parsed. JSON that Gson
     * rejects is printed and ignored.
     */
    fun handleUserBookmark(jsonData: String?, fragment: d0_2?) {
        if (jsonData == null) {
            return
        }
        try {
            val gson = Gson()
            val mBookmark = gson.fromJson(jsonData, Bookmark::class.java)
            // Gson yields null for empty input or the literal null, and then nothing is applied.
            if (mBookmark != null) {
                fragment?.let {
                    if (fragment is BravaTorFragment2) {
                        mBookmark.pageNumber?.let {
                            try {
                                val pageNumber = it.toInt()
                                fragment.addBookmark(pageNumber)

                            } catch (ex: NumberFormatException) {
                                ex.printStackTrace()
                            }
                        }
                        fragment.addBookmarkItem(mBookmark)
                    } else if (fragment is BravaTorFragment) {
                        mBookmark.pageNumber?.let {
                            try {
                                val pageNumber = it.toInt()
                                fragment.exportPage(pageNumber)

                            } catch (ex: NumberFormatException) {
                                ex.printStackTrace()
                            }
                        }
                        fragment.addBookmark(mBookmark)
                    }
                }
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * applyBookmarks runs first, so the fragment receives bookmark objects before the page export.
     * The listener is notified only when a fragment was given. bookmarkPages is not cleared here,
     * so a second load without new data exports the same pages again.
     */
    fun onDocumentLoaded(tag: String, fragment: d0_2?, pdfViewCtrl: PDFViewCtrl?, listener: DocumentLoadListener?, eventLogger: EventLogger?) {
        applyBookmarks(fragment, pdfViewCtrl, eventLogger)
        if (fragment == null) {
            return
        }

        if (bookmarkPages.size > 0) {
            if (fragment is BravaTorFragment2) {
                fragment.exportPages(bookmarkPages)
            } else if (fragment is BravaTorFragment) {
                fragment.exportSelectedPages(bookmarkPages)
            }
        }

        listener?.onEvent("onDocumentLoaded", tag)
    }

    fun clearBookmarkPages() {
        bookmarkPages.clear()
    }

    fun clearBookmarks() {
        bookmarks.clear()
    }

    /**
     * Every link of the chain is a safe call, so a null j2() or Z2() skips the page change without
     * error.
     */
    fun goToPage(pageNumber: Int,
        fragment: d0_2?) {

        if (fragment == null) {
            return
        }
        fragment.j2()?.Z2()?.b5(pageNumber)
    }

    /**
     * Expects a bare JSON array. Both lists are replaced only when parsing yields a result, and
     * after a Gson error the old contents stay. Entries without pageNumber are left out of both
     * lists. An entry whose pageNumber toInt rejects still goes into bookmarks. Example:
     * [{"pageNumber":"3"},{"pageNumber":"x"},{}] gives bookmarkPages [3] and two bookmarks.
     */
    fun parseBookmarks(jsonData: String?) {
        if (jsonData == null) {
            return
        }
        try {
            // wrap the JSON array so it parses as a BookmarkListResponse
            val wrapperJson = "{\"bookmarks\":" + jsonData + "}"
            val gson = Gson()
            val mBookmarkList = gson.fromJson(wrapperJson, BookmarkListResponse::class.java)
            if (mBookmarkList != null) {
                bookmarkPages.clear()
                bookmarks.clear()
                mBookmarkList.bookmarks?.forEach { bookmark ->
                    bookmark.pageNumber?.let {
                        try {
                            val pageNumber = it.toInt()
                            bookmarkPages.add(pageNumber)
                        } catch (ex: NumberFormatException) {
                            ex.printStackTrace()
                        }

                        bookmarks.add(bookmark)
                    }
                }
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * onDocumentLoaded calls it with the message "onDocumentLoaded" and the caller's tag as
     * details.
     */
    interface DocumentLoadListener {
        fun onEvent(
            message:String,
            details:String?
        )
    }

    /**
     * applyBookmarks calls it with "addBookmarks" and a count text; four parsed bookmarks give
     * "size: 4".
     */
    interface EventLogger {
        fun log(message:String, details:String)
    }
}
