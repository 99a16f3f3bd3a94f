/*
 * Behaves like RedactionCallbackTask, forwarding its annotations to an optional callback.
 */
package app.annotation

import com.soldebex.pdf.Annot

class RedactionCallbackTask2(private val callback: AnnotListCallback?, private val annots: List<Annot>) {
    fun execute() {
        callback?.onAnnots(annots)
    }
}
