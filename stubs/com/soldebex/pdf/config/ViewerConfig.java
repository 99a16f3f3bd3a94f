/* Stand-in for the PDF engine's viewer settings (all on by default; no hidden filters or options). */
package com.soldebex.pdf.config;

public class ViewerConfig {
    public boolean y1() { return true; }      // outline editing
    public boolean t2() { return true; }      // bookmark editing
    public boolean s2() { return true; }      // bookmark creation
    public boolean o1() { return false; }     // bookmarks sorted by page
    public int m1() { return 0; }             // bookmark editing mode
    public boolean o2() { return false; }     // thumbnails open in edit mode
    public int[] U0() { return null; }        // hidden thumbnail filters
    public String[] T0() { return null; }     // hidden page edit options
    public boolean Z1() { return true; }      // outline tab shown
    public boolean K1() { return true; }      // annotations tab shown
    public boolean l2() { return true; }      // bookmarks tab shown
}
