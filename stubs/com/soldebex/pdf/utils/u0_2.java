/*
 * Stand-in for the PDF engine's signature store: a signature made from an image becomes a PNG in
 * the app's signatures folder; d gives its path (null when the image can't be read), m lists them, g deletes one.
 */
package com.soldebex.pdf.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class u0_2 {
    private static final u0_2 INSTANCE = new u0_2();

    public static u0_2 i() {
        return INSTANCE;
    }

    public String d(Context context, Uri image, int flags) {
        try (InputStream in = context.getContentResolver().openInputStream(image)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) return null;
            File folder = new File(context.getFilesDir(), "signatures");
            if (!folder.exists() && !folder.mkdirs()) return null;
            File file = new File(folder, "signature_" + System.nanoTime() + ".png");
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file.getPath();
        } catch (Exception ex) {
            return null;
        }
    }

    // ---- the annotation layer: the saved signatures ----

    /** The saved signatures' files, or null when there is no folder. */
    public File[] m(Context context) {
        return new File(context.getFilesDir(), "signatures").listFiles();
    }

    /** Deletes the saved signature at path. */
    public void g(Context context, String path) {
        new File(path).delete();
    }
}
