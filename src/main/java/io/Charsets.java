package io;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The character sets used for the collaboration files.
 */
public final class Charsets {
    public static final Charset UTF_8 = StandardCharsets.UTF_8;

    private Charsets() {
    }
}
