/* Stand-in for the PDF engine (com.soldebex), which can't be had here: writes elements into a new form object (an appearance). */
package com.soldebex.pdf;

import com.soldebex.sdf.SDFDoc;

public class ElementWriter {
    private Obj form;

    /** Starts a new form object of the document (compress: whether its stream is compressed). */
    public void n(SDFDoc doc, boolean compress) {
        form = new Obj(0);
    }

    /** Writes a placed element; the form shows the last image written. */
    public void P(Element element) {
        form.image = element.image;
    }

    /** Ends the form object and gives it. */
    public Obj x() {
        Obj done = form;
        form = null;
        return done;
    }
}
