package com.drasanex.InitWithLinearized;

import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.soldebex.pdf.Convert;
import com.soldebex.pdf.PDFDoc;
import com.soldebex.sdf.SDFDoc;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class InitWithLinearized extends ReactContextBaseJavaModule {
    public InitWithLinearized(ReactApplicationContext context) {
        super(context);
    }

    @NonNull
    @Override
    public String getName() {
        return "InitWithLinearized";
    }

    @ReactMethod
    public void create(String fileName, String password, Promise myPromise) {
        try {
            // our file path
            String filepath = this.getPath(fileName);

            String fileType = "";
            // doc starts as an empty document so the conversion branch has a target; the pdf
            // branch replaces it with one opened from the file.
            PDFDoc doc = new PDFDoc();

            // Getting the extension
            int index = filepath.lastIndexOf('.');
            // index > 0 ignores a dot in first position, so a name without a dot or starting with
            // one leaves fileType empty and goes to conversion. The comparison is case-sensitive,
            // so "PDF" is converted too.
            if (index > 0) {
                fileType = filepath.substring(index + 1);
            }

            // Check if the pdf or any other file we must
            // convert it to pdf
            if (fileType.equals("pdf")) {
                // Open our doc
                doc = new PDFDoc(filepath);
            } else {
                // convert our doc to pdf type
                Convert.c(doc, filepath);
            }

            if (doc.i1()) {
                // Check the password are correct
                if (!doc.d1(password)) {
                    myPromise.resolve(filepath);
                    return;
                } else {
                    // Unlock Document
                    doc.w1();
                }
            }

            if (doc.j1()) {
                // doc is already linearized
                myPromise.resolve(filepath);
            } else {
                // make the file linearized for quicker
                // displays
                doc.save(filepath, new SDFDoc.SaveMode[]{SDFDoc.SaveMode.LINEARIZED}, null);

                myPromise.resolve(filepath);
            }
        } catch (Exception error) {
            // Any failure in copying, opening, converting or saving rejects the promise with that
            // exception.
            myPromise.reject(error);
        }
    }

    /**
     * Copies the content behind a URI into the cache dir and returns the copy's absolute path. If
     * the resolver gives no cursor or no stream, the input string is returned unchanged.
     */
    public String getPath(String uri) throws IOException {
        Uri uris = Uri.parse(uri);
        Cursor returnCursor = getReactApplicationContext().getContentResolver()
                .query(uris, null, null, null, null);

        if (returnCursor == null) {
            return uri;
        }

        /*
         * Get the column indexes of the data in the Cursor,
         * * move to the first row in the Cursor and
         * * get the display name.
         * */
        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        returnCursor.moveToFirst();
        String name = (returnCursor.getString(nameIndex));
        returnCursor.close();

        // A name without a dot gives no extension.
        String fileType = name.lastIndexOf(".") < 0 ? "" : name.substring(name.lastIndexOf("."));

        // createTempFile adds its own random part after "temp", and the UUID in the suffix adds
        // another, so calls never share a file.
        File file = File.createTempFile(
                "temp",
                UUID.randomUUID().toString() + "." + fileType,
                getReactApplicationContext().getCacheDir()
        );

        // Removal happens only when the VM exits normally.
        file.deleteOnExit();

        InputStream inputStream = getReactApplicationContext().getContentResolver()
                .openInputStream(uris);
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
