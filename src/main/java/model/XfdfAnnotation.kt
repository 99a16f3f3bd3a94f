package model

/**
 * One XFDF command as the undo/redo stacks and the JS side keep it (read with Gson): a single
 * annotation's id, or the ids of a batch, with its page, action and XFDF.
 */
class XfdfAnnotation {
    var id: String? = null
    var xfdf: String? = null
    var action: String? = null
    var pageNumber: Int? = null
    var ids: MutableList<String> = ArrayList()
}
