/* Stand-in for the PDF engine's collaboration manager, which can't be had here: it brings XFDF commands into the document it serves. */
package collab;

import com.soldebex.common.PDFNetException;
import com.soldebex.pdf.PDFDoc;

public class CollabManager implements sync.SyncFinishedListener {
    private final PDFDoc doc;

    public CollabManager(PDFDoc doc) {
        this.doc = doc;
    }

    /** Imports an XFDF command (add, modify, delete) into the document. */
    public void importXfdfCommand(String xfdf) throws PDFNetException {
        doc.n1(xfdf, null);
    }

    /** Applies an XFDF command to the document; isLocal tells whether it came from this user. */
    public void applyXfdfCommand(String xfdf, boolean isLocal) throws PDFNetException {
        doc.n1(xfdf, null);
    }

    // ---- the annotation layer ----

    /** A sync has finished; the stand-in keeps nothing pending, so there is nothing to go on with. */
    @Override
    public void onSyncFinished() {
    }
}
