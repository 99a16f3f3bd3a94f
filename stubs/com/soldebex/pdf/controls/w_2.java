/*
 * Stand-in for the PDF engine's document tab fragment: opens the PDF at its path into a PDFDoc
 * and shows it in a PDFViewCtrl; G2 gives the page bookmarks of the document.
 */
package com.soldebex.pdf.controls;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import com.soldebex.pdf.PDFDoc;
import com.soldebex.pdf.PDFViewCtrl;

import pagebookmarks.PageBookmarks;

public class w_2 extends Fragment {
    private static final String ARG_PATH = "path";
    private PDFViewCtrl pdfViewCtrl;
    private final MutableLiveData<PageBookmarks> pageBookmarks = new MutableLiveData<>();

    static w_2 newInstance(String path) {
        w_2 tab = new w_2();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        tab.setArguments(args);
        return tab;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pdfViewCtrl = new PDFViewCtrl(requireContext());
        try {
            pdfViewCtrl.setDoc(new PDFDoc(requireArguments().getString(ARG_PATH)));
        } catch (Exception ex) {
            com.soldebex.pdf.utils.c_2.k().F(ex);
        }
        return pdfViewCtrl;
    }

    public PDFViewCtrl Z2() {
        return pdfViewCtrl;
    }

    /** Read-only: the document can't be written. */
    public boolean y4() {
        return pdfViewCtrl == null || pdfViewCtrl.getToolManager().isReadOnly();
    }

    /** The page bookmarks, brought up to date with the document. */
    public MutableLiveData<PageBookmarks> G2() {
        pageBookmarks.setValue(pdfViewCtrl != null && pdfViewCtrl.getDoc() != null
                ? PageBookmarks.of(getContext(), pdfViewCtrl) : null);
        return pageBookmarks;
    }

    /** Leaves the current tool and closes the search and annotation toolbars. */
    public void F5(boolean closeSearch, boolean closeTool, boolean closeToolbar) {
    }

    /** Closes an open quick menu. */
    public void X6() {
    }

    /** Whether the navigation list is docked beside the document (never in the stand-in). */
    public boolean o4() {
        return false;
    }

    /** Hides the docked navigation list. */
    public void e2() {
    }

    /** Redraws the document after page changes. */
    public void w5() {
        if (pdfViewCtrl != null) pdfViewCtrl.invalidate();
    }
}
