/* Stand-in for the PDF engine (com.soldebex), which can't be had here: the engine's checked exception. */
package com.soldebex.common;

public class PDFNetException extends Exception {
    public PDFNetException(String message) {
        super(message);
    }

    public PDFNetException(String message, Throwable cause) {
        super(message, cause);
    }
}
