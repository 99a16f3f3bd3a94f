/*
 * Recovers a PDF that is stored inside a MIME-style text file and replaces that file with the
 * decoded bytes. recoverPDFFile checks the "uri" entry of the map, then hands the path to
 * modifyPdfFile, which does the work on its own single-thread executor. The file is read line by
 * line, and every line after the "Content-Transfer-Encoding: base64" header passes through
 * decodeAndWrite into a ".tmp" sibling. That sibling then takes the original's place, and a
 * ResultCallback turns the outcome into a resolved or rejected promise.
 */
package com.drasanex.PDFRecoveryService;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PDFRecoveryService extends ReactContextBaseJavaModule {

    public PDFRecoveryService(ReactApplicationContext context) {
        super(context);
    }

    @NonNull
    @Override
    public String getName() {
        return "PDFRecoveryService";
    }

    @ReactMethod
    public void recoverPDFFile(ReadableMap params, Promise myPromise) {
        if (params == null) {
            myPromise.reject(new Throwable("ReadableMap is null"));
            return;
        }

        // A missing key and a null value for "uri" both end in the same rejection below.
        String uri = null;
        if (params.hasKey("uri")) {
            uri = params.getString("uri");
        }

        if (uri == null) {
            myPromise.reject(new Throwable("URI not specified"));
            return;
        }

        // The promise is settled only from this callback, after the background task ends: true
        // resolves with null and false rejects with a fixed message.
        modifyPdfFile(uri, (success) -> {
            if (success) {
                myPromise.resolve(null);
            } else
                myPromise.reject("can not convert file ");
        });
    }


    private void modifyPdfFile(String filePath
            , ResultCallback callback) {
        // Each call creates its own single-thread executor, and the task shuts it down on both of
        // its exit paths.
        ExecutorService executor = Executors.newSingleThreadExecutor();

        executor.submit(() -> {
            boolean result = false;
            File inputFile = new File(filePath);

            if (!inputFile.exists()) {
                // if the file is not exist
                // there is nothing we can do
                new Handler(Looper.getMainLooper()).post(() -> callback.onResult(false));
                executor.shutdown();
                return;
            }

            // The output goes next to the input with ".tmp" appended, e.g. /x/a.pdf becomes
            // /x/a.pdf.tmp, so the original stays untouched until the swap.
            File tempFile = new File(inputFile.getAbsolutePath() + ".tmp");

            // set once the decoded data has been fully written and its stream closed
            boolean decoded = false;

            try (BufferedReader reader = new BufferedReader(new FileReader(inputFile))) {
                try (BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(tempFile))) {

                    String line;

                    // The header line itself and every line before it are skipped; once it has
                    // been seen, every later line is treated as base64 data.
                    boolean decode = false;

                    while ((line = reader.readLine()) != null) {
                        if (decode) {
                            // we are in the binary data section, decode the data
                            decodeAndWrite(line, outputStream);
                            continue;
                        } else if (line.contains("Content-Transfer-Encoding: base64")) {
                            decode = true;
                        }
                    }
                    outputStream.flush();
                }
                // Reached only when both streams closed without an IOException, so the temp file
                // is complete before the swap; a file with no base64 body decodes to nothing and
                // is left as it was.
                decoded = tempFile.length() > 0;
            } catch (IOException e) {
                e.printStackTrace();
                decoded = false;
            } finally {
                if (decoded) {
                    // Delete the original file and rename the temporary file
                    try {
                        // The rename is tried only after the delete succeeds, and result becomes
                        // true only if both succeed.
                        if (inputFile.delete() && tempFile.renameTo(inputFile)) {
                            result = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The callback here runs on the executor's thread, while the missing-file case
                // above posts it to the main looper.
                callback.onResult(result);
                executor.shutdown();  // Make sure to shutdown the executor service
            }
        });

    }

    /**
     * Line breaks, then the marker string, then every remaining hyphen are removed before
     * decoding. On API 26 and above java.util.Base64 is used, and on older versions
     * android.util.Base64. For example "QUJD" decodes to the three bytes "ABC", and a line that
     * ends up empty writes nothing.
     */
    private void decodeAndWrite(String line, OutputStream writer) throws IOException {
        String base64Data = line.replace("\r\n", "")
                .replace("\n", "")
                .replace("\r", ""
                ).replace(
                        "---------314159265358979323846"
                        , ""
                )
                .replace("-", "");


        byte[] decodedLine;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            decodedLine = Base64.getDecoder().decode(base64Data);
        } else {
            decodedLine = android.util.Base64.decode(base64Data, android.util.Base64.DEFAULT);
        }


        if (writer != null && decodedLine.length > 0) {
            writer.write(decodedLine);
        }

    }


    public interface ResultCallback {
        void onResult(boolean success);
    }
}
