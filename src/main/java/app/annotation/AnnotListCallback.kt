/*
 * Callback contract that hands a list of PDF annotations to the receiver.
 */
package app.annotation

import com.soldebex.pdf.Annot

interface AnnotListCallback {
    fun onAnnots(annots: List<Annot>)
}
