/* Stand-in for the PDF engine's page-insert task settings: the kind of payload inserted. */
package com.soldebex.pdf.controls;

public class l0_2 {
    public enum c_2 {
        PDF_PAGE
    }
}
