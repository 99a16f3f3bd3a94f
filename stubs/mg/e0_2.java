/* Stand-in for the PDF engine's viewer tab host of the other version: d0_2 with its current viewer control (z5). */
package mg;

import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.controls.d0_2;
import com.soldebex.pdf.controls.w_2;

public class e0_2 extends d0_2 {
    protected PDFViewCtrl z5() {
        w_2 tab = j2();
        return tab != null ? tab.Z2() : null;
    }
}
