package app.annotation

/** What undo asks of the document view host: re-apply, or take back, an annotation change. */
interface UndoRedoCallback {
    fun onBatchStart(count: Int)
    fun applyAnnotation(id: String, xfdf: String, action: String)
    fun undoAddReply(inReplyTo: String, id: String, xfdf: String)
    fun undoAdd(id: String, page: Int, xfdf: String, action: String?)
}
