package app.annotation

import android.content.Context
import android.os.AsyncTask
import com.soldebex.pdf.PDFViewCtrl
import com.soldebex.pdf.Page
import com.soldebex.pdf.controls.l0_2
import com.soldebex.pdf.utils.c_2

/**
 * Inserts the given pages (payload, a Page array for PDF_PAGE) into the view's document, one at
 * each page number (in ascending order, so each lands at its number), under the document lock;
 * then updates the view and calls onDone on the UI thread.
 */
class AddPagesTask(
    private val context: Context?,
    private val pageNumbers: List<Int>,
    private val format: l0_2.c_2,
    private val payload: Any,
    private val extra: Any?,
    private val view: PDFViewCtrl,
    private val onDone: AddPagesCallback
) : AsyncTask<Void, Void, Void?>() {

    fun interface AddPagesCallback {
        fun onPagesAdded()
    }

    @Deprecated("AsyncTask")
    override fun doInBackground(vararg params: Void?): Void? {
        val doc = view.doc ?: return null
        val pages = payload as Array<*>
        val numbers = pageNumbers.sorted()
        try {
            view.Y1(true)
            for (i in numbers.indices) {
                if (i < pages.size) doc.pageInsert(doc.getPageIterator(numbers[i]), pages[i] as Page)
            }
        } catch (ex: Exception) {
            c_2.k().F(ex)
        } finally {
            view.e2()
        }
        return null
    }

    @Deprecated("AsyncTask")
    override fun onPostExecute(result: Void?) {
        try {
            view.G5(true)
        } catch (ex: Exception) {
            c_2.k().F(ex)
        }
        onDone.onPagesAdded()
    }
}
