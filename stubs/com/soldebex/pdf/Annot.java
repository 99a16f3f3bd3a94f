/* Stand-in for the PDF engine's annotation (the viewer only passes it on). */
package com.soldebex.pdf;

public class Annot {
}
