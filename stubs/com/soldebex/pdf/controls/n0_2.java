/*
 * Stand-in for the PDF engine's page thumbnails dialog: lists the document's pages (one line a
 * page, the current one marked) under its title. The listeners hear of exports (t_2), of its
 * closing (v_2) and of changes refused on a read-only document (u_2).
 */
package com.soldebex.pdf.controls;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.soldebex.pdf.PDFViewCtrl;

import app.R;

public class n0_2 extends DialogFragment implements l0_2.a_2 {
    protected PDFViewCtrl pdfViewCtrl;
    protected String title;
    protected int position;
    protected t_2 exportListener;
    protected v_2 dismissListener;
    protected u_2 readOnlyListener;

    public n0_2 Q2(PDFViewCtrl pdfViewCtrl) {
        this.pdfViewCtrl = pdfViewCtrl;
        return this;
    }

    public void M2(int position) {
        this.position = position;
    }

    public void N2(t_2 listener) {
        exportListener = listener;
    }

    public void O2(u_2 listener) {
        readOnlyListener = listener;
    }

    public void P2(v_2 listener) {
        dismissListener = listener;
    }

    public void R2(String title) {
        this.title = title;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(requireContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(24, 24, 24, 24);
        TextView heading = new TextView(requireContext());
        heading.setText(title);
        list.addView(heading);
        int count = pdfViewCtrl != null ? pdfViewCtrl.getPageCount() : 0;
        for (int page = 1; page <= count; page++) {
            TextView item = new TextView(requireContext());
            item.setText(getString(R.string.viewer_page, String.valueOf(page)) + (page == position + 1 ? " •" : ""));
            list.addView(item);
        }
        return list;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null && pdfViewCtrl != null) {
            dismissListener.k1(pdfViewCtrl.getCurrentPage(), false);
        }
    }

    /** Told of the pages to export (0-based keys). */
    public interface t_2 {
        void H0(SparseBooleanArray pages);
    }

    /** Told of a change refused on a read-only document. */
    public interface u_2 {
        void S();
    }

    /** Told when the dialog closes: the current page and whether the document changed. */
    public interface v_2 {
        void k1(int currentPage, boolean modified);
    }

    // ---- the page manager: the steps a page manager fills in (the stand-in's own list does none) ----

    /** When true, pickers are started from the activity, which then hands the result on. */
    public static boolean y0 = false;

    public void V2(int columnCount) {
    }

    public void X2() {
    }

    /** Leaves selection mode; true when it was on. */
    public boolean d() {
        return false;
    }

    /** Inserts what is waiting to be inserted. */
    public void l2() {
    }

    protected void D2(java.util.List<Integer> rotatedPages) {
    }

    protected void J2(int filterMode) {
    }

    protected void K2(boolean clockwise) {
    }

    protected void L2(boolean selectionMode) {
    }

    protected void S2() {
    }

    protected void T2() {
    }

    protected void W2() {
    }

    protected void m2() {
    }

    protected boolean o2() {
        return false;
    }

    protected boolean t2() {
        return false;
    }

    protected boolean u2() {
        return false;
    }

    protected boolean v2() {
        return false;
    }

    protected void y2(java.util.List<Integer> addedPages) {
    }

    protected void z2(java.util.List<Integer> deletedPages) {
    }

    @Override
    public void onPageMoved(int fromPageNumber, int toPageNumber) {
    }

    @Override
    public void onPagesAdded(java.util.List<Integer> pageNumbers) {
    }

    /** Edit options that a host may hide. */
    public enum x_2 {
        OPTION_INSERT_PAGES, OPTION_INSERT_FROM_DOCUMENT, OPTION_INSERT_FROM_IMAGE
    }

    /** The thumbnail colours, from the context's theme accent. */
    public static class w_2 {
        public final int selectedColor;

        private w_2(int selectedColor) {
            this.selectedColor = selectedColor;
        }

        public static w_2 a(android.content.Context context) {
            return new w_2(com.soldebex.pdf.utils.f1_2.W(context));
        }
    }
}
