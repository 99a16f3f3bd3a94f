/* Stand-in for the PDF engine's page iterator: a position (1-based page number) in a document's pages. */
package com.soldebex.pdf;

public class PageIterator {
    final int pageNumber;

    PageIterator(int pageNumber) {
        this.pageNumber = pageNumber;
    }
}
