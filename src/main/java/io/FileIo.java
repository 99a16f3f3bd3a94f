/*
 * Routes the collaboration file work through Apache Commons IO: each method hands its arguments
 * straight on and lets an IOException reach the caller.
 */
package io;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * File helpers for the collaboration files.
 */
public final class FileIo {

    private FileIo() {
    }

    /** Deletes the directory and everything in it. */
    public static void deleteDirectory(File dir) throws IOException {
        FileUtils.deleteDirectory(dir);
    }

    public static void writeText(File file, String text, Charset charset) throws IOException {
        // writeStringToFile creates missing parent folders and replaces any old content.
        FileUtils.writeStringToFile(file, text, charset);
    }

    public static String readText(File file, Charset charset) throws IOException {
        return FileUtils.readFileToString(file, charset);
    }
}
