/*
 * Keeps a shared in-memory list of signature files already seen, and renders a first-page image of
 * the next unseen one into the app cache directory. loadFiles fills the list from u0_2.i().m,
 * getNextPreviewPath renders and records one new file per call, and removeMissingFiles drops
 * entries no longer returned. The other functions delete signature files and folders, some on
 * background coroutines. The list has no locking.
 */
package signature.files

import android.content.Context
import android.os.Environment

import app.annotation.BookmarkHelper

import com.soldebex.pdf.PDFDoc
import com.soldebex.pdf.PDFDraw
import com.soldebex.pdf.utils.u0_2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.io.File

object SignatureFileUtils {

    /**
     * Entries are matched with File.equals, so contains and remove need the same path form.
     */
    private val recentFiles = mutableListOf<File>()

    fun clear() {
        recentFiles.clear()
    }

    /**
     * Returns the exported path, or null when pageNumber is below 1 or above doc.F0(). Any
     * exception is rethrown as RuntimeException, and the PDFDraw is destroyed on every path.
     */
    private fun renderPageToCache(context: Context?, doc: PDFDoc, pageNumber: Int, dpi: Double, imageFormat: String, transparentBackground: Boolean, temporaryFileName: String): String? {
        var pdfDraw: PDFDraw? = null
        try {
            pdfDraw = PDFDraw()
            pdfDraw.C(dpi)
            pdfDraw.b0(transparentBackground)
            if (pageNumber > doc.F0() || pageNumber < 1) {
                return null
            }
            val page = doc.A0(pageNumber)
            val file = File(context?.cacheDir.toString() + "/" + temporaryFileName + ".png")
            pdfDraw.export(page, file.absolutePath, imageFormat)
            return file.absolutePath
        } catch (e: Exception) {
            throw RuntimeException(e)
        } finally {
            try {
                // Errors from destroy are swallowed so they cannot replace the result or the
                // rethrown exception.
                pdfDraw?.destroy()
            } catch (ex: java.lang.Exception) {
            }
        }
    }

    fun removeAllSignatures(context: Context?, eventLogger: BookmarkHelper.EventLogger?) {
        val signatures = context?.let { u0_2.i().m(it) }
        signatures?.forEach {
            if (context != null) {
                u0_2.i().g(context, it.absolutePath)
            }
        }
        eventLogger?.log("removeAllSignature", "")
    }

    interface DoneCallback {
        fun onComplete()
    }

    fun deleteDefaultSignatures(context: Context?, doneCallback: DoneCallback?) {
        if (null == context) return
        // The new scope is tied to no lifecycle, and the callback runs on an IO thread once
        // deletion ends.
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            val signatures = u0_2.i().m(context)
            signatures?.forEach {
                u0_2.i().g(context, it.absolutePath)
            }
            val dir = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "/luminPDF/signatures"
            )
            if (dir.exists()) {
                withContext(Dispatchers.IO) {
                    deleteFile(dir)
                }
            }
            doneCallback?.onComplete()
        }
    }

    /**
     * Returns at once, and the deletion runs later on an IO thread.
     */
    fun deleteDirAsync(dir: File?) {
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            deleteFile(dir)
        }
    }

    fun deleteFile(file: File?) {
        if (file != null) {
            // Removes a directory together with its contents.
            file.deleteRecursively()
        }
    }

    fun loadFiles(context: Context?) {
        // Clearing first keeps repeated loads from duplicating entries.
        recentFiles.clear()
        val signatures = context?.let { u0_2.i().m(it) }
        // Each file is inserted at the front, reversing the listed order
        signatures?.forEach {
            recentFiles.add(0, it)
        }
    }

    /**
     * Renders the first file not yet in recentFiles and marks it seen, so each call advances by
     * one file. With files a and b where a is seen, the call renders b, and the next call returns
     * "". A null context also returns "".
     */
    fun getNextPreviewPath(context: Context?): String? {
        val signatures = context?.let { u0_2.i().m(it) }
        signatures?.forEach {
            if (!recentFiles.contains(it)) {
                // For example, "/x/sig1.pdf" becomes "sig1", giving a cached sig1.png.
                val filename = it.absolutePath.substring(it.absolutePath.lastIndexOf("/") + 1).replace(".pdf", "").replace(".png", "")
                val path = renderPageToCache(context, PDFDoc(it.absolutePath), 1, 96.0, "png", true, filename)
                recentFiles.add(it)
                return path
            }
        }
        return ""
    }

    /**
     * For example, a list of [a, b, c] with saved files [a, c] ends as [a, c]. A null context
     * leaves the list unchanged.
     */
    fun removeMissingFiles(context: Context?) {
        val newList = ArrayList(recentFiles)
        if (context != null) {
            val signatures = u0_2.i().m(context)
            signatures?.forEach {
                if (recentFiles.contains(it)) {
                    recentFiles.remove(it)
                }
            }
            // What is left in recentFiles is no longer saved; drop it from the copy
            recentFiles.forEach {
                if (newList.contains(it)) {
                    newList.remove(it)
                }
            }
            recentFiles.clear()
            recentFiles.addAll(newList)
        }
    }
}
