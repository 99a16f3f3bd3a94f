/*
 * Stand-in for the PDF engine's React Native bookmarks dialog: a row of tab buttons (outline,
 * annotations, bookmarks: the q_2 descriptors given) over the selected tab's fragment. It holds
 * the viewer control and the user's bookmarks that the tabs show; c_2 hears of bookmark events,
 * the a_2 listener of its closing, the b_2 listener of a page chosen.
 */
package com.soldebex.reactnative.bookmarks.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.utils.q_2;

import java.util.ArrayList;
import java.util.List;

import app.model.Bookmark;

public class e_2 extends DialogFragment {
    private static final int CONTENT_ID = 0x7f0e0001;
    private PDFViewCtrl pdfViewCtrl;
    private ArrayList<Bookmark> bookmarks = new ArrayList<>();
    private ArrayList<q_2> tabs = new ArrayList<>();
    private int currentTab;
    private Object dialogMode;
    private c_2 eventListener;
    private b_2 navigationListener;
    private a_2 dismissListener;

    public static e_2 G2(ug.a_2.f_2 mode) {
        e_2 dialog = new e_2();
        dialog.dialogMode = mode;
        return dialog;
    }

    public e_2 l2(PDFViewCtrl pdfViewCtrl) {
        this.pdfViewCtrl = pdfViewCtrl;
        return this;
    }

    public e_2 K2(ArrayList<Bookmark> bookmarks) {
        this.bookmarks = bookmarks;
        return this;
    }

    public e_2 j2(ArrayList<q_2> tabs, int initialTab) {
        this.tabs = tabs;
        this.currentTab = initialTab;
        return this;
    }

    /** The dialog's mode (dialog or side sheet). */
    public e_2 i2(Object mode) {
        if (mode != null) dialogMode = mode;
        return this;
    }

    public e_2 M2(c_2 listener) {
        eventListener = listener;
        return this;
    }

    public void g2(b_2 listener) {
        navigationListener = listener;
    }

    public void h2(a_2 listener) {
        dismissListener = listener;
    }

    public PDFViewCtrl getPdfViewCtrl() {
        return pdfViewCtrl;
    }

    public List<Bookmark> getBookmarks() {
        return bookmarks;
    }

    /** A tab tells of bookmark pages removed or added (eventType as sent to JS). */
    public void onBookmarkEvent(String eventType, List<Integer> pages) {
        if (eventListener != null) eventListener.q(eventType, pages);
    }

    /** A tab's entry was chosen: show the page and close. */
    public void onPageChosen(int pageNumber) {
        if (pdfViewCtrl != null) pdfViewCtrl.setCurrentPage(pageNumber);
        if (navigationListener != null) navigationListener.onPageChosen(pageNumber);
        dismiss();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout buttons = new LinearLayout(requireContext());
        root.addView(buttons);
        FrameLayout content = new FrameLayout(requireContext());
        content.setId(CONTENT_ID);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        for (int k = 0; k < tabs.size(); k++) {
            Button button = new Button(requireContext());
            button.setText(tabs.get(k).label);
            final int index = k;
            button.setOnClickListener(v -> showTab(index));
            buttons.addView(button);
        }
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!tabs.isEmpty()) showTab(Math.max(0, Math.min(currentTab, tabs.size() - 1)));
    }

    private void showTab(int index) {
        currentTab = index;
        q_2 tab = tabs.get(index);
        Fragment fragment = getChildFragmentManager().getFragmentFactory()
                .instantiate(requireContext().getClassLoader(), tab.fragmentClass.getName());
        fragment.setArguments(tab.args);
        getChildFragmentManager().beginTransaction().replace(CONTENT_ID, fragment, tab.tag).commitNow();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) dismissListener.W0(currentTab);
    }

    /** Bookmark events from the dialog: the event type and its pages. */
    public interface c_2 {
        void q(String eventType, List<Integer> pages);
    }

    /** Told when the dialog closes. */
    public interface a_2 {
        void W0(int dialogMode);
    }

    /** Told of a page chosen in a tab. */
    public interface b_2 {
        void onPageChosen(int pageNumber);
    }
}
