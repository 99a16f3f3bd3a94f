// Stand-in for the PDF engine's page-number dialog: it asks for a page number of the viewer's
// document and hands a valid one to the listener.
package com.soldebex.pdf.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

import com.soldebex.pdf.PDFViewCtrl;

public class r_2 {
    private final Context context;
    private final PDFViewCtrl ctrl;
    private final f_2 listener;

    public r_2(Context context, PDFViewCtrl ctrl, f_2 listener) {
        this.context = context;
        this.ctrl = ctrl;
        this.listener = listener;
    }

    public void e(int titleRes, int hintRes, String initial) {
        EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setHint(hintRes);
        input.setText(initial);
        new AlertDialog.Builder(context)
                .setTitle(titleRes)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    try {
                        int page = Integer.parseInt(input.getText().toString().trim());
                        if (page >= 1 && page <= ctrl.getPageCount()) {
                            listener.a(page);
                        }
                    } catch (Exception ignored) {
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public interface f_2 {
        void a(int pageNumber);
    }
}
