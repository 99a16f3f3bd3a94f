/*
 * Task that holds annotations and passes them to an optional AnnotListCallback.
 */
package app.annotation

import com.soldebex.pdf.Annot

class RedactionCallbackTask(private val callback: AnnotListCallback?, private val annots: List<Annot>) {
    fun execute() {
        callback?.onAnnots(annots)
    }
}
