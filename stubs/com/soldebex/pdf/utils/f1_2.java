/* Stand-in for the PDF engine (com.soldebex), which can't be had here: its general helpers, under the names the code calls. */
package com.soldebex.pdf.utils;

import java.io.Closeable;
import java.io.IOException;

public class f1_2 {
    /** Whether the string is null or empty. */
    public static boolean M1(String s) {
        return s == null || s.isEmpty();
    }

    /** Closes the stream, if any, ignoring errors. */
    public static void w(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
