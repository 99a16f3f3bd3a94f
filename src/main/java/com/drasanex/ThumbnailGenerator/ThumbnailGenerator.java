/*
 * Makes a JPEG thumbnail of the first page of a document and returns it as a FileProvider URI.
 * generate first copies a content URI into the cache with getPath. A non-PDF is converted into a
 * linearized temporary PDF, and getParcelFileDescriptor then opens the chosen file for reading.
 * GenerateThumbnailImage renders page 0 with Pdfium, scaled to fit 500 x 500 over a white
 * background, and writes it as a cache JPEG. It closes the document and the descriptor on every
 * path.
 */
package com.drasanex.ThumbnailGenerator;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableNativeMap;
import com.soldebex.pdf.Convert;
import com.soldebex.pdf.PDFDoc;
import com.soldebex.sdf.SDFDoc;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class ThumbnailGenerator extends ReactContextBaseJavaModule {

    public ThumbnailGenerator(ReactApplicationContext context) {
        super(context);
    }

    @NonNull
    @Override
    public String getName() {
        return "ThumbnailGenerator";
    }

    /**
     * Opening depends on the scheme: "content" and "file" URIs go through the content resolver
     * read-only, and a bare absolute path such as /data/x/temp1.pdf is opened directly. Anything
     * else yields null.
     */
    private ParcelFileDescriptor getParcelFileDescriptor(String uri) throws FileNotFoundException {
        Uri fileUri = Uri.parse(uri);

        if ("content".equals(fileUri.getScheme()) || "file".equals(fileUri.getScheme())) {
            return getReactApplicationContext()
                    .getContentResolver()
                    .openFileDescriptor(fileUri, "r");
        } else if (uri.startsWith("/")) {
            return ParcelFileDescriptor.open(new File(uri), ParcelFileDescriptor.MODE_READ_ONLY);
        } else {
            return null;
        }
    }


    @ReactMethod
    public void generate(String filepath, String password, String fileType, Promise myPromise) {
        try {
            // A content URI becomes the absolute path of a cache copy; input the resolver can't
            // query comes back unchanged.
            String uri = getPath(filepath);

            File thumbPdf = File.createTempFile(
                    "temp",
                    ".pdf",
                    getReactApplicationContext().getCacheDir()
            );

            // The check is a substring test, so both "pdf" and "application/pdf" skip conversion,
            // and for a PDF the caller's filepath is passed on as given. Any other type is
            // converted into thumbPdf, and that path replaces filepath.
            if (!fileType.contains("pdf")) {
                /**
                 * Convert our file to PDF type and save it linearized
                 * **/
                // convert our doc to pdf type,
                PDFDoc doc = new PDFDoc();
                Convert.c(doc, uri);

                // make the file linearized for quicker
                // displays
                doc.save(
                        thumbPdf.getAbsolutePath(),
                        new SDFDoc.SaveMode[]{SDFDoc.SaveMode.LINEARIZED},
                        null
                );
                // The converted PDF is closed once saved, so Pdfium opens a finished file on disk.
                doc.close();

                filepath = thumbPdf.getAbsolutePath();
            }

            myPromise.resolve(
                this.GenerateThumbnailImage(
                    this.getParcelFileDescriptor(filepath),
                    password
                )
            );
        } catch (Exception error) {
            myPromise.reject(error);
        }
    }


    /**
     * Pdfium opens the descriptor with the given password and renders only page 0, at its size in
     * points. The result is returned in a map whose "uri" entry holds a content URI for the JPEG.
     * The finally block closes the document and the descriptor whether this succeeds or throws.
     */
    private WritableNativeMap GenerateThumbnailImage(
            ParcelFileDescriptor fileDescriptor,
            String password
    ) throws IOException {
        PdfiumCore pdfiumCore = new PdfiumCore(getReactApplicationContext());
        PdfDocument pdfDocument = null;
        try {
            pdfDocument = pdfiumCore.newDocument(fileDescriptor, password);

            // Page 0 is opened before its size is read and before it is rendered.
            pdfiumCore.openPage(pdfDocument, 0);
            int width = pdfiumCore.getPageWidthPoint(pdfDocument, 0);
            int height = pdfiumCore.getPageHeightPoint(pdfDocument, 0);
            // The page is scaled down to fit 500 x 500, keeping its aspect ratio: 612 x 792
            // becomes 386 x 500.
            int maxWidth = 500, maxHeight = 500;
            // Only larger pages shrink: 1000 x 200 becomes 500 x 100 in the first step, and 300 x
            // 400 is kept as it is.
            if (width > maxWidth) {
                height = height * maxWidth / width;
                width = maxWidth;
            }
            if (height > maxHeight) {
                width = width * maxHeight / height;
                height = maxHeight;
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            pdfiumCore.renderPageBitmap(pdfDocument, bitmap, 0, 0, 0, width, height);

            // JPEG stores no alpha, so the render is drawn over an opaque white copy and
            // transparent areas come out white.
            Bitmap whiteBackgroundBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            whiteBackgroundBitmap.eraseColor(Color.WHITE); // Set the background color to white

            Canvas canvas = new Canvas(whiteBackgroundBitmap);
            canvas.drawBitmap(bitmap, 0, 0, null);

            // Recycle the old bitmap to free up memory
            bitmap.recycle();

            File thumbImage = File.createTempFile(
                    "pdf-thumb",
                    ".jpg",
                    getReactApplicationContext().getCacheDir()
            );

            // createTempFile has already created an empty file, so this delete always runs, and
            // the FileOutputStream below recreates it under the same unique name.
            if (thumbImage.exists()) {
                thumbImage.delete();
            }

            OutputStream outputStream = new FileOutputStream(thumbImage);
            // Quality 80 on the 0 to 100 scale of Bitmap.compress.
            whiteBackgroundBitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
            whiteBackgroundBitmap.recycle();
            outputStream.flush();
            outputStream.close();

            WritableNativeMap info = new WritableNativeMap();
            // The authority must match a FileProvider declared by the app whose paths include the
            // cache directory, or this call throws.
            Uri uri = FileProvider.getUriForFile(
                getReactApplicationContext(),
                "com.drasanex.fileprovider",
                thumbImage
            );

            info.putString("uri", uri.toString());

            return info;
        } catch (Exception error) {
            throw error;
        } finally {
            if (pdfDocument != null) {
                pdfiumCore.closeDocument(pdfDocument);
            }
            if (fileDescriptor != null) {
                fileDescriptor.close();
            }
        }
    }


    /**
     * The display name becomes the suffix of the temp name, e.g. "report.docx" gives something
     * like temp123report.docx, so Convert still sees the extension. A null cursor or a null input
     * stream returns the input string unchanged; otherwise the absolute path of the cache copy is
     * returned.
     */
    public String getPath(String uri) throws IOException {
        Uri uris = Uri.parse(uri);
        Cursor returnCursor = getReactApplicationContext().getContentResolver().query(uris, null, null, null, null);

        if (returnCursor == null) {
            return uri;
        }

        /*
         * Get the column indexes of the data in the Cursor,
         * move to the first row in the Cursor and
         * get the display name.
         */
        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        returnCursor.moveToFirst();
        String displayName = (returnCursor.getString(nameIndex));
        returnCursor.close();

        File file = File.createTempFile("temp", displayName, getReactApplicationContext().getCacheDir());
        file.deleteOnExit();
        InputStream inputStream = getReactApplicationContext().getContentResolver().openInputStream(uris);
        if (inputStream != null) {
            try (BufferedSource sourceStream = Okio.buffer(Okio.source(inputStream));
                 BufferedSink outputStream = Okio.buffer(Okio.sink((file)))) {
                outputStream.writeAll(sourceStream);
            }
            String path = file.getAbsolutePath();
            return path;
        }
        return uri;
    }
}
