/*
 * Imports XFDF annotation commands into a PDF view and reports annotation, stamp and form changes
 * to React Native as "topChange" events. Module-level vars hold the state of one import session,
 * so only one runs at a time. importAnnotationFirstTimeNoMergeXfdfInOne sorts the commands into
 * pending lists; the chunk, batch and free text functions then call each other until the
 * completion callback fires, with sizes and pauses set by memoryTier. handleXfdfBeforeImport
 * gathers form field values, and importXfdfFormFill writes them back into the document's exported
 * form data. Work runs in IO coroutines, and results reach the main thread through tasks run under
 * Dispatchers.Main.
 */
package app.annotation

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import android.view.MenuItem
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.google.gson.Gson
import com.soldebex.common.PDFNetException
import com.soldebex.fdf.FDFDoc
import com.soldebex.pdf.Annot
import com.soldebex.pdf.PDFDoc
import com.soldebex.pdf.PDFViewCtrl
import com.soldebex.pdf.controls.d0_2
import com.soldebex.pdf.tools.ToolManager
import com.soldebex.pdf.utils.f1_2
import com.soldebex.pdf.utils.h1_2
import com.soldebex.sdf.SDFDoc
import collab.CollabManager
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import migration.MigrationStamp
import model.XfdfAnnotation
import resources.DrawableIds
import org.w3c.dom.Document
import org.w3c.dom.Element
import org.w3c.dom.Node
import org.w3c.dom.NodeList
import org.xml.sax.InputSource
import java.io.File
import java.io.InputStream
import java.io.StringReader
import java.io.StringWriter
import java.util.concurrent.locks.ReentrantLock
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.transform.OutputKeys
import javax.xml.transform.TransformerException
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult
import kotlin.math.min

/**
 * The view of the last mergeXfdfsByChunkData call, kept with callback and collabManager so
 * resumeMergeXfdfs can restart that chunk; clearMergeData and resetDocumentViewState null it.
 */
private var viewCtrl: PDFViewCtrl? = null

/**
 * The running chunk merge coroutine; cancelMergeXfdfs and resetDocumentViewState cancel it.
 */
private var mergeJob : Job? = null

private var callback: VoidCallback? = null

private var collabManager: CollabManager? = null

/**
 * Set by cancelMergeXfdfs when the merge was inside its import; resumeMergeXfdfs clears it before
 * restarting.
 */
private var needsRefresh = false

@SuppressLint("StaticFieldLeak")
private var appContext: Context? = null

/**
 * XFDF of the document's form data. handleXfdfBeforeImport extracts it at the first form field
 * command unless setExportFormFillXml already gave one; while it is null, importXfdfFormFill does
 * nothing.
 */
private var exportFormFillXml: String? = null

fun setExportFormFillXml(xml: String) {
    exportFormFillXml = xml
}

/**
 * Returns an empty string while nothing is stored.
 */
fun getExportFormFillXml(): String = exportFormFillXml ?: ""

/**
 * Nullable, but the code here only ever stores true or false in it.
 */
private var handlingXfdfBeforeImport: Boolean? = false

/**
 * Leaf field name, cut at its first dot, mapped to its exported value; collectFieldValues fills it
 * and fillFormFieldValues reads it. A repeated name keeps the last value seen.
 */
private val fieldValues = HashMap<String, String>()

/**
 * Size of the array given to the last importAnnotationFirstTimeNoMergeXfdfInOne call.
 */
private var xfdfCount = 0

/**
 * The command that ends pendingXfdfs: a final stamp command whose parse failed, or else the last
 * pending command.
 */
private var lastXfdf: String? = null

private var syncCount = 0

/**
 * Counts calls to checkSyncAnnotWhenCreateTooMuch; it is read and incremented under tooMuchLock.
 */
internal var tooMuchCount = 0

/**
 * Once set, later checkSyncAnnotWhenCreateTooMuch calls return early until resetDocumentViewState
 * clears it.
 */
internal var syncInProgress = false

/**
 * Taken with tryLock, so a saveDocument call that finds it held fails at once instead of waiting.
 */
private val saveLock = ReentrantLock()

private val tooMuchLock = Any()

// memory tier: 0=low, 2=medium, 3=high
private var memoryTier: Int = 2

/**
 * The remaining commands and the current chunk of the last mergeXfdfsByChunkData call.
 */
private var originalXfdfs: List<String>? = null
private var newXfdfs: List<String>? = null

/**
 * Free text commands, held back until the other commands are imported, then imported in batches of
 * batchSize().
 */
private var pendingFreeTexts = mutableListOf<String>()

private var pendingImports = mutableListOf<String>()

/**
 * Non free text commands in input order, with stamp tags normalized or their imagedata replaced.
 */
private var pendingXfdfs: MutableList<String> = mutableListOf()
/**
 * The original text of the stamp commands whose parsed map was not empty.
 */
private var stampXfdfs: MutableList<String> = mutableListOf()
/**
 * Stamps whose image is a PNG data URI, found while parsing and not in migrate mode; at most 10
 * are kept for migrateSignatureXfdf.
 */
private var migrationStamps: MutableList<MigrationStamp> = mutableListOf()

/**
 * The last five pending commands, set aside when more than ten are pending and there are no free
 * texts; they are imported after the chunks.
 */
private var nextXfdfs: List<String> = mutableListOf()

/**
 * Non form field commands gathered by handleXfdfBeforeImport; after clearXfdfsCommandWriteable it
 * is null and getXfdfsCommandWriteable throws.
 */
private var mXfdfsCommandWriteable: WritableArray? = Arguments.createArray()

private val completion = CompletableDeferred<Unit>()

/**
 * True from the merge job's Y1 call until its finally runs e2; cancelMergeXfdfs reads it.
 */
private var importing = false

/**
 * annotJob, importJob, signatureJob and stampJob are cancelled together by cancelJobs.
 */
private var annotJob: Job? = null

private var importJob: Job? = null

private var signatureJob: Job? = null

private var stampJob: Job? = null

/**
 * Each call adds one to the counter. Only a call that brings it to 200 or more while no sync runs
 * goes on, and the check and the flag share one lock, so only one such call proceeds. That call
 * deselects on the main thread, waits tooMuchCount × 10 ms (200 calls give 2000 ms, read after any
 * calls that arrived meanwhile), then shows the menu item.
 */
fun checkSyncAnnotWhenCreateTooMuch(fragment: d0_2?, collab: CollabManager?, toolManager: ToolManager?, menuItem: MenuItem?) {
    CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
        synchronized(tooMuchLock) {
            tooMuchCount++
            if (tooMuchCount < 200 || syncInProgress) {
                return@launch
            }
            syncInProgress = true
        }
        withContext(Dispatchers.Main) {
            if (toolManager != null) {
                SyncAnnotDeselectAllTask(toolManager).execute()
            }
        }

        delay((tooMuchCount * 10).toLong())
        withContext(Dispatchers.Main) {
            if (menuItem !== null && fragment !== null) {
                ShowMenuItemTask(menuItem, fragment, collab).execute()
            }
        }
    }
}

/**
 * pdfViewCtrl is not read. Cancelling mid-import sets needsRefresh, which tells the caller that
 * resumeMergeXfdfs can redo the cut chunk.
 */
fun cancelMergeXfdfs(pdfViewCtrl: PDFViewCtrl?) {
    mergeJob?.cancel()
    // The merge job gives its write lock back itself, in its finally.
    if (importing) {
        needsRefresh = true
        importing = false
    }
}

/**
 * Clears only the merge inputs and the stored references; stamp lists, free texts, field values
 * and flags stay as they are.
 */
fun clearMergeData() {
    pendingXfdfs.clear()
    lastXfdf = null
    originalXfdfs = null
    newXfdfs = null
    mergeJob = null
    viewCtrl = null
    callback = null
    collabManager = null
    appContext = null
}

/**
 * Adds the page bookmark only when activity, view and tag are all present.
 */
fun applyViewerState(activity: Activity?, isReadOnly: Boolean, pdfViewCtrl: PDFViewCtrl?, reactTag: Int?) {
    if (activity != null && pdfViewCtrl != null && reactTag != null) {
        BookmarkHelper.addPageBookmark(activity, isReadOnly, pdfViewCtrl, reactTag)
    }
}

fun restoreViewerState(activity: Activity?, isReadOnly: Boolean, pdfViewCtrl: PDFViewCtrl?, reactTag: Int?) {
    if (activity != null && pdfViewCtrl != null && reactTag != null) {
        BookmarkHelper.removePageBookmark(activity, isReadOnly, pdfViewCtrl, reactTag)
    }
}

fun clearStampXfdfs() {
    stampXfdfs.clear()
}

/**
 * Returns the session state to its start for the next document and cancels the merge job.
 * annotJob, signatureJob and stampJob keep running; cancelJobs stops those.
 */
fun resetDocumentViewState() {
    pendingXfdfs.clear()
    stampXfdfs.clear()
    migrationStamps.clear()
    lastXfdf = null
    fieldValues.clear()
    exportFormFillXml = null
    appContext = null
    viewCtrl = null
    collabManager = null
    importing = false
    callback = null
    if (mergeJob != null) {
        mergeJob?.cancel()
        mergeJob = null
    }
    newXfdfs = null
    importing = false
    pendingImports.clear()
    pendingFreeTexts.clear()
    syncCount = 0
    syncInProgress = false
    needsRefresh = false
    handlingXfdfBeforeImport = false
    tooMuchCount = 0
    importJob = null
}

fun clearXfdfsCommandWriteable() {
    mXfdfsCommandWriteable = null
}

/**
 * Re-imports the whole stored chunk, including any commands imported before the cancel, then
 * continues with the stored remainder. It does nothing if any stored value is null, for example
 * after clearMergeData.
 */
fun resumeMergeXfdfs() {
    val original = originalXfdfs
    val newList = newXfdfs
    val ctrl = viewCtrl
    val completionCallback = callback
    val collab = collabManager
    if (original != null && newList != null && ctrl != null && completionCallback != null && collab != null) {
        needsRefresh = false
        mergeXfdfsByChunkData(original, newList, ctrl, completionCallback, collab)
    }
}

fun clearPendingXfdfs() {
    pendingXfdfs.clear()
}

fun setHandlingXfdfBeforeImport(value: Boolean) {
    handlingXfdfBeforeImport = value
}

fun isHandlingXfdfBeforeImport(): Boolean? = handlingXfdfBeforeImport

fun hasMigrationStamps(): Boolean = migrationStamps.size > 0

fun getMigrationStampCount(): Int = migrationStamps.size

fun getStampXfdfs(): List<String> = stampXfdfs

fun getXfdfCount(): Int = xfdfCount

/**
 * The !! throws NullPointerException after clearXfdfsCommandWriteable until handleXfdfBeforeImport
 * creates a new array.
 */
fun getXfdfsCommandWriteable(): WritableArray = mXfdfsCommandWriteable!!

fun isImporting(): Boolean = importing

fun getNeedsRefresh(): Boolean = needsRefresh

@SuppressLint("StaticFieldLeak")
fun setAppContext(context: Context) {
    appContext = context
}

/**
 * Display name for an annotation type code; any code without a branch, such as 13 or 1003, gives
 * "". For example 1001 gives "Arrow".
 */
fun getAnnotTypeName(type: Int): String = when (type) {
    0    -> "Comment"
    1    -> "AnnotationCreateLink"
    2    -> "Free text"
    3    -> "Line"
    4    -> "Rectangle"
    5    -> "Ellipse"
    6    -> "Polygon"
    7    -> "Polyline"
    8    -> "Highlight"
    9    -> "Underline"
    10   -> "Squiggly"
    11   -> "Strikeout"
    12   -> "Stamp"
    14   -> "Free hand"
    16   -> "AnnotationCreateFileAttachment"
    17   -> "AnnotationCreateSound"
    19   -> "Widget"
    25   -> "Redact"
    1001 -> "Arrow"
    1002 -> "Signature"
    1004 -> "AnnotationCreateFreeHighlighter"
    1005 -> "Polygon cloud"
    1006 -> "AnnotationCreateDistanceMeasurement"
    1007 -> "AnnotationCreateCallout"
    1008 -> "AnnotationCreatePerimeterMeasurement"
    1009 -> "AnnotationCreateAreaMeasurement"
    1011 -> "Date stamp"
    else -> ""
}

/**
 * Waits sec seconds on an IO thread, then runs the callback task from the main thread; 0 runs it
 * as soon as the coroutine is scheduled. It runs in GlobalScope, so cancelJobs does not stop it.
 */
fun onDelay(sec: Int, callback: DelayCallback?) {
    GlobalScope.launch(Dispatchers.IO) {
        delay((1000 * sec).toLong())
        withContext(Dispatchers.Main) {
            if (callback != null) {
                OnDelayTask(callback).execute()
            }
        }
    }
}

/**
 * Only these four jobs; mergeJob and the unnamed coroutines started here keep running.
 */
fun cancelJobs() {
    annotJob?.cancel()
    importJob?.cancel()
    signatureJob?.cancel()
    stampJob?.cancel()
}

/**
 * Fills the given map in place, so the caller's params carries these keys afterwards. The event is
 * sent from an AsyncTask.execute worker, and only when context and reactTag are both present.
 */
fun putStampParams(
    params: WritableMap,
    base64: String,
    annotId: String,
    pageNumber: Int,
    xfdf: String,
    action: String,
    migrateSignature: Boolean,
    isMigrateData: Boolean,
    context: ReactContext?,
    reactTag: Int?
) {
    params.putString("onAddNewStamp", "onAddNewStamp")
    params.putString("uriStampImage", base64)
    params.putString("annotId", annotId)
    params.putBoolean("migrateSignature", migrateSignature)
    params.putInt("pageNumber", pageNumber)
    params.putString("xfdfCommand", xfdf)
    params.putBoolean("isMigrateData", isMigrateData)
    AsyncTask.execute {
        if (context != null && reactTag != null) {
            sendEventToJs(params, context, reactTag)
        }
    }
}

/**
 * Without a signature id nothing is emitted. The ids "s3" and "google" go through handleStampXfdf;
 * any other id only exports the command, renamed by subject when the map from
 * parseStampAnnotations marks it as a custom stamp.
 */
fun importStampXfdf(xfdf: String, action: String, annotList: WritableArray, params: WritableMap, isCustomImportSignature: Boolean,  mySignatureId:String?,
                    context: ReactContext?,
                    reactTag: Int?,  toolManager: ToolManager?, pdfViewCtrl: PDFViewCtrl?, ctx: Context? ) {
    if (mySignatureId == null || mySignatureId.isEmpty()) {
        return
    }
    if (mySignatureId != "s3" && mySignatureId != "google") {
        var isCustomAnnotFromStamp = false
        if (xfdf.contains("<stamp")) {
            val item = parseStampAnnotations(xfdf, "", true)
            if (item != null && item.isNotEmpty()) {
                if (item["isCustomAnnotFromStamp"] != null) {
                    val isCustom = item["isCustomAnnotFromStamp"] as Boolean?
                    if (isCustom == true) {
                        val subject = item["subject"] as String?
                        val document = item["document"] as Document?
                        if (document != null) {
                            val newXfdfCommand = documentToString(document)
                            if (newXfdfCommand != null && subject != null && subject.isNotEmpty()) {
                                isCustomAnnotFromStamp = true
                                emitExportAnnotation(action, renameStampTag(subject, newXfdfCommand), annotList, params, context, reactTag)
                            }
                        }
                    }
                }
            }
        }
        if (!isCustomAnnotFromStamp) {
            emitExportAnnotation(action, xfdf, annotList, params, context, reactTag)
        }
    } else {
        handleStampXfdf(xfdf, action, annotList, params, isCustomImportSignature, toolManager, pdfViewCtrl, context, reactTag, ctx)
    }
}

/**
 * Renames each stamp tag by subject, for example "<stamp page=\"0\"></stamp>" with subject "Tick"
 * becomes "<tick page=\"0\"></tick>"; normalizeStampTag reverses it.
 */
fun renameStampTag(subject: String, xfdf: String): String {
    return when (subject) {
        "Cross" -> xfdf.replace("<stamp", "<cross").replace("</stamp>", "</cross>")
        "Tick"  -> xfdf.replace("<stamp", "<tick").replace("</stamp>", "</tick>")
        "Star"  -> xfdf.replace("<stamp", "<star").replace("</stamp>", "</star>")
        else    -> xfdf
    }
}

/**
 * Parses the command and runs collectStampInfos on the first add element, then on the first modify
 * element, into one map, so keys from modify overwrite those from add. collectStampInfos's return
 * is not used here: the map comes back even when that call returned null, and then may hold only a
 * subject or be empty. Any parse or number error gives null.
 */
fun parseStampXfdf(xfdfCommand: String, newImageData: String, isMigrate: Boolean): HashMap<String, Any>? {
    val annotInfos = HashMap<String, Any>()
    val factory = DocumentBuilderFactory.newInstance()
    var stream: InputStream? = null
    try {
        stream = xfdfCommand.byteInputStream()
        val document = factory.newDocumentBuilder().parse(stream)
        document.documentElement.normalize()
        val addList = document.getElementsByTagName("add")
        if (addList.length > 0) {
            collectStampInfos(xfdfCommand, addList, document, newImageData, isMigrate, annotInfos)
        }
        val modifyList = document.getElementsByTagName("modify")
        if (modifyList.length > 0) {
            collectStampInfos(xfdfCommand, modifyList, document, newImageData, isMigrate, annotInfos)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    } finally {
        f1_2.w(stream)
    }
    return annotInfos
}

/**
 * Only the first matching tag pair is restored, in the order cross, star, tick; for example
 * "<cross a=\"1\"></cross>" becomes "<stamp a=\"1\"></stamp>".
 */
fun normalizeStampTag(xfdf: String): String {
    return when {
        xfdf.contains("<cross") && xfdf.contains("</cross>") -> xfdf.replace("<cross", "<stamp").replace("</cross>", "</stamp>")
        xfdf.contains("<star") && xfdf.contains("</star>") -> xfdf.replace("<star", "<stamp").replace("</star>", "</stamp>")
        xfdf.contains("<tick") && xfdf.contains("</tick>") -> xfdf.replace("<tick", "<stamp").replace("</tick>", "</stamp>")
        else -> xfdf
    }
}

/**
 * Looks only at the first element of tagList and at its direct child elements named stamp; a later
 * stamp overwrites the keys of an earlier one. The subject is recorded only when it equals
 * "Stamp".
 */
fun collectStampInfos(xfdfCommand: String, tagList: NodeList, document: Document, newImageData: String, isMigrate: Boolean,
                      annotInfos: HashMap<String, Any>): HashMap<String, Any>? {
    val childNodes = tagList.item(0).childNodes
    for (i in 0 until childNodes.length) {
        val node = childNodes.item(i)
        if (node.nodeType == Node.ELEMENT_NODE) {
            val element = node as Element
            if (node.nodeName == "stamp") {
                val page = element.getAttribute("page")
                val annotId = element.getAttribute("name")
                val subject = element.getAttribute("subject")
                if (subject != null && subject.isNotEmpty() && subject == "Stamp") {
                    annotInfos["subject"] = subject
                }
                val imageDataList = element.getElementsByTagName("imagedata")
                if (imageDataList != null && imageDataList.length > 0) {
                    val imageDataNode = imageDataList.item(0)
                    val imageDataNodeContent = imageDataNode.textContent
                    // A PNG data URI image either ends the scan at once with id, page and image
                    // (migrate mode), or is queued for migration, and then null is returned
                    // without looking at further stamps.
                    if (imageDataNodeContent.contains("data:image/png;base64,")) {
                        if (isMigrate) {
                            annotInfos["id"] = annotId
                            annotInfos["pageNumber"] = page
                            annotInfos["urlImageStamp"] = imageDataNodeContent
                            return annotInfos
                        }
                        // collected for later migration, at most 10
                        if (migrationStamps.size < 10) {
                            val stamp = MigrationStamp()
                            stamp.annotId = annotId
                            stamp.xfdfCommand = xfdfCommand
                            stamp.urlImageStamp = imageDataNodeContent
                            // The page attribute counts from zero, so "0" is stored as 1; a
                            // non-numeric page throws, which parseStampXfdf turns into null.
                            stamp.pageNumber = page.toInt() + 1
                            migrationStamps.add(stamp)
                        }
                        return null
                    }
                    // The new imagedata element is appended at the end of the stamp element rather
                    // than in the old one's place.
                    if (newImageData.isNotEmpty()) {
                        imageDataNode.parentNode.removeChild(imageDataNode)
                        val newImageDataNode = document.createElement("imagedata")
                        newImageDataNode.appendChild(document.createTextNode(newImageData))
                        element.appendChild(newImageDataNode)
                    }
                    // The old image content is stored even when the document now carries
                    // newImageData.
                    annotInfos["urlImageStamp"] = imageDataNodeContent
                }
                val customDataList = element.getElementsByTagName("trn-custom-data")
                if (customDataList != null && customDataList.length > 0) {
                    val customDataNode = customDataList.item(0)
                    if (customDataNode != null && customDataNode.attributes != null && customDataNode.attributes.length > 0) {
                        // Only the first attribute of the first trn-custom-data element is kept,
                        // and only when not empty.
                        val attribute = customDataNode.attributes.item(0)
                        if (attribute != null) {
                            val valueBytes = attribute.textContent
                            if (valueBytes.isNotEmpty()) {
                                annotInfos["trn-custom-data"] = valueBytes
                            }
                        }
                    }
                }
                annotInfos["document"] = document
                annotInfos["id"] = annotId
                annotInfos["pageNumber"] = page
            }
        }
    }
    return annotInfos
}

/**
 * totalSignaturesMigrate is the list size at send time, so it is the same for each event of one
 * migrateSignatureXfdf run.
 */
private fun emitSignatureMigration(uriStampImage: String, annotId: String, pageNumber: Int, xfdfCommand: String, context: ReactContext?, reactTag: Int?) {
    val params = Arguments.createMap()
    params.putString("onAddNewStamp", "onAddNewStamp")
    params.putString("uriStampImage", uriStampImage)
    params.putString("annotId", annotId)
    params.putBoolean("migrateSignature", true)
    params.putInt("totalSignaturesMigrate", migrationStamps.size)
    params.putInt("pageNumber", pageNumber)
    params.putString("xfdfCommand", xfdfCommand)
    params.putBoolean("isMigrateData", true)
    if (context !== null && reactTag !== null) {
        sendEventToJs(params, context, reactTag)
    }
}

/**
 * Sends one event per queued stamp that has all four fields, skipping the others, then clears the
 * list, so a second call sends nothing until new stamps are queued.
 */
fun migrateSignatureXfdf(reactContext: ReactContext, reactTag: Int) {
    signatureJob = CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
        if (migrationStamps.size > 0) {
            for (stamp in migrationStamps) {
                val xfdfCommand = stamp.xfdfCommand ?: continue
                val pageNumber = stamp.pageNumber ?: continue
                val annotId = stamp.annotId ?: continue
                val urlImageStamp = stamp.urlImageStamp ?: continue
                emitSignatureMigration(urlImageStamp, annotId, pageNumber, xfdfCommand, reactContext, reactTag)
            }
        }
        migrationStamps.clear()
        Runtime.getRuntime().gc()
    }
}

/**
 * Commands without a stamp tag, and stamps that parse to an empty map, are exported unchanged. For
 * a parsed stamp with image data, an add made while the stamper or signature tool is active, or
 * during a custom signature import, shows a placeholder and sends a stamp event. A modify is
 * passed to StampImporter when the annotation has a remoteId, and exported otherwise; other
 * actions send nothing.
 */
fun handleStampXfdf(xfdf: String, action: String, annotList: WritableArray, params: WritableMap, isCustomImportSignature: Boolean, toolManager: ToolManager?, pdfViewCtrl: PDFViewCtrl?,  context: ReactContext?,
                    reactTag: Int?, ctx: Context? ) {
    if (xfdf.contains("<stamp")) {
        val item = parseStampAnnotations(xfdf, "", true)

        if (item == null || item.isEmpty()) {
            emitExportAnnotation(action, xfdf, annotList, params, context, reactTag)
            return
        }

        if (item["isCustomAnnotFromStamp"] != null) {
            val isCustom = item["isCustomAnnotFromStamp"] as Boolean?
            if (isCustom == true) {
                val subject = item["subject"] as String?
                val document = item["document"] as Document?
                if (document != null) {
                    val newXfdfCommand = documentToString(document)
                    if (newXfdfCommand != null && subject != null && subject.isNotEmpty()) {
                        emitExportAnnotation(action, renameStampTag(subject, newXfdfCommand), annotList, params, context, reactTag)
                    }
                }
            }
        } else {
            val urlImageStamp = item["urlImageStamp"] as String?
            if (urlImageStamp != null && urlImageStamp.isNotEmpty()) {
                val annotId = item["id"] as String?
                val pageNumberStr = item["pageNumber"] as String?
                val subject = item["subject"] as String?
                if (annotId != null && pageNumberStr != null) {
                    // The stored page counts from zero; the viewer's page numbers start at 1.
                    val pageNumber = pageNumberStr.toInt() + 1
                    val tool = toolManager?.tool

                    if (action == "add" && (
                                (tool != null && (tool.toolMode == ToolManager.ToolMode.STAMPER || tool.toolMode == ToolManager.ToolMode.SIGNATURE)) ||
                                        isCustomImportSignature)) {
                        try {
                            StampImporter.showPlaceHolderImage(pdfViewCtrl, ctx, annotId, pageNumber, DrawableIds.stampPlaceholder)
                            // Signature mode when the active tool is the signature tool or the
                            // stamp's subject is "Signature".
                            val mode = if (toolManager?.tool?.toolMode == ToolManager.ToolMode.SIGNATURE || subject == "Signature") {
                                "Signature"
                            } else {
                                "Stamp"
                            }
                            putStampParams(params, urlImageStamp, annotId, pageNumber, xfdf, action,
                                mode == "Signature", false, context, reactTag)
                        } catch (e: PDFNetException) {
                            e.printStackTrace()
                        }
                    } else if (action == "modify") {
                        // If no annotation is found for this id and page, nothing is sent.
                        val annot = h1_2.q(pdfViewCtrl?.doc, annotId, pageNumber)
                        if (annot != null) {
                            try {
                                val type = StampImporter.getStampAnnotationType(annot)
                                val isSignature = com.soldebex.pdf.utils.f_2.M0(annot)
                                val remoteId = annot.getCustomData("remoteId")
                                if (remoteId.isNotEmpty()) {
                                    StampImporter.modifyAnnotation(type, params, remoteId, xfdf, annotList, action, isSignature, context, reactTag)
                                } else {
                                    emitExportAnnotation(action, xfdf, annotList, params, context, reactTag)
                                }
                            } catch (e: PDFNetException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
        }
    } else {
        emitExportAnnotation(action, xfdf, annotList, params, context, reactTag)
    }
}

/**
 * Removes the first appearance block before export, for example "a<appearance>x</appearance>b"
 * becomes "ab"; later blocks stay. The given params map is filled in place and sent as a
 * "topChange" event when context and tag are present.
 */
fun emitExportAnnotation(action: String, xfdf: String, annotList: WritableArray, params: WritableMap, context: ReactContext?, reactTag: Int?) {
    var result = xfdf
    if (result.contains("<appearance>")) {
        val start = result.indexOf("<appearance>")
        val end = result.indexOf("</appearance>") + "</appearance>".length
        if (start != -1 && end != -1) {
            result = result.replaceRange(start, end, "").toString()
        }
    }
    params.putString("onExportAnnotationCommand", "onExportAnnotationCommand")
    params.putString("action", action)
    params.putString("xfdfCommand", result)
    params.putArray("annotations", annotList)
    if (context !== null && reactTag !== null) {
        sendEventToJs(params, context, reactTag)
    }
}

/**
 * Extracts the annotations only, serializes them, and calls back on the IO thread; with no
 * document the callback is never called.
 */
fun getExportXfdfFromDoc(pdfDoc: PDFDoc?, callback: StringCallback?) {
    CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
        if (pdfDoc != null) {
            val xfdfDoc = pdfDoc.fdfExtract(PDFDoc.e_annots_only)
            val xfdfString = xfdfDoc.x()
            callback?.onValue(xfdfString)
        }
    }
}

/**
 * The page range is inclusive, so start 2 and end 4 read pages 2, 3 and 4; start greater than end
 * reads none. shouldUnlockRead is set only after a2 returns, so f2 runs only when a2 succeeded.
 */
fun getExportXfdfFromDocForPageRage(viewCtrl: PDFViewCtrl?, start: Int, end: Int, pdfDoc: PDFDoc?, callback: StringCallback?) {
    CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
        if (pdfDoc != null) {
            try {
                val annots = ArrayList<Annot>()
                var shouldUnlockRead = false
                try {
                    viewCtrl?.a2()
                    shouldUnlockRead = true

                    for (pageNum in start..end) {
                        viewCtrl?.getAnnotationsOnPage(pageNum)?.let { annots.addAll(it) }
                    }
                } catch (e: Exception) {
                    com.soldebex.pdf.utils.c_2.k().F(e)
                } finally {
                    if (shouldUnlockRead) {
                        viewCtrl?.f2()
                    }
                }

                try {
                    val xfdfDoc = pdfDoc.fdfExtract(annots)

                    val xfdfString = xfdfDoc.x()
                    // Removes the first appearance block, as for exports.
                    val cleanXfdfString = stripAppearance(xfdfString)

                    callback?.onValue(cleanXfdfString)
                } catch (e: PDFNetException) {
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}

/**
 * Reports 200 minus the file's size in MB on an IO thread, for example 50 MB gives 150.0, and a
 * file over 200 MB gives a negative value. Nothing is reported when the file does not exist.
 */
fun updateCurrentFileSize(pdfViewCtrl: PDFViewCtrl?, callback: FileSizeCallback?) {
    if (pdfViewCtrl != null) {
        val doc = pdfViewCtrl.doc
        if (doc != null) {
            try {
                val file = File(doc.fileName)
                if (file.exists()) {
                    CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
                        // file size in MB
                        val fileSize = file.length() / 1048576.0
                        callback?.onSizeMeasured(200 - fileSize)
                    }
                }
            } catch (e: PDFNetException) {
                e.printStackTrace()
            }
        }
    }
}

/**
 * Removes the first appearance block and keeps the rest. When there is no closing tag, end is -1 +
 * 13 = 12, so the start > end check returns the text unchanged whenever the opening tag begins
 * after index 12.
 */
fun stripAppearance(xfdf: String): String {
    var xfdfCommand = xfdf
    if (xfdfCommand.contains("<appearance>")) {
        val start = xfdfCommand.indexOf("<appearance>")
        val end = xfdfCommand.indexOf("</appearance>") + "</appearance>".length
        if (start == -1 || end == -1 || start > end) {
            return xfdfCommand
        }
        xfdfCommand = xfdfCommand.replaceRange(start, end, "").toString()
    }
    return xfdfCommand
}

/**
 * Puts replacement in place of the first pdf-info block; with no closing tag, end is -1 + 11 = 10,
 * and the start >= end check keeps the text when the tag begins at index 10 or later.
 */
private fun replacePdfInfoTag(xfdfCommand: String, replacement: String): String {
    var xfdfCommand = xfdfCommand
    if (xfdfCommand.contains("<pdf-info")) {
        val start = xfdfCommand.indexOf("<pdf-info")
        val end = xfdfCommand.indexOf("</pdf-info>") + "</pdf-info>".length
        if (start == -1 || end == -1 || start >= end) {
            return xfdfCommand
        }
        xfdfCommand = xfdfCommand.replaceRange(start, end, replacement).toString()
    }
    return xfdfCommand
}

/**
 * Imports the slice one command at a time through collabManager, pausing twice the short delay
 * after each (200 ms at tier 2). It then either finishes after the long delay or, after the medium
 * delay, goes back to handleImportFreeTextXfdf with what remains, so the two functions alternate
 * until the list is empty.
 */
private suspend fun onImportFreeText(pdfViewCtrl: PDFViewCtrl?, freeTexts: List<String>, sliceXfdfs: List<String>, completionCallback: VoidCallback?, collabManager: CollabManager?) {
    // Process free texts first (sequential)
    val delayMs = shortDelayMs()
    for (freeTextXfdf in sliceXfdfs) {
        collabManager?.importXfdfCommand(freeTextXfdf)
        delay((delayMs * 2).toLong())
    }

    // If no more free texts, finish
    if (freeTexts.size <= 0) {
        delay(longDelayMs().toLong())
        withContext(Dispatchers.Main) { completionCallback?.onDone() }
    } else {
        // Process remaining free texts
        delay(mediumDelayMs().toLong())
        handleImportFreeTextXfdf(freeTexts, pdfViewCtrl, completionCallback, collabManager)
    }
}

/**
 * Takes the first batchSize() commands as the slice and leaves the rest in a copy, so the caller's
 * list, such as pendingFreeTexts, is not changed. For example, 70 free texts at tier 2 go in
 * slices of 30, 30 and 10, then the callback fires. An empty list only waits and calls onDone.
 */
private suspend fun handleImportFreeTextXfdf(freeTexts: List<String>, pdfViewCtrl: PDFViewCtrl?, completionCallback: VoidCallback?, collabManager: CollabManager?) {
    val listFreeText = ArrayList<String>()
    listFreeText.addAll(freeTexts)
    if (listFreeText.size > 0) {
        val batchSize = min(batchSize(), freeTexts.size)
        val sliceXfdfs = ArrayList<String>()
        for (k in 0 until batchSize) {
            val xfdf = freeTexts[k]
            sliceXfdfs.add(xfdf)
            if (listFreeText.contains(xfdf)) listFreeText.remove(xfdf)
        }
        if (sliceXfdfs.isEmpty()) return

        onImportFreeText(pdfViewCtrl, listFreeText, sliceXfdfs, completionCallback, collabManager)
        return
    }
    delay(longDelayMs().toLong())
    withContext(Dispatchers.Main) { completionCallback?.onDone() }
}

/**
 * After a chunk, the order is: the remaining chunks, then the set-aside nextXfdfs, then free
 * texts, then completion.
 */
private suspend fun handleImportNextXfdfs(xfdfs: List<String>, pdfViewCtrl: PDFViewCtrl?,
                                          completionCallback: VoidCallback?, collabManager: CollabManager?) {
    if (xfdfs.isNotEmpty()) {
        // Still have xfdfs to process, continue with chunks
        importXfdfsChunk(xfdfs, pdfViewCtrl, completionCallback, collabManager)
    } else if (nextXfdfs.size > 0) {
        // Current chunk done, import next chunk (once: the list is emptied as it is taken)
        delay(longDelayMs().toLong())
        val next = nextXfdfs
        nextXfdfs = mutableListOf()
        importXfdfsFirstTimeNoLockDocument(next, pdfViewCtrl, completionCallback, collabManager)
    } else if (pendingFreeTexts.isNotEmpty()) {
        // All XFDFs done, process free texts
        delay(longDelayMs().toLong())
        handleImportFreeTextXfdf(pendingFreeTexts, pdfViewCtrl, completionCallback, collabManager)
    } else {
        // All done
        delay(longDelayMs().toLong())
        withContext(Dispatchers.Main) { completionCallback?.onDone() }
    }
}

/**
 * Splits off the first chunkSize() commands as the chunk and merges it, for example 2000 commands
 * at tier 2 go in chunks of 800, 800 and 400. An empty list does nothing and calls nothing back.
 */
private suspend fun importXfdfsChunk(xfdfs: List<String>, pdfViewCtrl: PDFViewCtrl?, completionCallback: VoidCallback?, collabManager: CollabManager?) {
    val listRemain = ArrayList<String>()
    listRemain.addAll(xfdfs)
    if (listRemain.size > 0) {
        val chunkSize = min(chunkSize(), xfdfs.size)
        val batchXfdfs = ArrayList<String>()
        for (k in 0 until chunkSize) {
            val xfdf = xfdfs[k]
            batchXfdfs.add(xfdf)
            if (listRemain.contains(xfdf)) listRemain.remove(xfdf)
        }
        if (batchXfdfs.isEmpty()) return

        mergeXfdfsByChunkData(listRemain, batchXfdfs, pdfViewCtrl, completionCallback, collabManager)
    }
}

/**
 * Stores its arguments for resumeMergeXfdfs, then imports the chunk on an IO thread between Y1 and
 * e2, followed by G5. The finally releases only if Y1 returned, then pauses and continues the
 * chain. After a cancel, the first delay on this path throws CancellationException, so the chain
 * stops there.
 */
fun mergeXfdfsByChunkData(originalXfdfCommands: List<String>, newXfdfCommands: List<String>, pdfViewCtrl: PDFViewCtrl?,
                          completionCallback: VoidCallback?, collab: CollabManager?) {
    originalXfdfs = originalXfdfCommands
    newXfdfs = newXfdfCommands
    viewCtrl = pdfViewCtrl
    callback = completionCallback
    collabManager = collab
    mergeJob = CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
        val ctrl = pdfViewCtrl ?: return@launch

        val doc = ctrl.doc ?: return@launch
        var shouldUnlock = false
        try {
            ctrl.Y1(true)
            importing = true
            shouldUnlock = true
            val options = com.soldebex.pdf.f_2()
            options.e(true)

            // Import the xfdfs of this chunk
            for (xfdf in newXfdfCommands) {
                try {
                    // A command that doc.n1 rejects is handed to the stored collabManager instead.
                    doc.n1(xfdf, options)
                } catch (e: Exception) {
                    collabManager?.importXfdfCommand(xfdf)
                }
            }

            ctrl.G5(true)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (shouldUnlock) {
                ctrl.e2()
                importing = false
            }

            if (originalXfdfCommands.size > 0) {
                delay(mediumDelayMs().toLong())
            }

            // After importing, check if there are more xfdfs or free texts to process
            handleImportNextXfdfs(originalXfdfCommands, ctrl, completionCallback, collabManager)
        }
    }
}

/**
 * A non-form command of at most 1 MiB goes to collabManager when one is given. Form field
 * commands, larger commands, and calls without a manager are merged into the document with a view
 * update. A null or empty command is ignored.
 */
fun importLastXfdf(lastMissingXfdf: String?, collabManager: CollabManager?, pdfViewCtrl: PDFViewCtrl?, pdfDoc: PDFDoc?) {
    CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
        if (lastMissingXfdf != null && lastMissingXfdf.isNotEmpty()) {
            if (!isFormFieldXfdf(lastMissingXfdf) && !exceedsMaxSize(lastMissingXfdf)) {
                if (collabManager != null) {
                    collabManager.applyXfdfCommand(lastMissingXfdf, false)
                } else {
                    applyXfdfToDoc(pdfViewCtrl, pdfDoc, lastMissingXfdf, true)
                }
            } else {
                applyXfdfToDoc(pdfViewCtrl, pdfDoc, lastMissingXfdf, true)
            }
        }
    }
}

/**
 * For example "<fields></fields>" counts as a form field command, while "<fields>" without its
 * closing tag does not.
 */
fun isFormFieldXfdf(xfdfCommand: String): Boolean {
    return xfdfCommand.contains("<ffield") || (xfdfCommand.contains("<fields>") && xfdfCommand.contains("</fields>"))
}

/**
 * Two phases: under a2 and f2 it stops when pdfDoc.Z0() is true, and a return inside the try still
 * runs the finally. Under Y1 and e2 it merges the XFDF with the document's extracted annotation
 * and form data and passes the result to b0. An exception in the first phase does not stop the
 * second.
 */
internal fun applyXfdfToDoc(pdfViewCtrl: PDFViewCtrl?, pdfDoc: PDFDoc?, xfdfString: String, updateView: Boolean) {
    if (pdfViewCtrl == null || pdfDoc == null) {
        return
    }

    var shouldUnlockRead = false
    try {
        pdfViewCtrl.a2()
        shouldUnlockRead = true

        if (pdfDoc.Z0()) {
            return
        }
    } catch (e: PDFNetException) {
        e.printStackTrace()
    } finally {
        if (shouldUnlockRead) {
            pdfViewCtrl.f2()
        }
    }

    var shouldUnlock = false
    try {
        pdfViewCtrl.Y1(true)
        shouldUnlock = true
        val fdfDoc = pdfDoc.fdfExtract(PDFDoc.e_both)
        fdfDoc.w(xfdfString)
        pdfDoc.b0(fdfDoc)
        if (updateView) {
            pdfViewCtrl.G5(true)
        }
    } catch (e: PDFNetException) {
        e.printStackTrace()
    } finally {
        if (shouldUnlock) {
            pdfViewCtrl.e2()
        }
    }
}

/**
 * Imports one command through collabManager. The done task runs from the main thread even if the
 * import throws, but a null view returns before the try, so no callback is made.
 */
fun importXfdfFirstTimeNoLockDocument(xfdf: String, pdfViewCtrl: PDFViewCtrl?, doneCallback: BooleanCallback?, collabManager: CollabManager?) {
    CoroutineScope(Dispatchers.IO).launch {
        if (pdfViewCtrl == null) return@launch
        try {
            collabManager?.importXfdfCommand(xfdf)
            pdfViewCtrl.G5(true)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            withContext(Dispatchers.Main) {
                ImportXfdfDoneTask(doneCallback).execute()
            }
        }
    }
}

/**
 * A call that finds saveLock held gets onError and saves nothing. onResult gets the path after
 * save returns; a null filePath gives neither a result nor an error, and a null view gives no
 * callback at all.
 */
fun saveDocument(
    pdfViewCtrl: PDFViewCtrl?,
    filePath: String?,
    saveModes: Array<SDFDoc.SaveMode>,
    callback: ResultCallback
) {
    if (!saveLock.tryLock()) {
        callback.onError(Exception("Failed to acquire lock"))
        return
    }

    try {
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            if (pdfViewCtrl != null) {
                var shouldUnlock = false
                try {
                    // Lock document exclusively for writing
                    pdfViewCtrl.Y1(true)
                    shouldUnlock = true
                    val doc = pdfViewCtrl.doc

                    if (filePath != null) {
                        doc?.save(filePath, saveModes, null)
                        callback.onResult(filePath)
                    }
                } catch (e: PDFNetException) {
                    callback.onError(e)
                } catch (e: Exception) {
                    callback.onError(e)
                } finally {
                    // Unlock document
                    if (shouldUnlock) {
                        pdfViewCtrl.e2()
                    }
                }
            }
        }
    } finally {
        saveLock.unlock()
    }
}

/**
 * Every event from this file uses the event name "topChange"; a key in params, such as
 * "onExportAnnotationCommand", tells JavaScript which kind it is.
 */
fun sendEventToJs(params: WritableMap?, reactContext: ReactContext, reactTag: Int) {
    reactContext
        .getJSModule(RCTEventEmitter::class.java)
        .receiveEvent(reactTag, "topChange", params)
}

/**
 * Signals false first, fills each field of the stored form data with the collected values,
 * serializes the result with 4-space indents, and applies it with last set to false, so
 * booleanCallback gets true 2 s later. A parse or transform error signals true instead. Nested
 * field elements are visited both from the root list and by recursion, which writes the same
 * values again.
 */
suspend fun importXfdfFormFill(pdfViewCtrl: PDFViewCtrl?, pdfDoc: PDFDoc?, booleanCallback: BooleanCallback?, importFlagCallback: XfdfBooleanCallback?, logger: BookmarkHelper.EventLogger?) {
    if (exportFormFillXml == null) return
    withContext(Dispatchers.Main) {
        importFlagCallback?.onImportFlag(false)
    }
    try {
        val docBuilderFactory = DocumentBuilderFactory.newInstance()
        val docBuilder = docBuilderFactory.newDocumentBuilder()
        withContext(Dispatchers.IO) {
            val document = docBuilder.parse(InputSource(StringReader(exportFormFillXml)))
            val rootElement = document.documentElement
            val fields = rootElement.getElementsByTagName("field")
            for (i in 0 until fields.length) {
                val field = fields.item(i) as Element
                fillFormFieldValues(document, field)
            }
            val tf = TransformerFactory.newInstance()
            val transformer = tf.newTransformer()
            transformer.setOutputProperty(OutputKeys.INDENT, "yes")
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4")
            val writer = StringWriter()
            transformer.transform(DOMSource(document), StreamResult(writer))
            val xfdf = writer.buffer.toString()
            createAnnotationFormFill(pdfViewCtrl, xfdf, importFlagCallback, logger, booleanCallback, false)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        withContext(Dispatchers.Main) {
            importFlagCallback?.onImportFlag(true)
        }
    }
}

/**
 * Only fields without nested field elements receive a value. "N" and "No" become "Off" and any
 * other value is kept, so {"agree": "No"} writes "Off". A value element is created when the field
 * has none; a name with no collected value leaves the field unchanged.
 */
fun fillFormFieldValues(exportFormFillDoc: Document, rootField: Element) {
    // check if field has subfields
    val subfields = rootField.getElementsByTagName("field")
    val numSubfields = subfields.length
    if (numSubfields > 0) {
        for (i in 0 until numSubfields) {
            val subfield = subfields.item(i) as Element
            fillFormFieldValues(exportFormFillDoc, subfield)
        }
    } else {
        val fieldName = rootField.getAttribute("name")
        var newFieldValue : String? = null

        if (fieldValues.size > 0 && fieldValues.containsKey(fieldName)) {
            newFieldValue = fieldValues.getValue(fieldName)
            newFieldValue = when (newFieldValue) {
                "N" -> "Off"
                "Y" -> "Y"
                "No" -> "Off"
                else -> newFieldValue
            }
        }

        val exportValueList = rootField.getElementsByTagName("value")
        val exportValueNode = exportValueList.item(0)

        if (newFieldValue != null) {
            if (exportValueNode == null) {
                val valueNode = exportFormFillDoc.createElement("value")
                val text = exportFormFillDoc.createTextNode(newFieldValue)
                valueNode.appendChild(text)
                rootField.appendChild(valueNode)
            } else {
                exportValueNode.textContent = newFieldValue
            }
        }
    }
}

/**
 * Runs on an IO thread: each JSON entry becomes an XfdfAnnotation; entries with no xfdf, for which
 * hasInReplyTo returns true, or for which formatXfdf returns null are skipped. Form field commands
 * add to fieldValues, and the rest go to mXfdfsCommandWriteable with their appearance removed. If
 * form data exists, the form fill import starts after a 2 s wait.
 */
fun handleXfdfBeforeImport(pdfViewCtrl: PDFViewCtrl, pdfDoc: PDFDoc, annotations: ReadableArray, booleanCallback: BooleanCallback?, importFlagCallback: XfdfBooleanCallback?, logger: BookmarkHelper.EventLogger?) {
    handlingXfdfBeforeImport = true
    mXfdfsCommandWriteable = Arguments.createArray()

    importJob = CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
        val gson = Gson()

        clearCurrentAnnots()

        val arraySize = annotations.size()
        for (index in 0 until arraySize) {
            val json = annotations.getString(index)
            val annotation = gson.fromJson(json, XfdfAnnotation::class.java)
            addOrUpdateCurrentAnnot(annotation)

            val xfdfString = annotation.xfdf

            if (xfdfString == null || hasInReplyTo(annotation.xfdf)) {
                continue
            }

            val updated = formatXfdf(xfdfString)
            if (updated == null) {
                continue
            }

            val strippedXfdf = stripAppearance(updated)

            if (isFormFieldXfdf(strippedXfdf)) {
                // Form field: collect its field values
                try {
                    // Extracted once per session, at the first form field command, unless
                    // setExportFormFillXml already stored a value.
                    if (exportFormFillXml == null) {
                        val exportFormFillDoc = pdfDoc.fdfExtract(PDFDoc.e_both)
                        exportFormFillXml = exportFormFillDoc.x()
                    }

                    // The pdf-info block is removed before parsing.
                    val replacedPdfInfo = replacePdfInfoTag(strippedXfdf, "")
                    val docBuilderFactory = DocumentBuilderFactory.newInstance()
                    val docBuilder = docBuilderFactory.newDocumentBuilder()
                    val doc = docBuilder.parse(InputSource(StringReader(replacedPdfInfo)))
                    val fields = doc.documentElement.getElementsByTagName("field")

                    for (i in 0 until fields.length) {
                        collectFieldValues(fields.item(i) as Element)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                mXfdfsCommandWriteable!!.pushString(strippedXfdf)
            }
        }

        // Still null means no form field command came and none was stored, so the true task ends
        // the run without a form fill.
        if (exportFormFillXml == null) {
            withContext(Dispatchers.Main) {
                XfdfBeforeImportTrueTask(booleanCallback).execute()
            }
            return@launch
        }

        withContext(Dispatchers.Main) {
            XfdfBeforeImportFalseTask(importFlagCallback).execute()
        }

        delay(2000)

        com.soldebex.pdf.utils.f_2.s(pdfDoc, ToolManager.ToolMode.FORM_FILL.value)
        logger?.log("importFormFill\t", "start")
        importXfdfFormFill(pdfViewCtrl, pdfDoc, booleanCallback, importFlagCallback, logger)
    }
}

/**
 * Records only fields without nested field elements, under the name before the first dot, for
 * example "addr.city" is stored as "addr". A field without a value element is stored as "".
 */
fun collectFieldValues(rootField: Element) {
    val subfields = rootField.getElementsByTagName("field")
    val numSubfields = subfields.length
    if (numSubfields > 0) {
        for (i in 0 until numSubfields) {
            val subfield = subfields.item(i) as Element
            collectFieldValues(subfield)
        }
        return
    }

    var fieldName = rootField.getAttribute("name")
    if (fieldName.contains(".")) {
        fieldName = fieldName.split(".").first()
    }

    val exportValueList = rootField.getElementsByTagName("value")
    if (exportValueList != null && exportValueList.length > 0) {
        val exportValue = exportValueList.item(0).textContent
        fieldValues[fieldName] = exportValue
    } else {
        fieldValues[fieldName] = ""
    }
}

/**
 * With last false it logs, and 2 s after the release it reports true through booleanCallback; with
 * last true it reports through importFlagCallback. A null view or document, or Z0 returning true,
 * returns before the exclusive block, so neither callback runs.
 */
internal suspend fun createAnnotationFormFill(pdfViewCtrl: PDFViewCtrl?, xfdfCommand: String, importFlagCallback: XfdfBooleanCallback?, logger: BookmarkHelper.EventLogger?, booleanCallback: BooleanCallback?, last: Boolean) {
    if (pdfViewCtrl == null) {
        return
    }
    if (!last && logger != null) {
        logger.log("createAnnotationFormFill\t", "start")
    }
    val pdfDoc = pdfViewCtrl.doc ?: return

    // read lock
    var shouldUnlockRead = false
    try {
        pdfViewCtrl.a2()
        shouldUnlockRead = true
        if (pdfDoc.Z0()) {
            return
        }
    } catch (e: PDFNetException) {
        e.printStackTrace()
    } finally {
        if (shouldUnlockRead) {
            pdfViewCtrl.f2()
        }
    }
    // lock exclusively
    var shouldUnlock = false
    try {
        pdfViewCtrl.Y1(true)
        shouldUnlock = true
        val fdfDoc = FDFDoc.l(xfdfCommand)
        pdfDoc.b0(fdfDoc)
        pdfViewCtrl.G5(true)
        pdfDoc.u1()
    } catch (e: PDFNetException) {
        e.printStackTrace()
    } finally {
        if (shouldUnlock) {
            pdfViewCtrl.e2()
        }

        if (!last) {
            logger?.log("createAnnotationFormFill\t", "finish")
            delay(2000L)
            booleanCallback?.onFlag(true)
        } else {
            importFlagCallback?.onImportFlag(true)
        }
    }
}

/**
 * Imports each command through collabManager and refreshes with G5. After the long delay, the done
 * task runs from the main thread even when the import threw; a null view returns before any of
 * this, with no callback.
 */
private suspend fun importXfdfsFirstTimeNoLockDocument(xfdfs: List<String>, pdfViewCtrl: PDFViewCtrl?, completionCallback: VoidCallback?, collabManager: CollabManager?) {
    if (pdfViewCtrl == null) return
    try {
        try {
            for (xfdf in xfdfs) {
                collabManager?.importXfdfCommand(xfdf)
            }
            pdfViewCtrl.G5(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    } finally {
        // Continue with next xfdfs or free texts
        delay(longDelayMs().toLong())
        withContext(Dispatchers.Main) {
            ImportXfdfsDoneTask(completionCallback).execute()
        }
    }
}

/**
 * Counts UTF-8 bytes, so a character of several bytes counts more than once; 1_048_576 bytes
 * passes, one byte more does not.
 */
private fun exceedsMaxSize(xfdf: String): Boolean {
    return xfdf.toByteArray(Charsets.UTF_8).size > 1_048_576
}

/**
 * Tiers 3 and 2 have their own values; 0, or any other value, takes the last branch. For example,
 * tier 2 imports free texts 30 at a time.
 */
private fun batchSize(): Int = when (memoryTier) {
    3    -> 50
    2 -> 30
    else -> 10
}

private fun shortDelayMs(): Int = when (memoryTier) {
    3    -> 50
    2 -> 100
    else -> 300
}

private fun mediumDelayMs(): Int = when (memoryTier) {
    3    -> 200
    2 -> 350
    else -> 1000
}

private fun longDelayMs(): Int = when (memoryTier) {
    3    -> 1000
    2 -> 2000
    else -> 3500
}

/**
 * Commands per merge chunk; at tier 0, 1000 commands go in chunks of 300, 300, 300 and 100.
 */
private fun chunkSize(): Int = when (memoryTier) {
    3    -> 1000
    2 -> 800
    else -> 300
}

/**
 * Free memory at or below twice the system threshold gives 0, under half of the total gives 2,
 * otherwise 3; tier 1 is never set. For example, 8 GB total, 3 GB free and a 0.5 GB threshold give
 * 2. With no context, the tier stays as it was.
 */
fun updateMemoryTier(context: Context?) {
    val activityManager = context?.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager? ?: return
    val memInfo = ActivityManager.MemoryInfo()
    activityManager.getMemoryInfo(memInfo)

    val total     = memInfo.totalMem
    val available = memInfo.availMem
    val threshold = memInfo.threshold

    memoryTier = when {
        available <= threshold * 2 -> 0
        available < total / 2      -> 2
        else                       -> 3
    }
}

/**
 * Serializes the document without indentation. A null document, a transform error or running out
 * of memory gives null; out of memory also calls outOfMemoryCallback.
 */
fun getStringFromDocument(document: Document?, messageCallback: StringPairCallback?, outOfMemoryCallback: OutOfMemoryCallback?): String? {
    var result: String? = null
    if (document != null) {
        try {
            messageCallback?.onPair("getStringFromDocument", " start")
            val source = DOMSource(document)
            val writer = StringWriter()
            val streamResult = StreamResult(writer)
            TransformerFactory.newInstance().newTransformer().transform(source, streamResult)
            result = writer.toString()
        } catch (e: TransformerException) {
            e.printStackTrace()
            messageCallback?.onPair("getStringFromDocument", " error" + e.message)
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            messageCallback?.onPair("getStringFromDocument", "out of memory")
            outOfMemoryCallback?.onOutOfMemory()
        }
    }
    return result
}

/**
 * Keeps the given annotations that are not already on the page, and drops any whose u() is 25 in
 * either case, since && binds before ||. The list goes to the first task, or to the second task if
 * the loop throws. A null or empty annots list ends the coroutine with no callback.
 */
fun onHandleRedaction(annots: List<Annot>?, pdfViewCtrl: PDFViewCtrl?, page: Int, callback: AnnotListCallback?) {
    val redactions = ArrayList<Annot>()
    CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
        val ctrl = pdfViewCtrl ?: return@launch
        val annotsOnPage = ctrl.getAnnotationsOnPage(page)
        if (annots == null || annots.isEmpty()) {
            return@launch
        }
        try {
            for (annot in annots) {
                // skip annotations already on the page and redaction annotations (type 25)
                if (annotsOnPage.isNotEmpty() && annotsOnPage.contains(annot) || annot.u() == 25) {
                    continue
                }
                redactions.add(annot)
            }
            withContext(Dispatchers.Main) {
                RedactionCallbackTask(callback, redactions).execute()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            withContext(Dispatchers.Main) {
                RedactionCallbackTask2(callback, redactions).execute()
            }
        }
    }
}

/**
 * Does nothing for a null or empty array. It clears the session lists and sorts the commands on an
 * IO thread after the long delay. Free texts wait in pendingFreeTexts; other commands go to
 * pendingXfdfs, stamps normalized or rewritten. For example, 25 plain commands with no free text
 * become nextXfdfs for the last 5 and a chunked import of the first 20, and those 5 follow.
 */
fun importAnnotationFirstTimeNoMergeXfdfInOne(context: Context?, xfdfCommands: ReadableArray?, pdfViewCtrl: PDFViewCtrl?,
                                              collabManager: CollabManager?, messageCallback: StringPairCallback?,
                                              completionCallback: VoidCallback?) {
    if(xfdfCommands == null) {
        return
    }

    if(xfdfCommands.size() == 0) {
        return
    }

    viewCtrl = pdfViewCtrl
    callback = completionCallback

    pendingXfdfs.clear()
    migrationStamps.clear()
    stampXfdfs.clear()
    pendingFreeTexts.clear()
    nextXfdfs = mutableListOf()
    lastXfdf = null
    xfdfCount = xfdfCommands.size()

    annotJob = CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
        delay(longDelayMs().toLong())
        for (i in 0 until xfdfCount) {
            val xfdf = xfdfCommands.getString(i)
            if (xfdf.contains("<freetext")) {
                pendingFreeTexts.add(xfdf)
                continue
            }
            if (xfdf.contains("<stamp")) {
                // Non-empty image data makes collectStampInfos put this fixed data URI into each
                // parsed stamp's imagedata; isMigrate false sends stamps whose image is a PNG data
                // URI to migrationStamps.
                val item = parseStampXfdf(
                    xfdf,
                    "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAABGdBTUEAALGPC/xhBQAAACBjSFJNAAB6JgAAgIQAAPoAAACA6AAAdTAAAOpgAAA6mAAAF3CculE8AAAAhGVYSWZNTQAqAAAACAAFARIAAwAAAAEAAQAAARoABQAAAAEAAABKARsABQAAAAEAAABSASgAAwAAAAEAAgAAh2kABAAAAAEAAABaAAAAAAAAAEgAAAABAAAASAAAAAEAA6ABAAMAAAABAAEAAKACAAQAAAABAAAAAaADAAQAAAABAAAAAQAAAAAKGPD9AAAACXBIWXMAAAsTAAALEwEAmpwYAAABWWlUWHRYTUw6Y29tLmFkb2JlLnhtcAAAAAAAPHg6eG1wbWV0YSB4bWxuczp4PSJhZG9iZTpuczptZXRhLyIgeDp4bXB0az0iWE1QIENvcmUgNi4wLjAiPgogICA8cmRmOlJERiB4bWxuczpyZGY9Imh0dHA6Ly93d3cudzMub3JnLzE5OTkvMDIvMjItcmRmLXN5bnRheC1ucyMiPgogICAgICA8cmRmOkRlc2NyaXB0aW9uIHJkZjphYm91dD0iIgogICAgICAgICAgICB4bWxuczp0aWZmPSJodHRwOi8vbnMuYWRvYmUuY29tL3RpZmYvMS4wLyI+CiAgICAgICAgIDx0aWZmOk9yaWVudGF0aW9uPjE8L3RpZmY6T3JpZW50YXRpb24+CiAgICAgIDwvcmRmOkRlc2NyaXB0aW9uPgogICA8L3JkZjpSREY+CjwveDp4bXBtZXRhPgoZXuEHAAAAC0lEQVQIHWNgAAIAAAUAAY27m/MAAAAASUVORK5CYII=",
                    false
                )

                // item is null only when parsing threw; a final command that failed this way is
                // kept aside and added after the others.
                if (i == (xfdfCount - 1) && item == null) {
                    lastXfdf = normalizeStampTag(xfdf)
                    continue
                }

                // For a non-empty map, the original command is kept in stampXfdfs and the
                // serialized document, with its image replaced, is imported; a map without a
                // document adds nothing to pendingXfdfs.
                if (item != null && item.size > 0) {
                    stampXfdfs.add(xfdf)
                    val document = item["document"] as Document?
                    if (document != null) {
                        val newXfdf = getStringFromDocument(document, messageCallback, null)
                        if (newXfdf != null) {
                            pendingXfdfs.add(newXfdf)
                        }
                    }
                    continue
                }
                pendingXfdfs.add(normalizeStampTag(xfdf))
                continue
            }
            pendingXfdfs.add(normalizeStampTag(xfdf))
        }

        val last = lastXfdf
        if (last != null) {
            pendingXfdfs.add(last)
        }

        // keep the last 5 xfdfs as the next chunk; the chunks import the others
        if (pendingXfdfs.size > 10 && pendingFreeTexts.isEmpty()) {
            val size = pendingXfdfs.size
            // For example, 12 pending commands give start 7, so commands 7 to 11 become the next
            // chunk.
            val last5 = size - 5
            val start = if (last5 > 0) last5 else 0
            val next = ArrayList<String>()
            for (i in start until size) {
                next.add(pendingXfdfs[i])
            }
            nextXfdfs = next
        }

        if (pendingXfdfs.size > 0) {
            if (lastXfdf == null) {
                lastXfdf = pendingXfdfs[pendingXfdfs.size - 1]
            }

            // small imports without free texts are applied at once
            if (pendingXfdfs.size <= 10 && pendingFreeTexts.isEmpty()) {
                importXfdfsFirstTimeNoLockDocument(pendingXfdfs, pdfViewCtrl, completionCallback, collabManager)
            } else {
                // dropLast removes the set-aside tail; with free texts present, nextXfdfs is
                // empty, so all pending commands are chunked and the free texts follow.
                importXfdfsChunk(pendingXfdfs.dropLast(nextXfdfs.size), pdfViewCtrl, completionCallback, collabManager)
            }
        } else {
            if (pendingFreeTexts.isNotEmpty()) {
                // A null view skips the free text import and no callback is made.
                pdfViewCtrl?.let { handleImportFreeTextXfdf(pendingFreeTexts, it, completionCallback, collabManager) }
            } else {
                withContext(Dispatchers.Main) {
                    ImportAnnotationDoneTask(completionCallback).execute()
                }
            }
        }
    }
}

// Imports the field values of a form field xfdf command
fun handleXfdfFormFill(pdfViewCtrl: PDFViewCtrl, pdfDoc: PDFDoc, xfdfCommand: String, collabManager: CollabManager, importFlagCallback: XfdfBooleanCallback) {
    // Waits 2 s, removes the pdf-info block, then runs XfdfFormFillTask on the IO dispatcher; a
    // parser setup error is only printed.
    CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
        delay(2000)
        val replacedPdfInfo = replacePdfInfoTag(xfdfCommand, "")
        try {
            val docBuilderFactory = DocumentBuilderFactory.newInstance()
            val docBuilder = docBuilderFactory.newDocumentBuilder()

            withContext(Dispatchers.IO) {
                XfdfFormFillTask(docBuilder, replacedPdfInfo, pdfDoc, pdfViewCtrl, importFlagCallback)()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/**
 * The local path of a file:// address; any other address or content is returned as it is.
 */
fun resolvePath(address: String?): String? {
    if (address != null && address.startsWith("file://")) {
        return Uri.parse(address).path ?: address
    }
    return address
}
