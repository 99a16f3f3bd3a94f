// Until DocumentViewUtilsKt.kt (issue 5) is in the build: the members of it that the viewer calls,
// as that file has them (a page bookmark through DocumentViewHelper, which is BookmarkHelper; its
// state flags, which nothing sets here; sendEventToJs and its ReactEventUtils name). Issue 5
// deletes this file when it takes DocumentViewUtilsKt.kt off the exclusion list.
@file:JvmName("DocumentViewUtilsKt")
@file:JvmMultifileClass

package app.annotation

import android.app.Activity
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.soldebex.pdf.PDFViewCtrl

fun applyViewerState(activity: Activity?, enabled: Boolean, pdfViewCtrl: PDFViewCtrl?, reactTag: Int?) {
    if (activity != null && pdfViewCtrl != null && reactTag != null) {
        BookmarkHelper.addPageBookmark(activity, enabled, pdfViewCtrl, reactTag)
    }
}

fun restoreViewerState(activity: Activity?, enabled: Boolean, pdfViewCtrl: PDFViewCtrl?, reactTag: Int?) {
    if (activity != null && pdfViewCtrl != null && reactTag != null) {
        BookmarkHelper.removePageBookmark(activity, enabled, pdfViewCtrl, reactTag)
    }
}

fun getNeedsRefresh(): Boolean = false

fun isHandlingXfdfBeforeImport(): Boolean? = null

fun cancelMergeXfdfs(pdfViewCtrl: PDFViewCtrl?) {
}

fun resumeMergeXfdfs() {
}

fun sendEventToJs(params: WritableMap?, reactContext: ReactContext, reactTag: Int) {
    reactContext.getJSModule(RCTEventEmitter::class.java).receiveEvent(reactTag, "topChange", params)
}

object ReactEventUtils {
    fun sendEventToJs(params: WritableMap?, reactContext: ReactContext, reactTag: Int) =
        app.annotation.sendEventToJs(params, reactContext, reactTag)
}
