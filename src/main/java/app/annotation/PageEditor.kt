/*
 * Edits the pages of the document shown in a PDFViewCtrl by moving, rotating, removing and
 * inserting blank pages. handleActionJson parses one PageAction with Gson, clears the four
 * per-type queues and files the action's item into one of them by its type string. It then hands
 * all four queues to the host fragment in the order insert, rotate, move, remove. If a
 * BravaTorFragment has no viewer fragment yet, a single-thread scheduler retries every second on
 * the main thread until pendingApplied records one delivery. The queues, inputText and scheduler
 * live on this object, so every caller shares them.
 */
package app.annotation

import android.annotation.SuppressLint
import android.content.Context
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.gson.Gson
import com.soldebex.common.PDFNetException
import com.soldebex.pdf.PDFViewCtrl
import com.soldebex.pdf.Page
import com.soldebex.pdf.controls.AddPageDialogFragment
import com.soldebex.pdf.controls.d0_2 as PdfViewCtrlTabHostFragment2
import com.soldebex.pdf.controls.l0_2
import com.soldebex.pdf.tools.ToolManager
import com.soldebex.pdf.utils.c_2
import com.soldebex.pdf.utils.d_2
import com.soldebex.pdf.utils.h1_2
import com.soldebex.pdf.utils.l_2
import pageactions.PageAction
import pageactions.PageActionItem
import pagetasks.BlankPagesTask
import app.bravator.BravaTorFragment
import app.bravator.BravaTorFragment2
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

object PageEditor {
    /**
     * Created lazily by applyPendingActions and shared by every retry; it is null again after
     * shutdownScheduler.
     */
    private var scheduler: ScheduledExecutorService? = null
    /**
     * Set by applyPendingToHost so the one-second retries apply the queued actions once, when the
     * viewer is ready; later ticks return early.
     */
    private var pendingApplied = false

    /**
     * Written only by setInputText when the text is not blank, handed unchanged to the fragment by
     * applyInputText, and reset to null by clearInputText.
     */
    @JvmField
    var inputText: String? = null
    private val pendingActions: MutableList<PageAction> = ArrayList()
    /**
     * One queue per action type. queuePageAction fills them and clearQueuedActions empties them;
     * the same list objects, not copies, are passed to the fragment.
     */
    private val insertBlankPageItems: MutableList<PageActionItem> = ArrayList()
    private val removePageItems: MutableList<PageActionItem> = ArrayList()
    private val rotatePageItems: MutableList<PageActionItem> = ArrayList()
    private val movePageItems: MutableList<PageActionItem> = ArrayList()

    /**
     * Uses l_2.r when a tool manager exists and is not read-only, otherwise l_2.q, which also
     * takes the file name, both positions and a context. A null doc or, on the second path, a null
     * context means nothing is done. PDFNetException is logged and swallowed, so movePage carries
     * on.
     */
    private fun moveAnnotations(
        fromPos: Int,
        toPos: Int,
        fromId: Long,
        toId: Long,
        pdfView: PDFViewCtrl,
        context: Context?
    ) {
        try {
            val doc = pdfView.doc ?: return
            val docId = doc.fileName
            val toolManager = pdfView.toolManager
            if (toolManager != null && !toolManager.isReadOnly) {
                l_2.r(pdfView, fromId, toId, toPos, false)
            } else {
                if (context == null) return
                l_2.q(context, pdfView, docId, fromId, toId, fromPos, toPos)
            }
        } catch (ex: PDFNetException) {
            ex.printStackTrace()
            Log.d("PDFNetException", Unit.toString())
        }
    }

    /**
     * Runs on AsyncTask's shared thread pool rather than the default serial executor, so it can
     * overlap other tasks; payload is the blank page array from onBlankPagesCreated.
     */
    private fun runAddPagesTask(
        pageNumbers: List<Int>,
        format: l0_2.c_2,
        payload: Any,
        context: Context?,
        pdfView: PDFViewCtrl,
        onDone: AddPagesTask.AddPagesCallback
    ) {
        val task = AddPagesTask(context, pageNumbers, format, payload, null, pdfView, onDone)
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * A null action, type or data is dropped silently. An unknown type throws, which
     * handleActionJson catches; because the queues were cleared first, nothing is applied for that
     * JSON.
     */
    private fun queuePageAction(action: PageAction?) {
        if (action == null) return
        val type = action.type ?: return
        val item = action.data ?: return
        // For example, type "ROTATE_PAGE" puts the item into rotatePageItems; one action carries
        // one item, so at most one queue is non-empty after handleActionJson.
        when (type) {
            "MOVE_PAGE" -> movePageItems.add(item)
            "INSERT_BLANK_PAGE" -> insertBlankPageItems.add(item)
            "ROTATE_PAGE" -> rotatePageItems.add(item)
            "REMOVE_PAGE" -> removePageItems.add(item)
            else -> throw Exception()
        }
    }

    /**
     * Both fragment types get the queues in the same order: insert, rotate, move, remove. A null
     * fragment or any other subclass is ignored.
     */
    private fun applyPendingActions(fragment: PdfViewCtrlTabHostFragment2?) {
        if (fragment == null) return
        when (fragment) {
            is BravaTorFragment2 -> {
                fragment.insertBlankPages(insertBlankPageItems, true)
                fragment.rotatePages(rotatePageItems, true)
                fragment.movePages(movePageItems, true)
                fragment.removePages(removePageItems, true)
                return
            }

            is BravaTorFragment -> {
                if (fragment.hasViewerFragment()) {
                    fragment.insertBlankPages(insertBlankPageItems, true)
                    fragment.rotatePages(rotatePageItems, true)
                    fragment.movePages(movePageItems, true)
                    fragment.removePages(removePageItems, true)
                    return
                }
                // Viewer not ready yet: retry every second until the actions are applied once
                if (scheduler == null) {
                    scheduler = Executors.newSingleThreadScheduledExecutor()
                }
                // Every call adds one more fixed-rate task to the shared executor. All of them
                // read the same flag, so together they deliver the queues once, and only
                // shutdownScheduler stops them.
                pendingApplied = false
                // A zero initial delay checks at once, then the check repeats every 1000 ms.
                scheduler?.scheduleAtFixedRate(
                    { retryPendingActions(fragment) }, 0L, 1000L, TimeUnit.MILLISECONDS
                )
            }
        }
    }

    /**
     * Only scheduled from the BravaTorFragment branch, so the cast holds. Each tick hands over to
     * the main thread, where the fragment is used.
     */
    private fun retryPendingActions(fragment: PdfViewCtrlTabHostFragment2) {
        // A new Handler on the main looper is made per tick; the scheduler thread itself never
        // touches the fragment.
        Handler(Looper.getMainLooper()).post { applyPendingToHost(fragment as BravaTorFragment) }
    }

    /**
     * Callback of the BlankPagesTask started in addBlankPages. It starts AddPagesTask with the
     * PDF_PAGE format, then passes the created page count to the c_2 call.
     */
    private fun onBlankPagesCreated(
        pageNumbers: List<Int>,
        context: Context?,
        pdfView: PDFViewCtrl,
        onDone: AddPagesTask.AddPagesCallback,
        blankPages: Array<Page>
    ) {
        runAddPagesTask(pageNumbers, l0_2.c_2.PDF_PAGE, blankPages, context, pdfView, onDone)
        c_2.k().E(29, d_2.U(5, blankPages.size))
    }

    /**
     * If Y1(true) throws, the method returns before any edit, so e2() is not called. The page is
     * removed first and toPos is resolved afterwards, so it counts positions in the shortened
     * document.
     */
    private fun movePage(fromPos: Int, toPos: Int, pdfView: PDFViewCtrl, context: Context?) {
        try {
            pdfView.Y1(true)
        } catch (ex: Exception) {
            logException(ex)
            return
        }
        try {
            val doc = pdfView.doc ?: return
            val page = doc.A0(fromPos) ?: return
            doc.pageRemove(doc.getPageIterator(fromPos))
            doc.pageInsert(doc.getPageIterator(toPos), page)
            // Both ids are read after the reinsertion: fromId from the moved page object, toId
            // from whatever page now sits at toPos.
            val fromId = page.q().q()
            val toId = doc.A0(toPos).q().q()
            moveAnnotations(fromPos, toPos, fromId, toId, pdfView, context)
            c_2.k().E(29, d_2.V(9))
        } catch (ex: Exception) {
            logException(ex)
        } finally {
            // Also runs when doc or the page is null and the try returns early, so each successful
            // Y1(true) is matched.
            pdfView.e2()
        }
    }

    private fun removePage(pageNumber: Int, pdfView: PDFViewCtrl, context: Context?) {
        try {
            // Numbers above the current count return before Y1. A null doc makes the !! throw,
            // which the outer catch logs.
            if (pageNumber > pdfView.doc!!.F0()) return
            val doc = pdfView.doc ?: return
            pdfView.Y1(true)
            try {
                // The page is fetched before removal so its ids can still be read afterwards. A
                // missing iterator skips the removal, but annotation cleanup still runs, with
                // doc.F0() read after the removal.
                val page = doc.A0(pageNumber)
                val pageIterator = doc.getPageIterator(pageNumber)
                if (pageIterator != null) {
                    doc.pageRemove(pageIterator)
                }
                if (page != null) {
                    removePageAnnotations(page.q().q(), pageNumber, doc.F0(), pdfView, context)
                }
            } catch (ex: Exception) {
                logException(ex)
                Log.d("llt-REMOVE PAGE", "CAN NOT REMOVE PAGE")
            } finally {
                pdfView.e2()
            }
        } catch (ex: Exception) {
            logException(ex)
            Log.d("llt-REMOVE PAGE", "CAN NOT REMOVE PAGE")
        }
    }

    @SuppressLint("LongLogTag")
    private fun removePageAnnotations(
        pageObjId: Long,
        pageNumber: Int,
        pageCount: Int,
        pdfView: PDFViewCtrl,
        context: Context?
    ) {
        // Follows the same split as moveAnnotations: l_2.p for a writable tool manager, otherwise
        // l_2.o with file name, page number and count. A failed cast yields a null tool manager
        // and so takes the second path, which a null context skips.
        val docId: String
        try {
            val doc = pdfView.doc ?: return
            docId = doc.fileName
        } catch (ex: PDFNetException) {
            ex.printStackTrace()
            Log.d("PDFNetException - removeUserBookmarks", Unit.toString())
            return
        }
        val toolManager = try {
            pdfView.toolManager as ToolManager
        } catch (_: Exception) {
            null
        }
        try {
            if (toolManager != null && !toolManager.isReadOnly) {
                l_2.p(pdfView, pageObjId)
            } else {
                if (context == null) return
                l_2.o(context, pdfView, docId, pageObjId, pageNumber, pageCount)
            }
        } catch (ex: PDFNetException) {
            ex.printStackTrace()
            Log.d("PDFNetException - removeUserBookmarks", Unit.toString())
        }
    }

    private fun logException(ex: Exception) {
        c_2.k().F(ex)
    }

    /**
     * Runs on the main thread. If the viewer is still missing, the flag stays false and the next
     * tick checks again.
     */
    private fun applyPendingToHost(fragment: BravaTorFragment) {
        if (pendingApplied || !fragment.hasViewerFragment()) return
        pendingApplied = true
        fragment.insertBlankPages(insertBlankPageItems, true)
        fragment.rotatePages(rotatePageItems, true)
        fragment.movePages(movePageItems, true)
        fragment.removePages(removePageItems, true)
    }

    fun clearInputText() {
        inputText = null
    }

    /**
     * Gson reads untyped JSON numbers as Double and arrays as ArrayList, so item.pages is either a
     * list of Doubles or one Double. Null values and empty lists add nothing.
     */
    fun removePagesFromActions(
        pages: List<PageActionItem>?, context: Context?, pdfView: PDFViewCtrl?
    ) {
        if (pdfView == null) return
        if (pages.isNullOrEmpty()) return
        val pageNumbers = ArrayList<Int>()
        for (item in pages) {
            when (val value = item.pages) {
                is ArrayList<*> -> {
                    if (value.size > 0) {
                        for (i in value) {
                            pageNumbers.add((i as Double).toInt())
                        }
                    }
                }

                else -> {
                    if (value == null) continue
                    pageNumbers.add((value as Double).toInt())
                }
            }
        }
        // Removing from the highest number down keeps lower numbers valid: pages [2, 5] and 3 give
        // the order 5, 3, 2, and removing 5 does not shift 3 or 2.
        pageNumbers.sortDescending()
        for (pageNumber in pageNumbers) {
            removePage(pageNumber, pdfView, context)
        }
        pdfView.toolManager as ToolManager?
    }

    /**
     * Returns 0 when the view or its document is null.
     */
    fun getPageCount(pdfView: PDFViewCtrl?): Int {
        var count = 0
        if (pdfView != null) {
            val doc = pdfView.doc
            if (doc != null) {
                count = doc.F0()
            }
        }
        return count
    }

    /**
     * inputText may be null and is passed as is; other fragment subclasses get nothing.
     */
    fun applyInputText(fragment: PdfViewCtrlTabHostFragment2?) {
        if (fragment == null) return
        when (fragment) {
            is BravaTorFragment2 -> {
                fragment.setManipulationSteps(inputText)
            }

            is BravaTorFragment -> {
                fragment.restoreManipulationSteps(inputText)
            }
        }
    }

    @SuppressLint("LongLogTag")
    fun handleActionJson(json: String?, fragment: PdfViewCtrlTabHostFragment2) {
        if (json == null) return
        try {
            val action = Gson()
                .fromJson(json, PageAction::class.java)
            clearQueuedActions()
            queuePageAction(action)
            applyPendingActions(fragment)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Needs a view, at least one page number and a context; otherwise it returns silently. One
     * letter-size, portrait, white blank page is requested per entry in pageNumbers, and the
     * created pages go to onBlankPagesCreated.
     */
    fun addBlankPages(
        pageNumbers: List<Int>?,
        context: Context?,
        pdfView: PDFViewCtrl?,
        onDone: AddPagesTask.AddPagesCallback
    ) {
        if (pdfView == null) return
        if (pageNumbers.isNullOrEmpty()) return
        if (context == null) return
        BlankPagesTask(
            context,
            pageNumbers.size,
            "",
            AddPageDialogFragment.PageSize.Letter,
            AddPageDialogFragment.PageOrientation.Portrait,
            AddPageDialogFragment.PageColor.White,
            AddPageDialogFragment.PageType.Blank,
            0.0, 0.0, false, null
        ) { blankPages ->
            onBlankPagesCreated(pageNumbers, context, pdfView, onDone, blankPages)
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Moves run in list order, each on the document left by the one before. Items missing fromPage
     * or toPage are skipped.
     */
    fun movePages(pages: List<PageActionItem>?, context: Context?, pdfView: PDFViewCtrl?) {
        if (pdfView == null) return
        if (pages.isNullOrEmpty()) return
        for (item in pages) {
            val from = item.fromPage
            if (from == null) continue
            val to = item.toPage
            if (to == null) continue
            val fromPos = from.toInt()
            val toPos = to.toInt()
            movePage(fromPos, toPos, pdfView, context)
        }
    }

    fun clearQueuedActions() {
        insertBlankPageItems.clear()
        removePageItems.clear()
        rotatePageItems.clear()
        movePageItems.clear()
    }

    /**
     * Rotation stays in 0 to 3, and adding 3 instead of subtracting 1 keeps it non-negative. For
     * example, 3 clockwise gives (3+1)%4 = 0, and 0 counterclockwise gives (0+3)%4 = 3. A null doc
     * returns before Y1.
     */
    fun rotatePage(pageNumber: Int, clockwise: Boolean, pdfView: PDFViewCtrl) {
        val doc = pdfView.doc ?: return
        try {
            pdfView.Y1(true)
        } catch (ex: Exception) {
            logException(ex)
            return
        }
        try {
            Log.d("llt", "rotate page" + pageNumber)
            val page = doc.A0(pageNumber)
            var rotation = if (clockwise) {
                (page.rotation + 1) % 4
            } else {
                (page.rotation + 3) % 4
            }
            page.rotation = rotation
        } catch (ex: Exception) {
            logException(ex)
        } finally {
            pdfView.e2()
        }
    }

    fun rotatePagesFromActions(
        pages: List<PageActionItem>?, context: Context?, pdfView: PDFViewCtrl?
    ) {
        if (pdfView == null) return
        if (pages.isNullOrEmpty()) return
        val rotatedPages = ArrayList<Int>()
        for (item in pages) {
            // pagesToRotate wins over pages. Only direction 1 is clockwise; any other value turns
            // counterclockwise. A page listed twice rotates twice and counts twice in
            // rotatedPages.
            val value = item.pagesToRotate ?: item.pages
            val clockwise = item.direction == 1
            when (value) {
                is ArrayList<*> -> {
                    if (value.isEmpty()) continue
                    for (i in value) {
                        val pageNumber = (i as Double).toInt()
                        rotatePage(pageNumber, clockwise, pdfView)
                        rotatedPages.add(pageNumber)
                    }
                }

                else -> {
                    if (value == null) continue
                    val pageNumber = (value as Double).toInt()
                    rotatedPages.add(pageNumber)
                    rotatePage(pageNumber, clockwise, pdfView)
                }
            }
        }
        pdfView.getToolManager() as ToolManager?
        c_2.k().E(29, d_2.U(2, rotatedPages.size))
    }

    /**
     * Any char at or below a space counts as whitespace, as in String.trim. For example, "  ab \n"
     * gives start 2, end 3 and "ab". "\t " leaves start past end, gives an empty string and
     * returns, so the previous inputText is kept.
     */
    fun setInputText(text: String?) {
        if (text == null) return
        // Ignore input that is blank after trimming; the untrimmed text is stored
        var start = 0
        var end = text.length - 1
        var trimStart = true
        while (start <= end) {
            val ch = if (trimStart) text[start] else text[end]
            val isWhitespace = ch <= ' '
            if (trimStart) {
                if (!isWhitespace) {
                    trimStart = false
                } else {
                    start++
                }
                continue
            }
            if (!isWhitespace) break
            end--
        }
        val trimmed = text.subSequence(start, end + 1).toString()
        if (trimmed.isEmpty()) return
        inputText = text
    }

    /**
     * Stops further retry ticks; the next retry makes a new executor.
     */
    fun shutdownScheduler() {
        scheduler?.shutdown()
        scheduler = null
    }

    /**
     * Returns without effect when the view or its document is null; errors reported by h1_2.l0 are
     * routed through logException.
     */
    fun commitChanges(pdfView: PDFViewCtrl?) {
        if (pdfView == null) return
        pdfView.doc ?: return
        c_2.k().E(28, d_2.z(true))
        h1_2.l0(pdfView) { ex -> logException(ex) }
    }
}
