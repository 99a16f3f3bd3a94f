package pagelabel;

import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.utils.c_2;


/**
 * Writes page labels into the viewer's document.
 */
public class PageLabelHelper {
    /**
     * Labels the settings' pages; the pages after them go on with plain numbers. Returns false
     * when the range is not in the document or the labels can't be written.
     */
    public static boolean applyPageLabel(PDFViewCtrl ctrl, PageLabelSettings settings) {
        if (ctrl == null || ctrl.getDoc() == null || settings == null) {
            return false;
        }
        ctrl.Y1(true);
        try {
            return ctrl.getDoc().setPageLabels(settings.fromPage, settings.toPage, settings.style, settings.prefix, settings.startNumber);
        } catch (Exception e) {
            c_2.k().F(e);
            return false;
        } finally {
            ctrl.e2();
        }
    }
}
