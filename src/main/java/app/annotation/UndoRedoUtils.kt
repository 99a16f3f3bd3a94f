/*
 * Keeps the annotation undo/redo history for a document view in four file-level stacks and replays
 * entries through callbacks. New XFDF commands come in through updateUndoRedoStack, which parses
 * them off the main thread, builds an XfdfAnnotation, and then either pushes it onto undoStack and
 * clears redoStack, or in batch mode records it in currentAnnotations. loadXfdfCommands and
 * loadCurrentAnnots fill the stacks from JSON strings. undo moves the top entry to redoStack and
 * asks an UndoRedoCallback to re-apply an earlier state found in undoStack, currentAnnots or
 * currentAnnotations, while redo moves the entry back and hands its own XFDF to an
 * AnnotationActionCallback. The remaining functions read and rewrite XFDF through DOM parsers.
 */
package app.annotation

import android.annotation.SuppressLint
import android.os.Build
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.google.gson.Gson
import com.soldebex.pdf.tools.ToolManager
import com.soldebex.pdf.utils.f1_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.apache.commons.io.IOUtils
import model.TrnCustomData
import model.XfdfAnnotation
import ui.TrnCustomComment
import java.io.IOException
import java.io.InputStream
import java.io.StringReader
import java.io.StringWriter
import java.util.Stack
import java.util.UUID
import java.util.regex.Pattern
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult
import org.w3c.dom.Document
import org.w3c.dom.Element
import org.w3c.dom.Node
import org.w3c.dom.NodeList
import org.xml.sax.InputSource
import org.xml.sax.SAXException

/**
 * Pops the newest entry, moves it to redoStack and notifies the listener before replaying
 * anything, so the button state changes even when the callback is null. A batch entry (non-empty
 * ids) is replayed once per id. A single entry needs id, pageNumber and xfdf. For "add" entries it
 * first tries to restore the most recent remaining undoStack state with the same id, then
 * current-stack states, then reply removal, then plain removal. Other actions re-apply the newest
 * matching stored state.
 */
@SuppressLint("SuspiciousIndentation")
fun undo(undoRedoCallback: UndoRedoCallback?) {
    if (undoStack.isEmpty()) return

    val annotation = undoStack.pop()
    redoStack.push(annotation)
    notifyStackState()

    val ids = annotation?.ids

    // A non-empty ids list marks an entry that updateUndoRedoStackAsync built from a command
    // holding several annotations.
    if (ids?.size!! > 0) {
        // The count is sent before the per-id calls so the host can treat the following calls as
        // one group.
        undoRedoCallback?.onBatchStart(annotation.ids.size)
        for (id in annotation.ids){
            // Every id in a batch shares the entry's action, xfdf and pageNumber; only the id
            // differs from one call to the next.
            if (annotation.action == "add"){
                if (undoRedoCallback != null) {
                    val pageNumber = annotation.pageNumber
                    val xfdfCommand = annotation.xfdf
                    if (pageNumber != null && xfdfCommand != null) {
                        // Only non-reply annotations whose trn-custom-data decodes to a non-null
                        // value try the stored-state path. If no entry with this id is found in
                        // any stack, control falls through to the reply and plain-add handling
                        // below.
                        if (getCustomDataFromXfdf(xfdfCommand) != null && !hasInReplyTo(xfdfCommand)) {
                            val applied = applyAddAnnotation(XfdfAnnotation().apply {
                                this.id = id
                                this.xfdf = xfdfCommand
                                this.action = annotation.action
                            }, undoRedoCallback)
                            // Restoring an earlier state replaces removal, so the next two steps
                            // are skipped for this id.
                            if (applied) continue
                        }
                        // Replies are taken back through undoAddReply, keyed by the parent's
                        // inreplyto value, and never reach undoAdd.
                        if (hasInReplyTo(xfdfCommand)) {
                            val inReplyTo = getXfdfAttribute(xfdfCommand, "inreplyto")
                            if (inReplyTo != null) {
                                undoRedoCallback.undoAddReply(inReplyTo, id, xfdfCommand)
                            }
                            continue
                        }

                        // Plain adds with no stored earlier state go to undoAdd with the page
                        // number, which updateUndoRedoStackAsync stored one-based.
                        undoRedoCallback.undoAdd(id, pageNumber, xfdfCommand, annotation.action)
                    }
                }
            }else{
                // For modify and delete entries, a lookup record is built with this id and the
                // batch's shared xfdf. findAnnotationForAdd searches undoStack by id first, then
                // currentAnnots and currentAnnotations, and the found entry's own xfdf and action
                // are applied. When nothing matches, no call is made for this id.
                val targetAnn = XfdfAnnotation().apply {
                    this.id = id
                    this.xfdf = annotation.xfdf
                    this.action = annotation.action
                }
                val foundAnnotation = findAnnotationForAdd(targetAnn)
                foundAnnotation?.let { ann ->
                    ann.xfdf?.let { xfdf ->
                        ann.action?.let { action ->
                            undoRedoCallback?.applyAnnotation(id, xfdf, action)
                        }
                    }
                }
            }
        }
    }else{
        if (annotation.action == "add"){
            if (undoRedoCallback != null) {
                // These returns end the undo silently when a field is missing, and the entry has
                // already moved to redoStack.
                val id = annotation.id ?: return
                val pageNumber = annotation.pageNumber ?: return
                val xfdfCommand = annotation.xfdf ?: return
                if (getCustomDataFromXfdf(xfdfCommand) != null && !hasInReplyTo(xfdfCommand)) {
                    val applied = applyAddAnnotation(annotation, undoRedoCallback)
                    if (applied) return
                }
                if (hasInReplyTo(xfdfCommand)) {
                    val inReplyTo = getXfdfAttribute(xfdfCommand, "inreplyto")
                    if (inReplyTo != null) {
                        undoRedoCallback.undoAddReply(inReplyTo, id, xfdfCommand)
                    }
                } else {
                    undoRedoCallback.undoAdd(id, pageNumber, xfdfCommand, annotation.action)
                }
            }
        }else{
            // Non-add single entries search undoStack, then currentAnnots, then
            // currentAnnotations. The Boolean result is ignored, so an unmatched undo changes
            // nothing in the view.
            applyAddAnnotation(annotation, undoRedoCallback)
        }
    }
}

/**
 * Sends a "topChange" event to the React view identified by viewId. The handleDataUndoRedoCenter
 * key carries its own name as its value, and isDeleteAnnot marks this as the delete variant.
 */
fun emitDeleteEvent(annotationId: String, xfdfCommand: String, reactContext: ReactContext, viewId: Int) {
    val data: WritableMap = Arguments.createMap().apply {
        putString("handleDataUndoRedoCenter", "handleDataUndoRedoCenter")
        putString("annotationId", annotationId)
        putString("xfdf", xfdfCommand)
        putBoolean("isDeleteAnnot", true)
    }
    reactContext.getJSModule(RCTEventEmitter::class.java).receiveEvent(viewId, "topChange", data)
}

/**
 * Before sending, xfdf that holds an imagedata element is passed through updateStampImageData, so
 * stamps point at the URL stored in imageSignedUrls for their image key. When that returns null,
 * because of an inline base64 PNG or a parse failure, the original xfdf is sent unchanged.
 */
fun emitChangeEvent(annotationId: String, xfdfCommand: String, action: String, reactContext: ReactContext, viewId: Int) {
    val data: WritableMap = Arguments.createMap().apply {
        putString("handleDataUndoRedoCenter", "handleDataUndoRedoCenter")
        putString("annotationId", annotationId)
        if (xfdfCommand.contains("<imagedata")) {
            val doc = updateStampImageData(xfdfCommand)
            putString("xfdf", doc?.let { document -> documentToString(document) } ?: xfdfCommand)
        } else {
            putString("xfdf", xfdfCommand)
        }
        putString("action", action)
    }
    reactContext.getJSModule(RCTEventEmitter::class.java).receiveEvent(viewId, "topChange", data)
}

/**
 * Sends one event covering several annotations. The ids go into an "annotations" array in list
 * order and share one xfdf and action. No annotationId key is set.
 */
fun emitBatchEvent(annotationIds: List<String>, xfdfCommand: String, action: String, reactContext: ReactContext, viewId: Int) {
    val data: WritableMap = Arguments.createMap().apply {
        putString("handleDataUndoRedoCenter", "handleDataUndoRedoCenter")

        // Create the array of annotation IDs
        val annotations: WritableArray = Arguments.createArray()
        annotationIds.forEach { annotations.pushString(it) }

        // Add the array to the data
        putArray("annotations", annotations)

        // Add other data fields
        putString("xfdf", xfdfCommand)
        putString("action", action)
    }
    reactContext.getJSModule(RCTEventEmitter::class.java).receiveEvent(viewId, "topChange", data)
}

/**
 * Unlike clearAllStacks, this keeps the listener, signed URLs and document id. fillTagNames
 * appends without clearing, so tagNames gains another full set of names on each call.
 */
fun clearAll() {
    currentAnnots.clear()
    redoStack.clear()
    undoStack.clear()
    currentAnnotations.clear()
    fillTagNames()
}

/**
 * Checks undoStack, then redoStack, then currentAnnots. Stack iteration runs from bottom to top,
 * so within a stack the oldest entry with the id wins. currentAnnotations is not searched, and
 * null means no stack holds the id.
 */
fun getXfdfById(id: String): String? {
    val stacks = listOf(undoStack, redoStack, currentAnnots)
    for (stack in stacks) {
        if (stack.size > 0) {
            val annotation = stack.find { it.id == id }
            if (annotation != null) return annotation.xfdf
        }
    }
    return null
}

/**
 * Looks in currentAnnots and then, unless isPreview is true, in currentAnnotations. A match
 * returns true even when one of its fields is null and no apply call is made. A query with a null
 * id, action or xfdf returns false.
 */
private fun applyCurrentAnnot(annotation: XfdfAnnotation, undoRedoCallback: UndoRedoCallback?,isPreview: Boolean): Boolean {
    if (currentAnnots.size > 0) {
        val id = annotation.id ?: return false
        val actionType = annotation.action ?: return false
        val xfdfCommand = annotation.xfdf ?: return false
        // findAnnotation returns the newest match, so the latest loaded state for this id is the
        // one re-applied.
        val annot = findAnnotation(1, id, actionType, xfdfCommand)
        if (annot != null) {
            annot.xfdf?.let { xfdf ->
                annot.id?.let { annotId ->
                    annot.action?.let { action ->
                        undoRedoCallback?.applyAnnotation(annotId, xfdf, action)
                    }
                }
            }
            return true
        }
    }

    // Check currentAnnotations (2)
    if (!isPreview&&currentAnnotations.size > 0) {
        val id = annotation.id ?: return false
        val actionType = annotation.action ?: return false
        val xfdfCommand = annotation.xfdf ?: return false
        val annot = findAnnotation(2, id, actionType, xfdfCommand)
        if (annot != null) {
            annot.xfdf?.let { xfdf ->
                annot.id?.let { annotId ->
                    annot.action?.let { action ->
                        undoRedoCallback?.applyAnnotation(annotId, xfdf, action)
                    }
                }
            }
            return true
        }
    }

    return false
}

/**
 * Tries undoStack first (pos 0), and falls back to the current stacks only when nothing matches
 * there. applied becomes true as soon as a match exists, even if a null field skips the apply
 * call.
 */
private fun applyAddAnnotation(annotation: XfdfAnnotation, undoRedoCallback: UndoRedoCallback?): Boolean {
    var applied = false
    annotation.id?.let { id ->
        annotation.action?.let { actionType ->
            annotation.xfdf?.let { xfdfCommand ->
                val annot = findAnnotation(0, id, actionType, xfdfCommand)
                annot?.let { ann ->
                    ann.xfdf?.let { xfdf ->
                        ann.id?.let { annotId ->
                            ann.action?.let { action ->
                                undoRedoCallback?.applyAnnotation(annotId, xfdf, action)
                            }
                        }
                    }
                    applied = true
                }
            }
        }
    }

    if (!applied) {
        // applied is always false at this point, so isPreview is false and both current stacks are
        // searched.
        applied = applyCurrentAnnot(annotation, undoRedoCallback,applied)
    }
    return applied
}

/**
 * Collects every entry in the chosen stack whose id equals the given id and returns the last one
 * collected, or null. For a reply (first annotation element has inreplyto) with action "delete",
 * the ids come from the command's delete section instead. Example: delete ids [a, b], both stored,
 * gives the newest entry for b. A pos outside 0 to 2 returns null.
 */
private fun findAnnotation(
    pos: Int,  // 0: undoStack, 1: currentAnnots, 2: currentAnnotations
    id: String,
    action: String,
    xfdfCommand: String
): XfdfAnnotation? {
    val undoAnnotations = mutableListOf<XfdfAnnotation>()

    // Filter by stack
    when (pos) {
        0 ->if (hasInReplyTo(xfdfCommand)){
            getXfdfAttribute(xfdfCommand,"inreplyto")

            if (action == "delete") {
                val deletedIds = getDeletedIds(xfdfCommand)
                deletedIds?.forEach {
                    undoAnnotations.addAll(undoStack.filter { ann -> ann.id == it })
                }
            } else {
                undoAnnotations.addAll(undoStack.filter { it.id == id })
            }
        }else{
            undoAnnotations.addAll(undoStack.filter { it.id == id })
        }

        1 -> if (hasInReplyTo(xfdfCommand)) {
            if (action == "delete") {
                val deletedIds = getDeletedIds(xfdfCommand)
                deletedIds?.forEach {
                    undoAnnotations.addAll(currentAnnots.filter { ann -> ann.id == it })
                }
            } else {
                undoAnnotations.addAll(currentAnnots.filter { it.id == id })
            }
            // حالة الحذف الذي يحتوي على أكثر من id
        }else{
            undoAnnotations.addAll(currentAnnots.filter { it.id == id })
        }

        2 ->if (hasInReplyTo(xfdfCommand)) {
                // حالة الحذف الذي يحتوي على أكثر من id
                if (action == "delete") {
                    val deletedIds = getDeletedIds(xfdfCommand)
                    deletedIds?.forEach { deletedId ->
                        undoAnnotations.addAll(currentAnnotations.filter { ann -> ann.id == deletedId })
                    }
                } else {
                    undoAnnotations.addAll(currentAnnotations.filter { it.id == id })
                }
            } else {
            undoAnnotations.addAll(currentAnnotations.filter { it.id == id })
            }

    }

    // The last element is the newest entry for the last matching id, because each filter keeps
    // stack order.
    if (undoAnnotations.size > 0) {
       return  undoAnnotations.last()
    }
    return null
}



/**
 * Searches currentAnnots, and searches currentAnnotations only when that finds nothing; undoStack
 * is not consulted. A null id, action or xfdf returns null once a non-empty stack is about to be
 * searched. When both stacks are empty the result is null without any checks.
 */
fun findMatchingAnnotation(annotation: XfdfAnnotation): XfdfAnnotation? {
    var foundAnnotation: XfdfAnnotation? = null
    // stackType only records whether the first search found a match; it is not returned.
    var stackType = 0
    if (currentAnnots.size > 0) {
        val id = annotation.id ?: return null
        val action = annotation.action ?: return null
        val xfdfCommand = annotation.xfdf ?: return null

        foundAnnotation = findAnnotation(1, id, action, xfdfCommand)
        if (foundAnnotation != null) {
            stackType = 1
        }
    }

    if (stackType == 0 && currentAnnotations.size > 0) {
        val id = annotation.id ?: return null
        val action = annotation.action ?: return null
        val xfdfCommand = annotation.xfdf ?: return null

        foundAnnotation = findAnnotation(2, id, action, xfdfCommand)
    }

    return foundAnnotation
}
/**
 * Returns null at once when the query lacks an id, action or xfdf.
 */
private fun findAnnotationForAdd(annotation: XfdfAnnotation): XfdfAnnotation? {
    val id = annotation.id ?: return null
    val action = annotation.action ?: return null
    val xfdfCommand = annotation.xfdf ?: return null

    // Prefer matching by ID
    val annotById = findAnnotation(0, id, action, xfdfCommand)
    if (annotById != null) return annotById

    // Fall back to the current annotation stacks
    return findMatchingAnnotation(annotation)
}

/**
 * Moves the top redo entry back onto undoStack and notifies the listener before replaying. The
 * entry's own xfdf is applied as it is, with no lookup of another state. Batch entries go through
 * a single applyAnnotations call after onBatchStart. toolManager is not read. When the action or
 * xfdf is null nothing is applied, but the entry has still moved.
 */
fun redo(toolManager: ToolManager?, annotationActionCallback: AnnotationActionCallback?) {
    if (redoStack.isEmpty()) return
    val annotation = redoStack.pop()
    undoStack.push(annotation)
    notifyStackState()
    val propertyXfdf = annotation.xfdf

    annotationActionCallback?.let {
        val action = annotation.action
        if (action != null) {
            propertyXfdf?.let {
                if (annotation.ids.size > 0){
                    annotationActionCallback.onBatchStart(annotation.ids.size)
                    annotationActionCallback.applyAnnotations(annotation.ids, propertyXfdf, action)
                }else{
                    annotation.id?.let { annotId ->
                        annotationActionCallback.applyAnnotation(annotId, propertyXfdf, action)
                    }
                }
            }
        }
    }
}
/**
 * Drops the top entry with no replay and does not notify the listener; refreshStackState does
 * that.
 */
fun discardRedo() {
    if (redoStack.size > 0) {
        redoStack.pop()
    }
}
/**
 * Same as discardRedo for undoStack: no replay, and the listener is not told.
 */
fun discardUndo() {
    if (undoStack.size > 0) {
        undoStack.pop()
    }
}
/**
 * Acts only when the active tool string is "delete". Each id in the command's delete sections is
 * removed from all four stacks, so later undo and redo calls find no entry for it. A batch entry
 * that lists the id in ids is removed whole, along with its other ids. A parse failure gives null
 * ids and skips removal, but the listener is still notified.
 */
fun applyDeleteCommand(xfdfCommand: String?, activeTool: String?) {
    if (activeTool == "delete"){
        val deletedIds = getDeletedIds(xfdfCommand)
        if (deletedIds != null) {
            for (deletedId in deletedIds) {
                removeFromUndo(deletedId)
                removeFromRedo(deletedId)
                removeCurrentById(deletedId)
                removeFromCurrentAnnotations(deletedId)
            }
        }
        notifyStackState()
    }

}

/**
 * A full reset that also drops the listener, signed URLs, tag names and document id. Until
 * fillTagNames runs again, findCommentElement can only find the Comment tag.
 */
fun clearAllStacks() {
    currentAnnots.clear()
    currentAnnotations.clear()
    redoStack.clear()
    undoStack.clear()
    btnStateListener = null
    tagNames.clear()
    imageSignedUrls.clear()
    documentId = null
}

fun setBtnStateListener(listener: DualFlagCallback) {
    btnStateListener = listener
}

/**
 * Keeps a reference to the caller's map, so later changes to it affect the lookups in
 * updateStampImageData.
 */
fun setImageSignedUrls(urls: HashMap<String, String>) {
    imageSignedUrls = urls
}

fun setDocumentId(id: String?) {
    documentId = id
}

/**
 * Returns the live stack, so changes the caller makes alter the history; clearUndoRedoStatus
 * relies on this.
 */
fun getRedoStack(): Stack<XfdfAnnotation> {
    return redoStack
}

/**
 * Reports (hasUndo, hasRedo) in that order; nothing happens while no listener is set.
 */
private fun notifyStackState() {
    btnStateListener?.onFlags(hasUndo(), hasRedo())
}

/**
 * Records a batch-mode entry in currentAnnotations. When that stack already has entries, the
 * annotation is skipped if currentAnnotations or undoStack holds an add or modify entry with the
 * same id, so only the first state per id is kept. When the stack is empty, a Comment or Sticky
 * Note text annotation with an id but no contents is skipped, and anything else is added.
 */
fun addAnnotationToStack(annotation: XfdfAnnotation) {
    if (currentAnnotations.size > 0){
        try {
            var existingAnnotation: XfdfAnnotation? = null

            if (currentAnnotations.any { it.id == annotation.id && (it.action == "add" || it.action == "modify") }) {
                existingAnnotation =
                    currentAnnotations.firstOrNull { it.id == annotation.id && (it.action == "add" || it.action == "modify") }
            }

            if (existingAnnotation == null) {
                if (undoStack.any { it.id == annotation.id && (it.action == "add" || it.action == "modify") }) {
                    existingAnnotation =
                        undoStack.firstOrNull { it.id == annotation.id && (it.action == "add" || it.action == "modify") }
                }

                if (existingAnnotation == null) {
                    currentAnnotations.add(annotation)
                }
            }
        } catch (e: Exception) {
            // The exception is printed and the annotation is not added.
            e.printStackTrace()
        }
        return

    }else{
        if (isCommentXfdf(annotation.xfdf)){
            // Only text elements are mapped. contents is missing exactly when the element has no
            // contents child, and that is the case skipped below.
            val map: HashMap<String, String>? = annotation.xfdf?.let { parseAnnotationMap("text", it) }
            if (map != null && map.size > 0) {
                val id: String? = map["id"]
                val content: String? = map["contents"]
                if (id != null && content == null) {
                    // Skip comments that carry no contents
                    return
                }
            }
        }
        currentAnnotations.add(annotation)
    }

}

/**
 * Goes through the duplicate check. It does not clear redoStack or notify the listener;
 * updateUndoRedoStackAsync does both itself.
 */
fun pushUndoAnnotation(annotation: XfdfAnnotation?) {
    addAnnotationToStackUndo(annotation)
}

fun getUndoStack(): Stack<XfdfAnnotation> {
    return undoStack
}

/**
 * Removes every entry whose id matches or whose ids list contains the id. Stack's iterator
 * supports remove, so the stack is edited in place while it is walked.
 */
fun removeFromUndo(id: String) {
    val iterator = undoStack.iterator()
    while (iterator.hasNext()) {
        val ann = iterator.next()
        if ((ann.id != null && ann.id == id) ||
            ann.ids.contains(id)) {
            iterator.remove()
        }
    }
}
fun removeFromRedo(id: String) {
    val iterator = redoStack.iterator()
    while (iterator.hasNext()) {
        val ann = iterator.next()
        if ((ann.id != null && ann.id == id) ||
            ann.ids.contains(id)) {
            iterator.remove()
        }
    }
}

/**
 * Same removal rule as removeFromUndo, applied to the batch-mode stack.
 */
fun removeFromCurrentAnnotations(id: String) {
    val iterator = currentAnnotations.iterator()
    while (iterator.hasNext()) {
        val ann = iterator.next()
        if ((ann.id != null && ann.id == id) ||
            ann.ids.contains(id)) {
            iterator.remove()
        }
    }
}

/**
 * Null is ignored. A duplicate is an entry with the same non-null id and an equal xfdf string
 * anywhere in the stack. The same id with a different xfdf, such as a later modify, is still
 * pushed, and entries with a null id are always pushed.
 */
private fun addAnnotationToStackUndo(annotation: XfdfAnnotation?) {
    if (annotation == null) return
    // Skip entries already on the undo stack with the same id and xfdf
    for (existing in undoStack) {
        if (existing.xfdf == annotation.xfdf && existing.id != null && annotation.id != null &&
            existing.id == annotation.id) {
            return
        }
    }
    undoStack.push(annotation)
}

fun hasRedo(): Boolean {
    return !redoStack.isEmpty()
}

fun hasUndo(): Boolean {
    return !undoStack.isEmpty()
}

/**
 * True when undoStack, redoStack or currentAnnots holds an add or modify entry for the id;
 * currentAnnotations is not checked. currentAnnots is checked last, and its answer is returned
 * directly.
 */
fun hasPendingAnnotation(id: String): Boolean {
    if (undoStack.size > 0) {
        for (ann in undoStack) {
            if (ann.id == id && (ann.action == "add" || ann.action == "modify") ) {
                return true
            }
        }
    }
    if (redoStack.size > 0) {
        for (ann in redoStack) {
            if (ann.id == id && (ann.action == "add" || ann.action == "modify")) {
                return true
            }
        }
    }
    if (currentAnnots.size > 0) {
        val existingAnnot = currentAnnots.find {
            it.id == id && (it.action == "add" || it.action == "modify")
        }
        return existingAnnot != null
    }

    return false
}

fun clearCurrentAnnots() {
    currentAnnots.clear()
}

fun getCurrentAnnots(): Stack<XfdfAnnotation> {
    return currentAnnots
}

fun getCurrentAnnotations(): Stack<XfdfAnnotation> {
    return currentAnnotations
}

/**
 * Affects only currentAnnots; batch entries in currentAnnotations need
 * removeFromCurrentAnnotations.
 */
fun removeCurrentById(id: String) {
    removeCurrentAnnotsById(id)
}

private fun removeCurrentAnnotsById(id: String) {
    if (currentAnnots.size > 0){
        val iterator = currentAnnots.iterator()
        while (iterator.hasNext()) {
            val ann = iterator.next()
            if ((ann.id != null && ann.id == id) ||
                ann.ids.contains(id)) {
                iterator.remove()
            }
        }
    }

}

/**
 * Clears the four stacks later on the main dispatcher, so they are still filled when this returns.
 * The listener is not notified, and each call creates a fresh scope that nothing keeps.
 */
fun clearUndoRedoStatus() {
    CoroutineScope(SupervisorJob() + Dispatchers.Main).launch {
        getUndoStack().clear();
        getRedoStack().clear();
        getCurrentAnnots().clear();
        getCurrentAnnotations().clear();
    }
}

/**
 * The newest entry is on top. undo pops from here, and redo pushes the entry back.
 */
private val undoStack = Stack<XfdfAnnotation>()
/**
 * Filled only by undo. Any new non-batch change clears it.
 */
private val redoStack = Stack<XfdfAnnotation>()
/**
 * Annotation states from loadCurrentAnnots and addOrUpdateCurrentAnnot, searched as a fallback
 * source of earlier states when undoing.
 */
private var currentAnnots = Stack<XfdfAnnotation>()
/**
 * Batch-mode entries from addAnnotationToStack. Also searched when undoing, except in preview.
 */
private var currentAnnotations = Stack<XfdfAnnotation>()
/**
 * Receives (hasUndo, hasRedo) from notifyStackState.
 */
private var btnStateListener: DualFlagCallback? = null
/**
 * Maps a stamp's image key to the URL that updateStampImageData writes into its imagedata.
 */
private var imageSignedUrls = HashMap<String, String>()

/**
 * Set and cleared in this file, but not read here.
 */
private var documentId: String? = null

/**
 * Element names from AnnotationType, in enum order; findCommentElement tries them in this order.
 * Empty until fillTagNames runs.
 */
private val tagNames: MutableList<String> = ArrayList()

fun fillTagNames() {
    for (xfdfTagType in AnnotationType.values()) {
        tagNames.add(xfdfTagType.value)
    }
}

/**
 * Replaces currentAnnots with entries that Gson decodes from each JSON string, in array order.
 * Duplicate ids are kept, unlike in addOrUpdateCurrentAnnot.
 */
fun loadCurrentAnnots(xfdfCommands: ReadableArray) {
    currentAnnots.clear()

    for (i in 0 until xfdfCommands.size()) {
        val annotation = Gson().fromJson(xfdfCommands.getString(i), XfdfAnnotation::class.java)


        currentAnnots.add(annotation);
    }

}

/**
 * Replaces xfdf only on non-delete entries with this id whose xfdf holds imagedata and for which
 * updateStampImageData returns null, meaning the image is already an inline base64 PNG or the XML
 * does not parse. Entries whose stamps point at a URL keep their xfdf, and currentAnnots is not
 * touched.
 */
fun updateAnnotationXfdf(annotationId: String, newXfdf: String) {
    // Update in undoStack
    undoStack.filter { it.id == annotationId && it.action != "delete" }.forEach {
        val xfdf = it.xfdf
        if (xfdf != null && xfdf.contains("<imagedata") && updateStampImageData(xfdf) == null) it.xfdf = newXfdf
    }

    redoStack.filter { it.id == annotationId && it.action != "delete" }.forEach {
        val xfdf = it.xfdf
        if (xfdf != null && xfdf.contains("<imagedata") && updateStampImageData(xfdf) == null) it.xfdf = newXfdf
    }

    currentAnnotations.filter { it.id == annotationId && it.action != "delete" }.forEach {
        val xfdf = it.xfdf
        if (xfdf != null && xfdf.contains("<imagedata") && updateStampImageData(xfdf) == null) it.xfdf = newXfdf
    }


}

/**
 * Pushes each decoded entry through the duplicate check, then clears redoStack and notifies after
 * each one. A null array does nothing. Entries keep whatever id, ids and pageNumber their JSON
 * holds.
 */
fun loadXfdfCommands(array: ReadableArray?) {
    array?.let {
        for (i in 0 until it.size()) {
            val annotation = Gson().fromJson(it.getString(i),
                XfdfAnnotation::class.java)
            addAnnotationToStackUndo(annotation)
            redoStack.clear()
            refreshStackState()
        }
    }

}
/**
 * Returns at once. Parsing runs on Dispatchers.IO in a new scope, and the stacks change later on
 * the main thread.
 */
fun updateUndoRedoStack(
    xfdfCommand: String?,
    action: String?,
    isBatchMode: Boolean?
) {
    CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
        updateUndoRedoStackAsync(xfdfCommand, action, isBatchMode)
    }
}
private suspend fun updateUndoRedoStackAsync(
    xfdfCommand: String?,
    action: String?,
    isBatchMode: Boolean?
) {
    // A null command records nothing.
    var trimmedXfdfCommand = xfdfCommand ?: return

    // Strip the appearance stream from the stored command
    if (trimmedXfdfCommand.contains("<appearance>")) {
        // Cuts out the span from the first <appearance> to the end of the first </appearance>.
        // Example: "<a><appearance>X</appearance></a>" becomes "<a></a>".
        val startIdx = trimmedXfdfCommand.indexOf("<appearance>")
        val endIdx = trimmedXfdfCommand.indexOf("</appearance>") + "</appearance>".length

        if (startIdx != -1 && endIdx != -1 && startIdx <= endIdx) {
            trimmedXfdfCommand = trimmedXfdfCommand.replaceRange(startIdx, endIdx, "").toString()
        }
    }

    // Checks the untrimmed command. A text annotation with no contents element is dropped before
    // any parsing, so a sticky note placed without text is not recorded.
    if (xfdfCommand.contains("<text") &&
        !xfdfCommand.contains("<contents>") &&
        !xfdfCommand.contains("</contents>")
    ) {
        return
    }
    // Gives one map per add or modify child and one per delete id. A parse failure returns null,
    // which leaves id and pageNumber unset, but the entry is still recorded.
    val xfdf = parseXfdfCommands(trimmedXfdfCommand)
    action?.let { actionVal ->
        val annotation = XfdfAnnotation()
        annotation.xfdf = trimmedXfdfCommand
        annotation.action = actionVal
        xfdf?.let {
            // With one map, the id and page come from it. The page attribute is stored plus one,
            // so page="0" gives pageNumber 1. A non-numeric page throws inside the coroutine.
            if (xfdf.size == 1) {
                xfdf.forEach { entry ->
                    (entry["id"])?.let { id ->
                        annotation.id = id.toString()
                    }
                    (entry["pageNumber"])?.let { pageNumber ->
                        annotation.pageNumber = pageNumber.toString().toInt() + 1
                    }
                }
            }else {
                // With several maps, every id is appended to ids, and id and pageNumber keep the
                // values of the last map that has them. Example: add of a on page 0 and b on page
                // 2 gives ids [a, b], id b, pageNumber 3. Delete maps carry no pageNumber.
                xfdf.forEach { entry ->
                    (entry["id"])?.let { id ->
                        annotation.ids.add(id.toString())
                    }
                    (entry["id"])?.let { id ->
                        annotation.id = id.toString()
                    }
                    (entry["pageNumber"])?.let { pageNumber ->
                        annotation.pageNumber = pageNumber.toString().toInt() + 1
                    }
                }
            }
        }
        // The stacks are changed only on the main thread, where undo, redo and clear use them.
        if (isBatchMode == true && annotation.id != null) {
            // Batch entries that have an id go to currentAnnotations and leave redoStack and the
            // listener untouched.
            withContext(Dispatchers.Main) {
                addAnnotationToStack(annotation)
            }
        } else {
            // Outside batch mode, an added text annotation is not recorded at all, while a later
            // modify of it is.
            if (actionVal == "add" && trimmedXfdfCommand.contains("<text")) {
                return
            }
            withContext(Dispatchers.Main) {
                // A new change clears redoStack, so redo history is lost after a fresh edit.
                // refreshStackState then reports the new flags.
                pushUndoAnnotation(annotation)
                redoStack.clear()
                refreshStackState()
            }
        }
    }
}
fun refreshStackState() {
    notifyStackState()
}
/**
 * Replaces the first entry with the same id in place, keeping its position, or removes that entry
 * when the new action is "delete". An unknown id is appended, even when its action is "delete".
 * Null is ignored.
 */
fun addOrUpdateCurrentAnnot(annot: XfdfAnnotation?) {
    if (annot == null) return
    // Try to find an existing annotation with the same ID
    val existingAnnot = if (currentAnnots.size > 0) {
        // java.util.stream is unavailable below API 24, so a plain loop does the same first-match
        // search.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            var foundAnnot: XfdfAnnotation? = null
            for (it in currentAnnots) {
                if (it.id == annot.id) {
                    foundAnnot = it
                    break
                }
            }
            foundAnnot
        } else {
            currentAnnots.stream().filter { candidate: XfdfAnnotation? ->
                candidate?.id == annot.id }
                .findFirst().orElse(null)
        }
    } else null

    if (existingAnnot != null) {
        // Update the existing annotation
        if ("delete" == annot.action) {
            val index = currentAnnots.indexOf(existingAnnot)
            if (index > -1) {
                currentAnnots.removeAt(index)
            }
        }else{
            val index = currentAnnots.indexOf(existingAnnot)
            currentAnnots[index] = annot
        }
    } else {
        // Not found → add it
        currentAnnots.add(annot)
    }
}
/**
 * Parses the command and visits the stamp children of the first add section, then of the first
 * modify section. For each stamp it reads the image key from trn-custom-data, and when
 * imageSignedUrls holds a non-empty URL for that key, it replaces the first imagedata element with
 * one holding the URL. Returns the edited document. Returns null when any imagedata is already an
 * inline base64 PNG or when parsing fails.
 */
private fun updateStampImageData(xfdfCommand: String): Document? {
    var inputStream: InputStream? = null
    try {
        val factory = DocumentBuilderFactory.newInstance()
        val builder = factory.newDocumentBuilder()

        inputStream =
            IOUtils.toInputStream(xfdfCommand)

        val doc: Document = builder.parse(inputStream)
        doc.documentElement.normalize()

        var nodes = doc.getElementsByTagName("add")
        if (nodes.length > 0) {
            val node = nodes.item(0)
            val children = node.childNodes

            for (i in 0 until children.length) {
                val childNode = children.item(i)
                if (childNode.nodeType == Node.ELEMENT_NODE) {
                    val childElement = childNode as Element
                    val tagName = childNode.getNodeName()

                    if (tagName == "stamp") {
                        val customDataAttr: NodeList =
                            childElement.getElementsByTagName("trn-custom-data")
                        var customDataObj: TrnCustomData? = null
                        if (customDataAttr != null && customDataAttr.length > 0) {
                            val customDataNode = customDataAttr.item(0)
                            if (customDataNode != null) {
                                val attr = customDataNode.attributes
                                if (attr != null && attr.length > 0) {
                                    // Only the first attribute of the trn-custom-data element is
                                    // read, whatever its name, and decoded by Gson as
                                    // TrnCustomData.
                                    val attrCommand = customDataNode.attributes.item(0)
                                    if (attrCommand != null) {
                                        val dataAttr = attrCommand.getTextContent()
                                        if (dataAttr != null && dataAttr.length > 0) {
                                            customDataObj =
                                                Gson().fromJson(dataAttr,
                                                    TrnCustomData::class.java)
                                        }
                                    }
                                }
                            }
                        }

                        // An empty key means no lookup, so the stamp keeps its imagedata.
                        val imageKey: String = if (customDataObj?.imageKey != null) customDataObj.imageKey.toString() else ""

                        var newSignedUrl: String? =
                            if (!imageKey.isEmpty()) imageSignedUrls[imageKey] else null

                        val imageDataAttr: NodeList = childElement.getElementsByTagName("imagedata")

                        if (imageDataAttr != null && imageDataAttr.length > 0) {
                            val imageDataNode = imageDataAttr.item(0)
                            val currentVal = imageDataNode.textContent
                            // An inline PNG stops the whole rewrite, including stamps already
                            // changed, and callers then use the original xfdf.
                            if(currentVal.contains("data:image/png;base64,")){
                                return null
                            }
                            if (newSignedUrl != null && !newSignedUrl.isEmpty()) {
                                // The old node is removed from its own parent, which may be a
                                // nested element, while the new one is appended as the stamp's
                                // last child.
                                imageDataNode.parentNode.removeChild(imageDataNode)
                                val newImageDataNode = doc.createElement("imagedata")

                                val textNode = doc.createTextNode(newSignedUrl)

                                newImageDataNode.appendChild(textNode)

                                childElement.appendChild(newImageDataNode)
                            }
                        }
                    }
                }
            }
        }
        nodes = doc.getElementsByTagName("modify")
        if (nodes.length > 0) {
            val node = nodes.item(0)
            val children = node.getChildNodes()

            for (i in 0 until children.length) {
                val childNode = children.item(i)
                if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                    val childElement = childNode as Element
                    val tagName = childNode.getNodeName()
                    if (tagName == "stamp") {
                        val customDataAttr: NodeList? =
                            childElement.getElementsByTagName("trn-custom-data")
                        var customDataObj: TrnCustomData? = null
                        if (customDataAttr != null && customDataAttr.getLength() > 0) {
                            val customDataNode = customDataAttr.item(0)
                            if (customDataNode != null) {
                                val attr = customDataNode.getAttributes()
                                if (attr != null && attr.getLength() > 0) {
                                    val attrCommand = customDataNode.getAttributes().item(0)
                                    if (attrCommand != null) {
                                        val dataAttr = attrCommand.getTextContent()
                                        if (dataAttr != null && dataAttr.length > 0) {
                                            customDataObj =
                                                Gson().fromJson(dataAttr,
                                                    TrnCustomData::class.java)
                                        }
                                    }
                                }
                            }
                        }
                        val imageKey: String =
                            if (customDataObj?.imageKey != null) customDataObj.imageKey.toString() else ""
                        val newSignedUrl: String? =
                            if (!imageKey.isEmpty()) imageSignedUrls[imageKey] else null
                        val imageDataAttr = childElement.getElementsByTagName("imagedata")
                        if (imageDataAttr != null && imageDataAttr.getLength() > 0) {
                            val imageDataNode = imageDataAttr.item(0)
                            val currentVal = imageDataNode.textContent
                            // Same early null return as in the add section: an inline PNG anywhere
                            // cancels the result.
                            if(currentVal.contains("data:image/png;base64,")){
                                return null
                            }
                            if (newSignedUrl != null && !newSignedUrl.isEmpty()) {
                                imageDataNode.getParentNode().removeChild(imageDataNode)
                                val newImageDataNode = doc.createElement("imagedata")

                                val textNode = doc.createTextNode(newSignedUrl)

                                newImageDataNode.appendChild(textNode)

                                childElement.appendChild(newImageDataNode)
                            }
                        }
                    }
                }
            }
        }
        return doc
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
    } finally {
        f1_2.w(inputStream)
    }
    return null
}
/**
 * True only when the element chosen by findCommentElement has the subject "Comment" or "Sticky
 * Note". Null input, parse errors or no annotation element give false.
 */
fun isCommentXfdf(xfdfCommand: String?): Boolean {
    try {
        val factory = DocumentBuilderFactory.newInstance()
        val builder = factory.newDocumentBuilder()

        val inputSource = InputSource(StringReader(xfdfCommand))

        val commentElement = findCommentElement(builder.parse(inputSource)) ?: return false
        val subject = commentElement.getAttribute("subject")
        return "Comment" == subject || "Sticky Note" == subject
    } catch (e: java.lang.Exception) {
        // Ignore
    }
    return false
}
/**
 * A plain substring test for a closing id tag, with no parsing.
 */
fun containsIdTag(xfdf: String): Boolean {
    return xfdf.contains("</id>")
}
/**
 * True when the chosen annotation element has an inreplyto attribute, even an empty one. A parse
 * failure or a missing element gives false.
 */
fun hasInReplyTo(xfdfCommand: String?): Boolean {
    try {

        val factory = DocumentBuilderFactory.newInstance()
        val builder = factory.newDocumentBuilder()

        val inputSource = InputSource(StringReader(xfdfCommand))

        val commentElement = findCommentElement(builder.parse(inputSource))
        commentElement?.let { t ->
            val attrsCommands = t.attributes
            if (attrsCommands.getNamedItem("inreplyto") != null) {
                return true
            }
        }
        return false

    } catch (e: java.lang.Exception) {
        // Ignore
    }
    return false
}

/**
 * Fills one map from every child named tag in the first add section, then in the first modify
 * section. Later matches overwrite earlier keys, so with both sections present the modify values
 * win and action becomes "modify". Returns an empty map when nothing matches and null on a parse
 * failure.
 */
private fun parseAnnotationMap(tag: String, xfdfCommand: String): HashMap<String, String>? {
    val annotationMap = HashMap<String, String>()
    val factory = DocumentBuilderFactory.newInstance()
    var inputStream: InputStream? = null

    try {
        inputStream =
            IOUtils.toInputStream(xfdfCommand)
        val builder = factory.newDocumentBuilder()
        val doc = builder.parse(inputStream)
        doc.documentElement.normalize()

        // Check "add" section
        var nodes = doc.getElementsByTagName("add")
        if (nodes.length > 0) {
            val node = nodes.item(0)
            val children = node.childNodes

            for (i in 0 until children.length) {
                val childNode = children.item(i)
                if (childNode.nodeType == Node.ELEMENT_NODE) {
                    val childElement = childNode as Element
                    val tagName = childNode.nodeName

                    if (tagName == tag) {
                        val pageNumber = childElement.getAttribute("page")
                        val id = childElement.getAttribute("name")
                        annotationMap["id"] = id
                        annotationMap["pageNumber"] = pageNumber

                        // Extract the <contents> if exists
                        val contentsElements = childElement.getElementsByTagName("contents")
                        // The contents key is set only when a contents element exists, so its
                        // absence tells addAnnotationToStack that the comment has no contents.
                        if (contentsElements != null && contentsElements.length > 0) {
                            val contentsValue = contentsElements.item(0).textContent
                            if (contentsValue != null) {
                                annotationMap["contents"] = contentsValue
                            }
                        }
                    }
                }
            }
        }

        // Check "modify" section
        nodes = doc.getElementsByTagName("modify")
        if (nodes.length > 0) {
            val node = nodes.item(0)
            val children = node.childNodes

            for (i in 0 until children.length) {
                val childNode = children.item(i)
                if (childNode.nodeType == Node.ELEMENT_NODE) {
                    val childElement = childNode as Element
                    val tagName = childNode.nodeName

                    if (tagName == tag) {
                        val pageNumber = childElement.getAttribute("page")
                        val id = childElement.getAttribute("name")
                        val modifyField = childElement.getAttribute("content")
                        annotationMap["id"] = id
                        annotationMap["pageNumber"] = pageNumber
                        annotationMap["action"] = "modify"

                        // Extract the <contents> if exists
                        val contentsElements = childElement.getElementsByTagName("contents")
                        if (contentsElements != null && contentsElements.length > 0) {
                            val contentsValue = contentsElements.item(0).textContent
                            if (contentsValue != null) {
                                annotationMap["contents"] = contentsValue
                            }
                        }
                    }
                }
            }
        }

        return annotationMap
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        f1_2.w(inputStream)
    }
    return null
}

/**
 * Returns the first non-null value decoded by Gson as TrnCustomComment from a trn-custom-data
 * element. It scans the children of the first add section and then of the first modify section.
 * Returns null when no value is found or parsing fails, and undo uses a non-null result to choose
 * the stored-state path.
 */
private fun getCustomDataFromXfdf(xfdfCommand: String): String? {
    var inputStream: InputStream? = null
    try {
        val factory = DocumentBuilderFactory.newInstance()
        val builder = factory.newDocumentBuilder()

         inputStream =
            IOUtils.toInputStream(xfdfCommand)

        val doc: Document = builder.parse(inputStream)
        doc.documentElement.normalize()

        var nodes = doc.getElementsByTagName("add")
        if (nodes.length > 0) {
            val node = nodes.item(0)
            val children = node.childNodes

            for (i in 0 until children.length) {
                val childNode = children.item(i)
                if (childNode.nodeType == Node.ELEMENT_NODE) {
                    val childElement = childNode as Element
                    val customDataAttr = childElement.getElementsByTagName("trn-custom-data")
                    if (customDataAttr != null && customDataAttr.length > 0) {
                        val customDataNode = customDataAttr.item(0)
                        if (customDataNode != null) {
                            val attr = customDataNode.attributes
                            if (attr != null && attr.length > 0) {
                                val attrCommand = customDataNode.attributes.item(0)
                                if (attrCommand != null) {
                                    val dataAttr = attrCommand.textContent
                                    if (dataAttr != null && dataAttr.length > 0) {
                                        val data = Gson().fromJson(dataAttr,
                                            TrnCustomComment::class.java)
                                        // A null value moves on to the next child instead of
                                        // ending the search.
                                        data.value?.let { return it }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        nodes = doc.getElementsByTagName("modify")
        if (nodes.length > 0) {
            val node = nodes.item(0)
            val children = node.getChildNodes()

            for (i in 0 until children.length) {
                val childNode = children.item(i)
                if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                    val childElement = childNode as Element
                    val customDataAttr = childElement.getElementsByTagName("trn-custom-data")
                    if (customDataAttr != null && customDataAttr.getLength() > 0) {
                        val customDataNode = customDataAttr.item(0)
                        if (customDataNode != null) {
                            val attr = customDataNode.getAttributes()
                            if (attr != null && attr.getLength() > 0) {
                                val attrCommand = customDataNode.getAttributes().item(0)
                                if (attrCommand != null) {
                                    val dataAttr = attrCommand.getTextContent()
                                    if (dataAttr != null && dataAttr.length > 0) {
                                        val data = Gson().fromJson(dataAttr,
                                            TrnCustomComment::class.java)
                                        data.value?.let { return it }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
    } finally {
        // Manually close the InputStream if it was created
        f1_2.w(inputStream)
    }
    return null
}

// Helper to detect and extract delete ids from XFDF payload
fun getDeletedIds(xfdfCommand: String?): MutableList<String>? {
    // Collects the text of every child node of every delete element, including whitespace text
    // between id elements, so indented XML adds blank entries that match no stored id. Example:
    // "<delete><id>a</id></delete>" gives [a]. Returns an empty list when there is no delete
    // section, and null on a parse failure or null input.
    try {
        val ids: MutableList<String> = ArrayList()
        val factory = DocumentBuilderFactory.newInstance()
        val builder = factory.newDocumentBuilder()
        val inputSource = InputSource(StringReader(xfdfCommand))
        val doc: Document = builder.parse(inputSource)

        // Gather the text of every child of each <delete> section
        val deleteNodes = doc.getElementsByTagName("delete")
        if (deleteNodes != null && deleteNodes.getLength() > 0) {
            for (i in 0 until deleteNodes.getLength()) {
                val children = deleteNodes.item(i).childNodes
                var j = 0
                while (j < children.getLength()) {
                    ids.add(children.item(j).textContent)
                    j++
                }
            }
        }
        return ids
    } catch (e: java.lang.Exception) {
        return null
    }
}

/**
 * Builds one map for each element child of the first add section (action "add") and of the first
 * modify section (action "modify"), in document order. The id comes from name and the page is kept
 * as a string, "" when absent. One map with only an id follows for each id element in the first
 * delete section. Returns null on a parse failure.
 */
fun parseXfdfCommands(xfdfCommand: String): MutableList<HashMap<String, Any>>? {
    var inputStream: InputStream? = null
    try {
        val commands: MutableList<HashMap<String, Any>> = ArrayList()
        val factory = DocumentBuilderFactory.newInstance()
        val builder = factory.newDocumentBuilder()

        inputStream =
            IOUtils.toInputStream(xfdfCommand)

        // Parse the XML
        val doc: Document = builder.parse(inputStream)
        doc.documentElement.normalize()

        // Check "add" section
        var nodes = doc.getElementsByTagName("add")
        if (nodes.length > 0) {
            val node = nodes.item(0)
            val children = node.childNodes

            for (i in 0 until children.length) {
                val childNode = children.item(i)
                if (childNode.nodeType == Node.ELEMENT_NODE) {
                    val childElement = childNode as Element
                    val pageNumber = childElement.getAttribute("page")
                    val id = childElement.getAttribute("name")

                    // Create a new HashMap to hold attributes and add it to the running list
                    val item = HashMap<String, Any>()
                    item["id"] = id
                    item["pageNumber"] = pageNumber
                    item["action"] = "add"
                    commands.add(item)
                }
            }
        }

        // Check "modify" section
        nodes = doc.getElementsByTagName("modify")
        if (nodes.length > 0) {
            val node = nodes.item(0)
            val children = node.childNodes

            for (i in 0 until children.length) {
                val childNode = children.item(i)
                if (childNode.nodeType == Node.ELEMENT_NODE) {
                    val childElement = childNode as Element
                    val pageNumber = childElement.getAttribute("page")
                    val id = childElement.getAttribute("name")

                    // Create a new HashMap to hold attributes and add it to the running list
                    val item = HashMap<String, Any>()
                    item["id"] = id
                    item["pageNumber"] = pageNumber
                    item["action"] = "modify"
                    commands.add(item)
                }
            }
        }

        // Check "delete" section
        nodes = doc.getElementsByTagName("delete")
        if (nodes.length > 0) {
            val node = nodes.item(0)
            val children = node.childNodes
            for (i in 0 until children.length) {
                val childNode = children.item(i)
                if (childNode.nodeType == Node.ELEMENT_NODE) {
                    val childElement = childNode as Element
                    if (childElement.tagName == "id") {
                        // An empty id element has no first child; the exception is caught and the
                        // whole parse returns null.
                        val id = childElement.firstChild.nodeValue
                        if (!f1_2.M1(id)) {
                            val item = HashMap<String, Any>()
                            item["id"] = id
                            commands.add(item)
                        }
                    }
                }
            }
        }

        return commands
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
    } finally {
        // Manually close the InputStream if it was created
        f1_2.w(inputStream)
    }
    return null
}

/**
 * Never returns null. The result is "" for null or empty input, for parser, SAX or IO failures,
 * when no annotation element exists, or when the attribute is missing, since DOM getAttribute
 * gives "" then.
 */
fun getXfdfAttribute(xfdfString: String?, attributeName: String?): String {
    if (!xfdfString.isNullOrEmpty()) {
        val factory = DocumentBuilderFactory.newInstance()

        try {
            val builder = factory.newDocumentBuilder()
            val doc = builder.parse(org.xml.sax.InputSource(xfdfString.reader()))

            return findCommentElement(doc)?.getAttribute(attributeName) ?: ""
        } catch (e: ParserConfigurationException) {
            e.printStackTrace()
        } catch (e: SAXException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
    return ""
}

// Names unnamed widgets, maps the Draft icon and strips author ids from the XFDF
fun formatXfdf(xfdf: String?): String? {
    // Each unnamed widget gets a fresh random UUID, so two calls on the same input give different
    // output. The icon check parses the string a second time. Author id attributes are removed by
    // a non-greedy match up to the next quote. Any exception, including one from null input,
    // returns null.
    return try {
        val doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(InputSource(StringReader(xfdf)))
        val element = findCommentElement(doc)
        val widgets = doc.getElementsByTagName("widget")
        for (i in 0 until widgets.length) {
            val widget = widgets.item(i) as Element
            if (widget.hasChildNodes() && !widget.hasAttribute("name")) {
                widget.setAttribute("name", UUID.randomUUID().toString())
            }
        }
        if (getXfdfAttribute(xfdf, "icon") == "Draft" && element != null) {
            element.setAttribute("icon", "Unknown")
        }
        val tf = TransformerFactory.newInstance()
        val transformer = tf.newTransformer()
        val writer = StringWriter()
        transformer.transform(DOMSource(doc), StreamResult(writer))
        val xfdfFormatted = writer.buffer.toString().replace("\\s+", " ")
        val pattern = Pattern.compile("__trnAuthorID=\".*?\"")
        val matcher = pattern.matcher(xfdfFormatted)
        matcher.replaceAll("")
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

// Empties the add and modify sections and replaces an existing delete section with one for the given id
fun createDeleteXfdf(input: String, id: String): String? {
    // Setting textContent to "" removes every child of the first add and modify elements. When no
    // delete section exists, the new delete element is built but never inserted, so the output has
    // no delete id. Returns null on a parse failure.
    return try {
        val builder = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        val document = builder.parse(input.byteInputStream())
        val documentElement = document.documentElement
        val deleteElement = document.createElement("delete")
        val idElement = document.createElement("id")
        idElement.textContent = id
        deleteElement.appendChild(idElement)
        (documentElement.getElementsByTagName("add").item(0) as? Element)?.textContent = ""
        (documentElement.getElementsByTagName("modify").item(0) as? Element)?.textContent = ""
        val existingDelete = documentElement.getElementsByTagName("delete").item(0) as? Element
        if (existingDelete != null) {
            existingDelete.parentNode?.replaceChild(deleteElement, existingDelete)
        }
        val transformer = TransformerFactory.newInstance().newTransformer()
        val writer = StringWriter()
        transformer.transform(DOMSource(document), StreamResult(writer))
        writer.toString()
    } catch (e: Exception) {
        null
    }
}

/**
 * Prefers the first Comment-type element anywhere in the document. Otherwise it returns the first
 * element of the first name in tagNames that occurs, so tagNames order sets the priority. With
 * tagNames empty, only the Comment tag can be found.
 */
fun findCommentElement(doc: Document?): Element? {
    if (doc == null) {
        return null
    }
    // check comment first
    if (doc.getElementsByTagName(AnnotationType.Comment.value).length > 0) {
        return doc.getElementsByTagName(AnnotationType.Comment.value).item(0) as Element
    }
    for (tagName in tagNames) {
        val element = doc.getElementsByTagName(tagName)?.item(0) as Element?
        if (element != null) {
            return element
        }
    }

    return null
}
