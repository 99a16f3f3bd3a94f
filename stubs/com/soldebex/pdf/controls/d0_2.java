/*
 * Stand-in for the PDF engine's viewer tab host (the fragment the viewer screen extends): a
 * toolbar, the upload banner and hint row (app layout viewer_tab_host), and one tab fragment
 * (w_2) that shows the document named by the arguments. The toolbar's items open the page
 * thumbnails (I), the bookmarks and outline dialog (U2) and the tool-set editor (O2); the
 * bookmark item reaches onOptionsItemSelected. The toolbar's navigation button (Close) calls O4,
 * and the activity's back press calls Q. The stand-in has one plain toolbar, so its
 * toolbar and panel refreshes (V3, j3, j0, Q4, d4, l4, X3, e4, b4) have nothing to do.
 */
package com.soldebex.pdf.controls;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import com.soldebex.pdf.Annot;
import com.soldebex.pdf.PDFDoc;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.config.ViewerConfig;
import com.soldebex.pdf.tools.ToolManager;
import com.soldebex.pdf.utils.q_2;
import com.soldebex.reactnative.bookmarks.base.e_2;

import java.io.File;
import java.util.ArrayList;

import app.R;
import bookmarklist.BookmarksTabFragment;
import io.reactivex.disposables.CompositeDisposable;
import outline.OutlineTabFragment;
import tabs.TabHolder;

public class d0_2 extends Fragment implements n0_2.t_2, n0_2.u_2, n0_2.v_2, e_2.a_2, e_2.b_2 {
    /** Argument: the path of the PDF to show. */
    public static final String ARG_FILE_PATH = "file_path";

    protected View f;
    protected View i;
    protected View D0;
    protected n0_2 q;
    protected e_2 r;
    protected ViewerConfig e;
    protected Object t;
    protected final ViewMode y0 = new ViewMode();
    protected final ToolManagerRef s0 = new ToolManagerRef();
    protected final MutableLiveData<TabHolder> r0 = new MutableLiveData<>(TabHolder.defaultTabs());
    protected final CompositeDisposable M = new CompositeDisposable();
    protected final Theme N = new Theme();

    public static Bundle createArgs(String filePath) {
        Bundle args = new Bundle();
        args.putString(ARG_FILE_PATH, filePath);
        return args;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        f = inflater.inflate(R.layout.viewer_tab_host, container, false);
        i = f.findViewById(R.id.viewer_toolbar);
        z4(requireActivity(), f);
        f.findViewById(R.id.viewer_close).setOnClickListener(this::O4);
        M2();
        return f;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Q();
            }
        });
        String path = getArguments() != null ? getArguments().getString(ARG_FILE_PATH) : null;
        if (path != null && getChildFragmentManager().findFragmentById(R.id.viewer_tab_content) == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.viewer_tab_content, w_2.newInstance(path))
                    .commitNow();
            ((TextView) f.findViewById(R.id.viewer_title)).setText(new File(path).getName());
        }
    }

    /** Sets up the toolbar: its menu, whose items go to onOptionsItemSelected. */
    protected oh.a_2 z4(FragmentActivity activity, View rootViewer) {
        return new oh.a_2(rootViewer.findViewById(R.id.viewer_toolbar), R.menu.viewer_toolbar, this::onOptionsItemSelected);
    }

    /** Binds the views of the root layout; subclasses add theirs. */
    protected void M2() {
    }

    /** The current tab: the document's viewer fragment. */
    public w_2 j2() {
        if (!isAdded()) return null;
        Fragment tab = getChildFragmentManager().findFragmentById(R.id.viewer_tab_content);
        return tab instanceof w_2 ? (w_2) tab : null;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        w_2 tab = j2();
        if (id == R.id.viewer_thumbnails) {
            I(false, tab != null && tab.Z2() != null ? tab.Z2().getCurrentPage() : null);
            return true;
        } else if (id == R.id.viewer_navigation) {
            U2(0);
            return true;
        } else if (id == R.id.viewer_tools) {
            O2();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Opens the page thumbnails dialog, at page num (1-based) when given. */
    public void I(boolean openEdit, Integer num) {
        w_2 tab = j2();
        if (tab == null || tab.Z2() == null || n0(R.string.viewer_thumbnails_blocked, true)) return;
        q = new n0_2().Q2(tab.Z2());
        q.N2(this);
        q.P2(this);
        q.O2(this);
        q.R2(getString(R.string.viewer_thumbnails_title));
        if (num != null) q.M2(num - 1);
        q.show(getParentFragmentManager(), "thumbnails_fragment");
    }

    /** Opens the bookmarks and outline dialog at the given tab. */
    public void U2(int initialTab) {
        w_2 tab = j2();
        if (tab == null || tab.Z2() == null) return;
        if (r != null) r.dismiss();
        r = new e_2();
        r.l2(tab.Z2()).j2(h2(), initialTab).i2(t);
        r.g2(this);
        r.h2(this);
        h3();
    }

    /** The tool-set editor: opens the favourite tool set editor. */
    public void O2() {
        k5();
    }

    protected q_2 a2() {
        Bundle args = new Bundle();
        args.putBoolean("OutlineDialogFragment_editing_enabled", e == null || e.y1());
        return new q_2(OutlineTabFragment.class, "tab-outline", null, getString(R.string.viewer_outline_label),
                getString(R.string.viewer_outline_title), args, R.drawable.viewer_tab_outline);
    }

    protected q_2 d2() {
        w_2 tab = j2();
        if (tab == null || tab.Z2() == null) return null;
        Bundle args = new Bundle();
        args.putBoolean("is_read_only", tab.y4());
        return new q_2(BookmarksTabFragment.class, "tab-bookmark", null, getString(R.string.viewer_bookmarks_label),
                getString(R.string.viewer_bookmarks_title), args, R.drawable.viewer_tab_bookmarks);
    }

    /** The annotations tab; the stand-in has no annotation list. */
    protected q_2 Y1() {
        return null;
    }

    /** The navigation dialog's tabs: outline, annotations and bookmarks, as the configuration allows. */
    protected ArrayList<q_2> h2() {
        ArrayList<q_2> tabs = new ArrayList<>(3);
        q_2 outline = a2();
        q_2 annotations = Y1();
        q_2 bookmarks = d2();
        if (outline != null && (e == null || e.Z1())) tabs.add(outline);
        if (annotations != null && (e == null || e.K1())) tabs.add(annotations);
        if (bookmarks != null && (e == null || e.l2())) tabs.add(bookmarks);
        return tabs;
    }

    /** True (and the message shown) while the document may not be changed. */
    protected boolean n0(int messageRes, boolean showMessage) {
        w_2 tab = j2();
        boolean blocked = false;
        try {
            blocked = tab != null && tab.Z2() != null && tab.Z2().getDoc() != null && tab.Z2().getDoc().Z0();
        } catch (Exception ignored) {
        }
        if (blocked && showMessage && getContext() != null) {
            Toast.makeText(getContext(), messageRes, Toast.LENGTH_SHORT).show();
        }
        return blocked;
    }

    /** Writes the checked pages (0-based keys whose value is true) of the document into a new PDF in the folder. */
    protected void F2(File folder, SparseBooleanArray pages) {
        w_2 tab = j2();
        if (tab == null || tab.Z2() == null || tab.Z2().getDoc() == null) return;
        java.util.List<Integer> checked = new java.util.ArrayList<>();
        for (int k = 0; k < pages.size(); k++) if (pages.valueAt(k)) checked.add(pages.keyAt(k) + 1);
        int[] pageNumbers = checked.stream().mapToInt(Integer::intValue).toArray();
        try {
            PDFDoc doc = tab.Z2().getDoc();
            doc.exportPages(pageNumbers, new File(folder, "export_" + System.currentTimeMillis() + ".pdf").getPath());
        } catch (Exception ex) {
            com.soldebex.pdf.utils.c_2.k().F(ex);
        }
    }

    /** Back: leaves the viewer. */
    public void Q() {
        if (getActivity() != null) getActivity().finish();
    }

    /** The toolbar's navigation button. */
    public void O4(View view) {
        Q();
    }

    // n0_2.t_2: export the checked pages
    @Override
    public void H0(SparseBooleanArray pages) {
    }

    // n0_2.v_2: the thumbnails dialog closed, on the given page
    @Override
    public void k1(int currentPage, boolean modified) {
        w_2 tab = j2();
        if (tab != null && tab.Z2() != null) tab.Z2().setCurrentPage(currentPage);
    }

    // n0_2.u_2: the document is read-only
    @Override
    public void S() {
    }

    // e_2.a_2: the navigation dialog closed
    @Override
    public void W0(int dialogMode) {
    }

    // e_2.b_2: a page was chosen in the navigation dialog (the dialog shows it)
    @Override
    public void onPageChosen(int pageNumber) {
    }

    public void a5(int thumbSize) {
    }

    public void E() {
    }

    protected void k3() {
    }

    public void r(Annot annot, int pageNumber) {
    }

    public void l(com.soldebex.pdf.model.h_2 mode, boolean fromList) {
    }

    protected void k5() {
    }

    protected void j3() {
    }

    protected void V3() {
    }

    /** Shows the navigation dialog r. */
    protected void h3() {
        if (r != null && !r.isAdded()) r.show(getParentFragmentManager(), "bookmarks_dialog");
    }

    protected void Q4(FragmentActivity activity) {
    }

    protected void j0() {
    }

    protected void d4() {
    }

    protected void l4() {
    }

    protected void X3() {
    }

    protected void e4() {
    }

    protected void b4() {
    }

    @Override
    public void onDestroy() {
        M.clear();
        super.onDestroy();
    }

    /** The current view mode and thumbnail size. */
    public static class ViewMode {
        int mode;
        int thumbSize;

        public void W(int mode, boolean init) {
            this.mode = mode;
        }

        public void U(int thumbSize) {
            this.thumbSize = thumbSize;
        }
    }

    /** The current tab's tool manager. */
    public class ToolManagerRef {
        public ToolManager i() {
            w_2 tab = j2();
            return tab != null && tab.Z2() != null ? tab.Z2().getToolManager() : null;
        }
    }

    /** The theme of the host's dialogs. */
    public static class Theme {
        public int a() {
            return R.style.AppTheme;
        }
    }
}
