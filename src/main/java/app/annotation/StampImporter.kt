/*
 * Puts stamp images into PDF annotations and reports the changes to a React Native layer. Each
 * stamp xfdf is parsed, and its image url is resolved against urlStampMap, which maps remote ids
 * or url prefixes to signed urls. Glide then loads the bitmap asynchronously. The callbacks either
 * write the bitmap into the annotation's appearance or, when importing, re-import the xfdf with
 * the bitmap embedded as a PNG data URL. Every Glide callback increments counter and calls
 * finishMigration, which acts only once counter equals the number of pending stamp xfdfs. Stamp
 * updates rebuild the xfdf with the cached url, send it to JavaScript as an export event and
 * settle the caller's promise.
 */
package app.annotation

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.text.Html
import android.util.Base64
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.google.gson.Gson
import com.soldebex.common.PDFNetException
import com.soldebex.pdf.Annot
import com.soldebex.pdf.ElementBuilder
import com.soldebex.pdf.ElementWriter
import com.soldebex.pdf.Image
import com.soldebex.pdf.PDFDoc
import com.soldebex.pdf.PDFViewCtrl
import com.soldebex.pdf.utils.f_2
import com.soldebex.pdf.utils.h1_2
import com.soldebex.sdf.SDFDoc
import resources.DrawableIds
import collab.CollabManager
import util.SyncRecordUtil
import org.w3c.dom.Document
import model.TrnCustomData
import java.io.ByteArrayOutputStream
import java.util.ArrayList
import java.util.HashMap

object StampImporter {

    /**
     * Image url cache shared by every function here: keys are remote ids, or url prefixes matched
     * with startsWith, and values are urls. It is cleared by clearUrlStamps and
     * loadImageSignedUrls, filled by importStampEntry and updateStampAnnotation, and republished
     * through setImageSignedUrls after loads and updates.
     */
    private val urlStampMap: HashMap<String, String> = HashMap()

    /**
     * Number of Glide loads that have finished, successfully or not, in importUrlStampImage.
     * finishMigration compares it with getStampXfdfs().size, and nothing in this object resets it.
     */
    var counter: Int = 0

    /**
     * Public entry that passes its arguments straight to applyBitmapStamp. importUrlStampImage
     * calls it with a loaded bitmap, either when importing or after it has created a new
     * annotation from xfdf.
     */
    fun importBitmapStamp(
        bitmap: Bitmap,  xfdf: String,  annotID: String,
        pageNumber: Int, isImporting: Boolean,
        collabManager: CollabManager?,
        pdfDoc: PDFDoc?,
        pdfViewCtrl: PDFViewCtrl?
    ) {
        applyBitmapStamp(bitmap, xfdf, annotID, pageNumber, isImporting, collabManager, pdfDoc, pdfViewCtrl)
    }

    /**
     * Called after every Glide callback. Example: with 3 stamp xfdfs pending, the first two calls
     * find counter at 1 and 2 and do nothing. The third call clears the list, logs, reports false
     * through onFlag, and starts migrateSignatureXfdf when a React context and view tag are given.
     * Nothing happens unless hasMigrationStamps() is true and shouldSaveFinal is exactly true, so
     * null counts as false.
     */
    fun finishMigration(
        shouldSaveFinal: Boolean?,
        context: ReactContext?,
        viewTag: Int?,
        logger: BookmarkHelper.EventLogger?,
        onFlag: XfdfBooleanCallback?
    ) {
        if (hasMigrationStamps() && shouldSaveFinal == true) {
            // runs only once every stamp image has been handled
            if (counter == getStampXfdfs().size) {
                clearStampXfdfs()
                // The count is logged after clearStampXfdfs, so it reflects whatever
                // getMigrationStampCount reports once the list is cleared.
                logger?.log("checkMigrateSignature", "list size need migrate " + getMigrationStampCount())
                onFlag?.onImportFlag(false)

                if (context != null && viewTag != null) {
                    migrateSignatureXfdf(context, viewTag)
                }
            }
        }
    }

    fun clearUrlStamps() = urlStampMap.clear()

    @Suppress("UNUSED_PARAMETER")
    private fun sendStampEvent(
        xfdf: String, annotType: String, remoteId: String, action: String,
        withPrevious: Boolean, isMigration: Boolean,
        context: ReactContext?, viewTag: Int?
    ) {
        val eventMap = Arguments.createMap()
        eventMap.putString("onExportAnnotationCommand", "onExportAnnotationCommand")
        // The action is "modify" when coming from modifyAnnotation.
        eventMap.putString("action", action)
        eventMap.putString("xfdfCommand", xfdf)
        eventMap.putBoolean("isMigrateDataProcess", isMigration)
        eventMap.putString("imageRemoteId", remoteId)
        eventMap.putString("annotationType", annotType)
        // The send runs on an AsyncTask background thread, so the caller returns before the event
        // is delivered. With a null context or view tag the map is built but nothing is sent.
        AsyncTask.execute {
            if (context != null && viewTag != null) {
                sendEventToJs(eventMap, context, viewTag)
            }
        }
    }

    /**
     * Exports only the first annotation of the list through fdfExtract and wraps its xfdf as an
     * "add" command. An empty list or a null document yields null, which callers treat as nothing
     * to send.
     */
    private fun buildStampXfdf(pdfDoc: PDFDoc?, addedAnnotations: ArrayList<Annot>): String? {
        if (addedAnnotations.isNotEmpty() && pdfDoc != null) {
            val annot = addedAnnotations[0]
            val fdf = pdfDoc.fdfExtract(arrayListOf(annot))
            return SyncRecordUtil.toXfdfCommand(fdf.x(), "add")
        }
        return null
    }

    /**
     * When annot.y() is true, f_2.M0 chooses between "signatureCreated" and "imageAdded".
     * Otherwise the name comes from getAnnotTypeName(annot.u()). Any exception yields an empty
     * string instead of propagating.
     */
    fun getStampAnnotationType(annot: Annot): String {
        return try {
            if (annot.y()) {
                if (f_2.M0(annot)) "signatureCreated" else "imageAdded"
            } else getAnnotTypeName(annot.u())
        } catch (e: Exception) { e.printStackTrace(); "" }
    }

    /**
     * Encodes the bitmap as lossless PNG and prefixes "data:image/png;base64,". That prefix is 22
     * characters, the length setStampImageFromDataUrl strips off. NO_WRAP keeps the base64 on one
     * line, so the URL has no line breaks.
     */
    private fun bitmapToBase64DataUrl(bitmap: Bitmap): String {
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        return "data:image/png;base64," + Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP)
    }

    /**
     * Forces an exact measure and layout so the view can be drawn without being attached to a
     * window. A view that has not been laid out reports width 0 and height 0, so it is drawn into
     * a 100 x 100 ARGB_8888 bitmap instead of failing on a zero-sized bitmap.
     */
    private fun bitmapFromView(view: View): Bitmap {
        val width = if (view.width == 0) 100 else view.width
        val height = if (view.height == 0) 100 else view.height
        val convertWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
        val convertHeight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        view.measure(convertWidth, convertHeight)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = android.graphics.Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }

    /**
     * Replaces the whole cache with the given signed urls, skipping keys whose value is null. A
     * null map leaves the cache empty and does not call setImageSignedUrls.
     */
    fun loadImageSignedUrls(imageSignedUrls: ReadableMap?) {
        urlStampMap.clear()
        if (imageSignedUrls != null) {
            val iterator = imageSignedUrls.keySetIterator()
            while (iterator.hasNextKey()) {
                val key = iterator.nextKey()
                val url = imageSignedUrls.getString(key)
                if (url != null) urlStampMap[key] = url
            }
            setImageSignedUrls(urlStampMap)
        }
    }

    /**
     * Embeds the bitmap as a PNG data URL while parsing the xfdf, then serializes the "document"
     * entry of the result and imports it through importLastXfdf. Nothing is imported when parsing
     * yields null, an empty map or no document. annotID, pageNumber and isImporting are not used
     * here.
     */
    private fun applyBitmapStamp(
        bitmap: Bitmap, xfdf: String, annotID: String,
        pageNumber: Int, isImporting: Boolean, collabManager: CollabManager?,
        pdfDoc: PDFDoc?,
        pdfViewCtrl: PDFViewCtrl?
    ) {
        val result = parseStampAnnotations(xfdf, bitmapToBase64DataUrl(bitmap), false)
        if (result != null && result.isNotEmpty()) {
            val document = result["document"] as Document?
            if (document != null) {
                importLastXfdf(documentToString(document), collabManager, pdfViewCtrl, pdfDoc)
            }
        }
    }

    /**
     * Walks the pending stamp xfdfs in order, skipping empty strings. Each one is parsed with an
     * empty image url and handed to importStampEntry, with isMigration passed as its isImporting
     * flag. The image loads finish later in Glide callbacks, and those callbacks advance counter
     * toward getStampXfdfs().size.
     */
    fun importAllStamps(
        isMigration: Boolean,
        pdfViewCtrl: PDFViewCtrl?,
        context: android.content.Context?,
        logger: BookmarkHelper.EventLogger?,
        shouldSaveFinal: Boolean?,
        mDoc: PDFDoc?,
        collabManager: CollabManager?,
        reactContext: ReactContext?,
        viewTag: Int?,
        onFlag: XfdfBooleanCallback?
    ) {
        if (getStampXfdfs().size > 0) {
            logger?.log("importStampsImageSynchonized", "totals" + getStampXfdfs().size)
            val size = getStampXfdfs().size
            for (i in 0 until size) {
                val xfdf = getStampXfdfs()[i]
                if (xfdf.isNotEmpty()) {
                    val results = parseStampAnnotations(xfdf, "", false)
                    if (results != null && results.isNotEmpty()) {
                        importStampEntry(
                            results, isMigration, xfdf,
                            pdfViewCtrl, context, logger, shouldSaveFinal,
                            mDoc, collabManager, reactContext, viewTag, onFlag
                        )
                    }
                }
            }
            // Suggests a garbage collection once every load has been queued; the Glide loads may
            // still be running at this point.
            val runtime = Runtime.getRuntime()
            runtime.gc()
        }
    }

    /**
     * Resolves which image url and key to use for one parsed stamp, then starts the asynchronous
     * load through importUrlStampImage. The parsed map must supply "urlImageStamp", "id" and
     * "pageNumber"; without a url or id, or with an empty page number, nothing is loaded, and then
     * counter does not advance for this entry.
     */
    fun importStampEntry(
        results: HashMap<String, Any>?, isImporting: Boolean, xfdf: String,
        pdfViewCtrl: PDFViewCtrl?,
        context: Context?,
        logger: BookmarkHelper.EventLogger?,
        shouldSaveFinal: Boolean?,
        pdfDoc: PDFDoc?,
        collabManager: CollabManager?,
        reactContext: ReactContext?,
        viewTag: Int?,
        onFlag: XfdfBooleanCallback?
    ) {
        if (results.isNullOrEmpty()) return

        var url = results["urlImageStamp"] as String?
        val customDataJson = results["trn-custom-data"] as String?
        var realKey: String? = null

        // The remote id comes from the "trn-custom-data" JSON parsed with Gson. Without that
        // entry, realKey stays null and the url prefix lookup below is used instead.
        if (customDataJson != null) {
            val trnCustomData = Gson().fromJson(customDataJson, TrnCustomData::class.java)
            realKey = trnCustomData?.remoteId
        }

        // Example: importing with remoteId "r1" and url "u1" only stores urlStampMap["r1"] = "u1"
        // and keeps "u1". When not importing, or when the remote id is empty, the cache is
        // consulted instead, and only if it is non-empty.
        if (isImporting && !realKey.isNullOrEmpty()) {
            // Storing it
            if (url != null && realKey != null) urlStampMap[realKey] = url
        } else {
            if (urlStampMap.isNotEmpty()) {
                if (realKey.isNullOrEmpty()) {
                    val urlIt = url
                    val matched = urlStampMap.entries.find { entry -> urlIt != null && urlIt.startsWith(entry.key) }
                    if (matched != null) {
                        realKey = matched.key
                        url = matched.value
                    }
                } else {
                    // A non-empty cached url replaces the parsed one; otherwise the parsed url is
                    // stored under the remote id for later lookups.
                    val cachedUrl = urlStampMap[realKey]
                    if (!cachedUrl.isNullOrEmpty()) url = cachedUrl
                    else if (url != null) urlStampMap[realKey] = url
                }
            }
        }

        if (url != null) {
            // Html.fromHtml decodes HTML entities left in the url, so "a?x=1&amp;y=2" becomes
            // "a?x=1&y=2" before loading.
            val annotFdfUrl = Html.fromHtml(url).toString()
            val annotID = results["id"] as String?
            val pageNum = results["pageNumber"] as String?

            try {
                // The page text is trimmed of spaces and control characters before toInt, so " 3 "
                // parses as 3. importUrlStampImage then adds 1 to it.
                if (annotID != null && pageNum != null && pageNum.isNotEmpty()) {
                    importUrlStampImage(
                        annotID, pageNum.trim { it <= ' ' }.toInt(), annotFdfUrl,
                        realKey, isImporting, xfdf, pdfViewCtrl, context, shouldSaveFinal, pdfDoc,
                        collabManager, reactContext, viewTag, logger, onFlag
                    )
                }
            } catch (e: PDFNetException) {
                e.printStackTrace()
                logger?.log("(Error) importURLStampImage", e.message ?: "")
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                logger?.log("(Error) importURLStampImage", e.message ?: "")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * When the cache holds a non-empty url for remoteId, the xfdf is rebuilt with that url and
     * sent as a "modify" event, with isSignature passed as the withPrevious flag. Otherwise the
     * original action, xfdf, annotation list and params go out through emitExportAnnotation. When
     * the rebuild or serialization yields null, no event is sent at all.
     */
    fun modifyAnnotation(
        annotType: String,
        params: WritableMap,
        remoteId: String,
        xfdf: String,
        annotList: WritableArray,
        action: String,
        isSignature: Boolean,
        context: ReactContext?,
        viewTag: Int?
    ) {
        val imageData = urlStampMap[remoteId]?.takeIf { it.isNotEmpty() } ?: ""

        if (imageData.isNotEmpty()) {
            // rebuild the xfdf with the cached image url
            val xfdfDoc = buildXfdfDocument(xfdf, imageData, isSignature)
            if (xfdfDoc != null) {
                val strXfdf = documentToString(xfdfDoc)
                if (strXfdf != null) {
                    sendStampEvent(strXfdf, annotType, remoteId, "modify", isSignature, false, context, viewTag)
                }
            }
        } else {
            emitExportAnnotation(action, xfdf, annotList, params, context, viewTag)
        }
    }

    /**
     * Only when h1_2.q returns an annotation whose y() is true does it pass "remoteId" and the
     * value to annot.G. The promise is never settled here, and a view with no document returns at
     * once.
     */
    fun setRemoteId(annotID: String?, pageNumber: Int, remoteId: String?, promise: Promise?, pdfViewCtrl: PDFViewCtrl?) {
        val mDoc = pdfViewCtrl?.doc ?: return
        val annot = h1_2.q(mDoc, annotID, pageNumber)
        if (annot != null) {
            if (annot.y()) {
                annot.G("remoteId", remoteId)
            }
        }
    }

    /**
     * Keeps the annotation, the url cache and the JavaScript side in step. It passes the remote id
     * to annot.G, caches imageUrl under that id and republishes the map, then exports the
     * annotation as xfdf. The xfdf is rebuilt around imageUrl, stored with updateAnnotationXfdf,
     * sent as an event, and the promise is resolved with annotID. The promise is rejected only
     * when buildXfdfDocument returns null; the other null paths return without settling it.
     */
    private fun updateStampAnnotation(
        annotID: String, pageNumber: Int, remoteId: String, xfdf: String?,
        imageUrl: String, action: String, isRemote: Boolean,
        isMigration: Boolean, promise: Promise, pdfViewCtrl: PDFViewCtrl?,
        context: ReactContext?, viewTag: Int?, pdfDoc: PDFDoc?
    ) {
        val mDoc = pdfViewCtrl?.doc ?: return
        val annot = h1_2.q(mDoc, annotID, pageNumber)
            if (annot != null) {
                if (annot.y()) {
                // annotation cache to Stamp URL
                annot.G("remoteId", remoteId)
                urlStampMap[remoteId] = imageUrl
                setImageSignedUrls(urlStampMap)

                val annotList = ArrayList<Annot>()
                annotList.add(annot)

                val annotType = getStampAnnotationType(annot)
                val stampXfdf = buildStampXfdf(pdfDoc, annotList)
                if (stampXfdf != null) {
                    val xfdfDoc = buildXfdfDocument(stampXfdf, imageUrl, isMigration)
                    if (xfdfDoc != null) {
                        val strXfdf = documentToString(xfdfDoc)
                        if (strXfdf != null && strXfdf.isNotEmpty()) {
                            updateAnnotationXfdf(annotID, strXfdf)
                            sendStampEvent(strXfdf, annotType, remoteId, action, isRemote, isMigration, context, viewTag)
                            promise.resolve(annotID)
                        }
                    } else {
                        promise.reject("set Stamp Error")
                    }
                }
            }
        }
    }

    /**
     * Builds an element from the image at origin 0,0 with size f() by e(), then writes it with the
     * writer started on doc. The rectangle from element.a() is stored as the "BBox" entry of the
     * resulting dictionary, which annot.B receives. It returns false only when a PDFNetException
     * interrupts these steps; on success pdfViewCtrl.D5 is called with the annotation and page.
     */
    private fun replaceStampImage(
        image: Image,
        annot: Annot,
        doc: SDFDoc,
        pageNumber: Int,
        pdfViewCtrl: PDFViewCtrl?
    ): Boolean {
        val annotWriter = ElementWriter()
        val builder = ElementBuilder()
        var builderOk = true
        annotWriter.n(doc, true)
        try {
            val element = builder.i(image, 0.0,0.0,image.f().toDouble(),image.e().toDouble())
            annotWriter.P(element)
            val rect = element.a()
            val stampDict = annotWriter.x()
            stampDict.N("BBox", rect.x(), rect.P(), rect.C(), rect.W())
            annot.B(stampDict)
            pdfViewCtrl?.D5(annot, pageNumber)
        } catch (e: PDFNetException) {
            e.printStackTrace()
            builderOk = false
        }
        return builderOk
    }

    /**
     * Draws a light grey box the size of the annotation with the stampPlaceholder drawable centred
     * on it. The box is rendered to a bitmap and installed as the stamp image through
     * replaceStampImage. Nothing happens without a document, a context, an annotation from h1_2.q,
     * or a true annot.y().
     */
    fun showPlaceHolderImage(pdfViewCtrl: PDFViewCtrl?, context: android.content.Context?, annotId: String, pageNumber: Int, stampPlaceholder: Int) {
        val mDoc = pdfViewCtrl?.doc ?: return
        val annot = h1_2.q(mDoc, annotId, pageNumber)
        if (annot != null) {
            if (annot.y()) {
                context?.let { ctx ->
                    val layout = RelativeLayout(ctx)
                    val layoutParams = RelativeLayout.LayoutParams(annot.w().w().toInt(), annot.w().t().toInt())
                    layout.setBackgroundColor(Color.parseColor("#F2F2F7"))

                    // Dimensions that are not positive fall back to 100. Example: a width of 0
                    // from annot.w().w() gives a 100-pixel-wide bitmap.
                    val width = if (annot.w() != null) { if (annot.w().w() > 0) annot.w().w().toInt() else 100} else { 100}
                    val height = if (annot.w() != null) { if (annot.w().t() > 0) annot.w().t().toInt() else 100} else { 100}

                    layout.layout(0, 0, width, height)
                    layout.layoutParams = layoutParams

                    val placeholderImage = AppCompatImageView(ctx)
                    placeholderImage.setImageResource(stampPlaceholder)

                    // The placeholder icon is a fixed 30 x 30 pixels, whatever the stamp size.
                    val lp = RelativeLayout.LayoutParams(30, 30)
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT)
                    placeholderImage.layoutParams = lp
                    layout.addView(placeholderImage)

                    // render the placeholder layout into a bitmap
                    val bitmap = bitmapFromView(layout)
                    try {
                        // InterruptedException is the only exception caught here; PDFNetException
                        // reaches the caller, and onLoadFailed callers catch it.
                        val image = Image.b(mDoc.W0(), bitmap)
                        val doc = mDoc.W0()
                        replaceStampImage(image, annot, doc, pageNumber, pdfViewCtrl)
                        pdfViewCtrl.D5(annot, pageNumber)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Loads imageUrl through Glide and, once it arrives, draws it into the annotation's
     * appearance, settling the promise in the callback rather than before returning. The writer,
     * builder and annotation are prepared before the load starts and captured by the callback.
     * Without a view or context, nothing is loaded and the promise is never settled.
     */
    fun setStampImageData(
        annotID: String?, pageNumber: Int, imageUrl: String?, promise: Promise,
        pdfViewCtrl: PDFViewCtrl?, context: android.content.Context?,
        logger: BookmarkHelper.EventLogger?
    ) {
        logger?.log("setStampImageData", "addNewImageStamp")
        val annotWriter = ElementWriter()
        val builder = ElementBuilder()
        if (pdfViewCtrl != null) {
            annotWriter.n(pdfViewCtrl.doc.W0(), true)
            val annot = h1_2.q(pdfViewCtrl.doc, annotID, pageNumber)
            context?.let { ctx ->
                Glide.with(ctx)
                    .asBitmap()
                    .load(imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(object : CustomTarget<Bitmap?>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap?>?
                        ) {
                            try {
                                val image = Image.b(pdfViewCtrl.doc.W0(), resource)
                                val imageWidth = image.f()
                                val imageHeight = image.e()

                                val element = builder.i(image, 0.0,0.0,imageWidth.toDouble(), imageHeight.toDouble())

                                annotWriter.P(element)

                                var rect = element.a()
                                var stampDict = annotWriter.x()
                                stampDict.N("BBox", rect.x(), rect.P(), rect.C(), rect.W())
                                // An annotation missing at lookup time rejects the promise after
                                // the image has already been built. When present, D5 and G5(true)
                                // are called on the view after annot.B, and then the promise is
                                // resolved.
                                if (annot != null) {
                                    annot.B(stampDict)
                                    pdfViewCtrl.D5(annot, pageNumber)
                                    pdfViewCtrl.G5(true)
                                    promise.resolve(annotID)
                                } else {
                                    promise.reject("setStampData Error")
                                }

                            } catch (e: PDFNetException) {
                                e.printStackTrace()
                                promise.reject("setStampData Error")
                            } catch (e: InterruptedException) {
                                e.printStackTrace()
                                promise.reject("setStampData Error")
                            }
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }

                        // A failed download still gives the stamp a visible placeholder before the
                        // promise is rejected.
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            try {
                                if (annotID != null) {
                                    showPlaceHolderImage(pdfViewCtrl, ctx, annotID, pageNumber, DrawableIds.stampPlaceholder)
                                }
                            } catch (e: PDFNetException) {
                                e.printStackTrace()
                            }
                            promise.reject("setStampData Error")
                        }
                    })
            }

        }
    }

    /**
     * Decodes the base64 image, installs it in the annotation, and, if that succeeds, runs
     * updateStampAnnotation. stampImageDataUrl is what gets cached and embedded in the exported
     * xfdf.
     */
    fun setStampImageFromDataUrl(
        annotationId: String, pageNumber: Int, stampImageDataUrl: String,
        remoteId: String, xfdfCommand: String, uriStampImage: String,
        action: String, isRemote: Boolean,
        isMigration: Boolean, promise: Promise, pdfViewCtrl: PDFViewCtrl?,
        context: ReactContext?, viewTag: Int?, pdfDoc: PDFDoc?
    ) {
        if (pdfViewCtrl != null) {
            val mDoc = pdfViewCtrl.doc ?: return
            val annot = h1_2.q(mDoc, annotationId, pageNumber)

            // Drops the 22-character "data:image/png;base64," prefix; a shorter string throws
            // StringIndexOutOfBoundsException. The image comes from uriStampImage, not from
            // stampImageDataUrl.
            val dataUrl = uriStampImage.substring(22) // [data:image/png;base64,]22

            val byteArr = Base64.decode(dataUrl, Base64.NO_WRAP)
            // decodeByteArray returns null for bytes that are not a decodable image.
            val bitmap = BitmapFactory.decodeByteArray(byteArr, 0, byteArr.size)

            if (annot != null) {
                try {
                    val image = Image.b(mDoc.W0(), bitmap)
                    val doc = mDoc.W0()
                    val successReplace = replaceStampImage(image, annot, doc, pageNumber, pdfViewCtrl)
                    pdfViewCtrl.D5(annot, pageNumber)
                    // After a successful replacement, updateStampAnnotation runs first, and then
                    // this line resolves or rejects the same promise with the replacement result.
                    if (successReplace) {
                        updateStampAnnotation(
                            annotationId, pageNumber, remoteId, xfdfCommand,
                            stampImageDataUrl, action, isRemote, isMigration, promise, pdfViewCtrl,
                            context, viewTag, pdfDoc
                        )
                    }
                    if (successReplace) promise.resolve(annotationId) else promise.reject("setStampData Error")
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                    promise.reject("setStampData Error")
                }
            }
        }
    }

    /**
     * Import the image url stamps
     */
    private fun importUrlStampImage(
        id: String, currentPage: Int, imageUrl: String,
        realKey: String?, isImporting: Boolean, xfdf: String, pdfViewCtrl: PDFViewCtrl?,
        context: android.content.Context?,
        shouldSaveFinal: Boolean?,
        mDoc: PDFDoc?,
        collabManager: CollabManager?,
        reactContext: ReactContext?,
        viewTag: Int?,
        logger: BookmarkHelper.EventLogger?,
        onFlag: XfdfBooleanCallback?
    ) {
        // Returns before any load when the view, its document or its W0() is missing; counter then
        // stays unchanged for this stamp.
        if (pdfViewCtrl == null || pdfViewCtrl.doc == null || pdfViewCtrl.doc.W0() == null) return

        // Adds one to the parsed page: a stored page of 0 is looked up as page 1, and the same
        // value goes to importBitmapStamp and showPlaceHolderImage.
        val pageNum = currentPage + 1 // start with 1
        val annotWriter = ElementWriter()
        val builder = ElementBuilder()
        annotWriter.n(pdfViewCtrl.doc.W0(), true)

        context?.let { ctx ->
            Glide.with(ctx)
                .asBitmap()
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .into(object : CustomTarget<Bitmap?>() {
                    override fun onResourceReady(
                        bitmap: Bitmap,
                        transition: Transition<in Bitmap?>?
                    ) {
                        // The counter advances before any image work, so a stamp counts toward
                        // finishMigration even if writing the image later throws.
                        counter += 1
                        // finishes the migration once the counter reaches the list size
                        finishMigration(shouldSaveFinal, reactContext, viewTag, logger, onFlag)
                        // When importing, the bitmap goes through applyBitmapStamp to re-import
                        // the xfdf with an embedded image. Otherwise the image is written into an
                        // existing annotation.
                        if (isImporting) {
                            importBitmapStamp(bitmap, xfdf, id, pageNum, isImporting, collabManager, mDoc, pdfViewCtrl)
                        } else {
                            if (pdfViewCtrl.doc != null) {
                                var annot = h1_2.q(pdfViewCtrl.doc, id, pageNum)
                                var isNewAnnot = false
                                // If h1_2.q finds nothing, the xfdf is applied to the document
                                // first and the lookup retried. The annotation then counts as new,
                                // so the xfdf is imported again afterwards with the bitmap
                                // embedded.
                                if (annot == null) {
                                    applyXfdfToDoc(pdfViewCtrl, mDoc, xfdf, false)
                                    annot = h1_2.q(pdfViewCtrl.doc, id, pageNum)
                                    isNewAnnot = true
                                }
                                try {
                                    // An existing "remoteId" custom data value is kept; realKey is
                                    // passed to annot.G only when that value is null or annot.y()
                                    // is false.
                                    val key = if (annot != null) {
                                        if (annot.y()) { annot?.getCustomData("remoteId") } else { null }
                                    } else { null }

                                    val image = Image.b(pdfViewCtrl.doc.W0(), bitmap)
                                    val imageWidth = image.f()
                                    val imageHeight = image.e()
                                    val element = builder.i(image, 0.0,0.0,imageWidth.toDouble(), imageHeight.toDouble())

                                    annotWriter.P(element)

                                    var rect = element.a()
                                    val stampDict = annotWriter.x()
                                    stampDict.N("BBox", rect.x(), rect.P(), rect.C(), rect.W())
                                    if (annot != null) {
                                        annot.B(stampDict)
                                        if (key == null) {
                                            annot?.G("remoteId", realKey)
                                        }
                                        pdfViewCtrl.D5(annot, pageNum)
                                    }
                                    if (isNewAnnot) {
                                        importBitmapStamp(bitmap, xfdf, id, pageNum, false, collabManager, mDoc, pdfViewCtrl)
                                    }

                                } catch (e: PDFNetException) {
                                    e.printStackTrace()
                                } catch (e: InterruptedException) {
                                    e.printStackTrace()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}

                    // Failures advance counter exactly like successes, so one broken url cannot
                    // keep finishMigration from reaching the list size. The stamp then gets the
                    // placeholder image.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        counter += 1
                        finishMigration(shouldSaveFinal, reactContext, viewTag, logger, onFlag)
                        try {
                            showPlaceHolderImage(pdfViewCtrl, ctx, id, pageNum, DrawableIds.stampPlaceholder)
                        } catch (e: PDFNetException) {
                            e.printStackTrace()
                        }
                    }
                })
        }
    }
}
