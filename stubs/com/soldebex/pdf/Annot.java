/* Stand-in for the PDF engine (com.soldebex), which can't be had here: an annotation of a document. */
package com.soldebex.pdf;

public class Annot {
}
