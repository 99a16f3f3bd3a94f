/* Stand-in for the PDF engine's search result / navigation target (a page). */
package com.soldebex.pdf.model;

public class h_2 {
    public final int pageNumber;

    public h_2(int pageNumber) {
        this.pageNumber = pageNumber;
    }
}
