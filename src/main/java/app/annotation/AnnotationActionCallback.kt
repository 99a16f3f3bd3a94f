package app.annotation

/** What redo asks of the document view host: apply one annotation change, or a batch. */
interface AnnotationActionCallback {
    fun onBatchStart(count: Int)
    fun applyAnnotations(ids: MutableList<String>, xfdf: String, action: String)
    fun applyAnnotation(id: String, xfdf: String, action: String)
}
