/*
 * Shows a document's pages as a grid of thumbnails in a dialog fragment, where the user can
 * select, delete, rotate, reorder, hand off and insert pages. Three tabs (all pages, annotated
 * pages, bookmarked pages) set a filter mode of 0, 1 or 2 on the view model. Its observer reloads
 * the grid through J2, which runs observePages on an io thread and appends results to
 * PageThumbnailAdapter on the main thread. Page edits come back through y2, z2, D2 and
 * onPageMoved, which raise ToolManager events and forward them to a PageEditListener until
 * changeCount reaches maxChanges, after which a reload is requested instead. Files, camera shots
 * and gallery images are queued in onActivityResult and inserted in onResume through l2 after a
 * size check against maxFileSizeMb. Q2 has to supply a PDFViewCtrl before onViewCreated, which
 * otherwise skips building the grid.
 */
package app.pages;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.R;
import app.annotation.CameraHelper;
import app.annotation.DocumentViewUtilsKt;
import app.annotation.FileSizeCallback;
import app.annotation.ResultCallback;

import app.pagesetup.PageSetupDialog;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;
import com.soldebex.common.PDFNetException;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.Page;
import com.soldebex.pdf.controls.l0_2;
import com.soldebex.pdf.controls.m0_2;
import com.soldebex.pdf.controls.n0_2;
import com.soldebex.pdf.tools.ToolManager;
import com.soldebex.pdf.tools.UndoRedoManager;
import com.soldebex.pdf.utils.c_2;
import com.soldebex.pdf.utils.d_2;
import com.soldebex.pdf.utils.f1_2;
import com.soldebex.pdf.utils.f_2;
import com.soldebex.pdf.utils.h1_2;
import com.soldebex.pdf.utils.i0_2;
import com.soldebex.pdf.utils.n_2;
import com.soldebex.pdf.widget.recyclerview.SimpleRecyclerView;
import com.soldebex.sdf.SDFDoc;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import dragdrop.PageDragCallback;

import io.reactivex.functions.Consumer;

import io.reactivex.android.schedulers.AndroidSchedulers;

import mergedialog.MergeSizeDialog;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import pagelabel.PageLabelHelper;
import pagelabel.PageLabelSettings;
import pagelabel.PageLabelViewModel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import io.reactivex.schedulers.Schedulers;

/**
 * Overrides many n0_2 hooks (S2, o2, y2, z2, D2, K2 and others). It is also the listener of the
 * MergeSizeDialog opened by showAddPageOptions, whose choices arrive in onScanClick,
 * onImportClick, onMergeClick and onBlankPageClick.
 */
public class PageManageFragment extends n0_2 implements MergeSizeDialog.Listener {

    /**
     * Filled in onCreate by passing each "hide_edit_options" string to n0_2.x_2.valueOf.
     * onViewCreated reads it to hide single FAB buttons, and t2 reads it to decide whether any
     * insert option is left.
     */
    protected final ArrayList<n0_2.x_2> hiddenEditOptions = new ArrayList<>();
    /**
     * J2 clears it before each new page load, so a slower earlier load cannot keep appending to
     * the adapter after the filter changes. onDestroyView clears it again so no callback touches
     * views that no longer exist.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Passed to CameraHelper.openCamera. In onActivityResult it is handled like imageRequestCode:
     * the result becomes an IMAGE insert.
     */
    private final int cameraRequestCode = 100023;
    private final int imageRequestCode = 100024;
    // number of edits after which the document has to be reloaded
    private final int maxChanges = 50;

    protected FloatingActionMenu fabMenu;
    /**
     * The effective flag the edit actions check. The mode observer in onViewCreated forces it to
     * true for the annotated filter (mode 1) and restores readOnlyDefault for modes 0 and 2.
     */
    protected boolean readOnly;
    /**
     * Value of the "read_only_doc" argument, read once in onViewCreated. It is also passed on to
     * h1_2.a when a bookmark is added.
     */
    protected boolean readOnlyDefault;
    protected PDFViewCtrl pdfViewCtrl;
    protected Toolbar toolbar;
    protected Toolbar bottomToolbar;
    protected SimpleRecyclerView recyclerView;
    protected PageThumbnailAdapter adapter;
    protected com.soldebex.pdf.widget.recyclerview.b_2 selectionManager;
    protected com.soldebex.pdf.widget.recyclerview.a_2 itemClickManager;
    protected ItemTouchHelper itemTouchHelper;
    protected MenuItem undoMenuItem;
    protected MenuItem redoMenuItem;
    protected MenuItem editMenuItem;
    protected MenuItem addBookmarkMenuItem;
    protected MenuItem filterMenuItem;
    protected MenuItem filterAllItem;
    protected MenuItem filterAnnotItem;
    protected MenuItem filterBookmarkItem;
    /**
     * Set by deletes, rotations, hand-offs, inserts, page label changes and page taps. onDismiss
     * passes it to d_2.z.
     */
    protected boolean documentChanged;
    protected n0_2.v_2 dismissListener;
    protected n0_2.u_2 readOnlyListener;
    protected n0_2.t_2 exportListener;
    protected m0_2 viewModel;

    private n0_2.w_2 theme;
    private Uri outputFileUri;
    /**
     * Position stored by M2. onPagesLoadComplete selects it once, and only after an edit-mode load
     * of filter 0, then sets it back to null.
     */
    private Integer pendingPosition;
    private ProgressBar progressBar;
    /**
     * Thumbnails per row: floor(display width / (thumbnail_width + thumbnail_spacing)). For
     * example, 1080 px / (300 + 24) = 3.33, which gives 3 columns. It is recomputed in
     * onConfigurationChanged and also sizes the guideline preview and the item view cache.
     */
    private int columnCount;
    private String title = "";
    /**
     * Set in onActivityResult when a picked file or image produced data. l2 clears it before
     * inserting, so one result is inserted at most once. onResume clears it when the file is too
     * large.
     */
    private boolean pendingPageAdded;
    private int pendingInsertPosition;
    /**
     * Kind of queued insert: PDF_DOC for a picked file, IMAGE for camera or gallery. onPagesAdded
     * reads it, sets it to null, and reports PDF_DOC inserts with their page count.
     */
    private l0_2.c_2 pendingSource;
    /**
     * Object handed to adapter.insertItems by l2: the picked Uri for documents, or the h1_2.z
     * result for images. null means nothing is queued.
     */
    private Object pendingData;
    private boolean editMode;
    private TabLayout tabLayout;
    private TextView messageText;
    private TextView selectToggle;
    private ImageView menuButton;
    private MaterialCardView actionCard;
    private TextView noAnnotText;
    private LinearLayout bottomBar;
    private RelativeLayout addButton;
    private RelativeLayout copyButton;
    private RelativeLayout rotateButton;
    private RelativeLayout deleteButton;
    private ImageView addIcon;
    private ImageView deleteIcon;
    private ImageView copyIcon;
    private ImageView rotateIcon;
    private TextView addLabel;
    private TextView deleteLabel;
    private TextView rotateLabel;
    private TextView copyLabel;
    /**
     * Receiver of edit, reload and upload events. Every call is null-checked because onDestroyView
     * sets it to null.
     */
    private PageEditListener listener;
    private RelativeLayout emptyStateLayout;
    private TextView emptyStateText;
    private TextView uploadStatusText;
    private RelativeLayout uploadLayout;
    private TextView uploadLabel;
    private ArrayList<Integer> hiddenFilterModes;
    /**
     * Set by the blank-page dialog's onLandscapeChanged. When true, y2 also reports added pages
     * through onPagesModified.
     */
    private boolean refreshOnAdd = false;
    /**
     * Position of the selected tab (0 thumbnails, 1 annotated, 2 bookmarked). It decides the
     * bookmark flag in onPagesLoaded, the empty-state text, and whether refreshThumbnails reloads.
     */
    private int viewMode = 0;
    /**
     * True while the grid is in selection mode. S2 sets it and o2 clears it. Item clicks toggle a
     * selection only while it is true; otherwise they jump to the page.
     */
    private boolean selectionEnabled;
    /**
     * Count of edits reported to the listener since the last reset. Moves, rotations and deletes
     * add 1, and plain inserts add their page count. Once it reaches maxChanges, the edit
     * callbacks call requestReload instead of notifying. onDocumentReloaded(true) resets it to 0.
     */
    private int changeCount = 0;
    /**
     * Holds the size in MB reported by updateCurrentFileSize. onResume subtracts each accepted
     * picked file from it. It is shown to MergeSizeDialog as the remaining size and quoted in the
     * merge-failed toast.
     */
    private double maxFileSizeMb = 0.0;
    private View rootView;
    private ConstraintLayout tipLayout = null;
    /**
     * Value of getDoc().F0() just before a scan, gallery or merge starts. y2 reports it as the
     * before count to onDocumentsInserted.
     */
    private int pageCountBefore = 0;
    /**
     * Which insert flow is pending: 0 camera (onScanClick), 1 gallery (onImportClick), 2 merge
     * (onMergeClick), -1 none. y2 passes it to onDocumentsInserted and resets it to -1.
     */
    private int pendingAction = -1;
    /**
     * Set when onActivityResult queued a file or image. It routes the next y2 call to
     * onDocumentsInserted instead of onPagesAdded. onResume clears it when the file is rejected.
     */
    private boolean pendingImport = false;
    /**
     * Local path of the picked file or image. onResume checks its size, and showMergeFailedToast
     * and y2 clear it.
     */
    private String pendingFilePath = null;
    /**
     * Set only by updateSourceType ("s3" gives true, anything else false) and setEditable. The
     * select toggle, item clicks and long presses require it.
     */
    private boolean editable;
    private boolean allowSelection = true;
    /**
     * Start position chosen in the blank-page dialog. Any value other than -1 overrides the
     * selection in getMaxSelectedPosition.
     */
    private int insertPageIndex = -1;
    /**
     * Set to true by z2 after a delete. While true, the more button and page taps call
     * requestReload instead of dismissing. onDocumentReloaded then dismisses and clears it.
     */
    private boolean reloadPending = false;
    /**
     * Refilled by deleteSelectedPages with the non-empty annotation strings of the deleted pages,
     * and passed to onPagesDeleted.
     */
    private List<String> annotationContents = new ArrayList<>();
    private String sourceType;
    private boolean sourceFlag;

    /**
     * Builds the arguments bundle that onCreate and onViewCreated read back. Null arrays are not
     * stored, so the getIntArray/getStringArray checks in onCreate find null and hide nothing.
     */
    public static Bundle createArgs(boolean readOnly, boolean editMode, int[] hideFilterModes, String[] hideEditOptions) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("read_only_doc", readOnly);
        bundle.putBoolean("edit_mode", editMode);
        if (hideFilterModes != null) {
            bundle.putIntArray("hide_filter_modes", hideFilterModes);
        }
        if (hideEditOptions != null) {
            bundle.putStringArray("hide_edit_options", hideEditOptions);
        }
        return bundle;
    }

    public static PageManageFragment newInstance() {
        return newInstance(false);
    }

    public static PageManageFragment newInstance(boolean readOnly) {
        return newInstance(readOnly, false);
    }

    public static PageManageFragment newInstance(boolean readOnly, boolean editMode) {
        return newInstance(readOnly, editMode, null);
    }

    public static PageManageFragment newInstance(boolean readOnly, boolean editMode, int[] hideFilterModes) {
        return newInstance(readOnly, editMode, hideFilterModes, null);
    }

    /**
     * All shorter newInstance overloads end here with false, false and null defaults.
     */
    public static PageManageFragment newInstance(boolean readOnly, boolean editMode, int[] hideFilterModes,
            String[] hideEditOptions) {
        PageManageFragment fragment = new PageManageFragment();
        fragment.setArguments(createArgs(readOnly, editMode, hideFilterModes, hideEditOptions));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_manage_pages, container, false);
    }

    /**
     * The three tabs are added in filter-mode order, because selectTab passes the tab position
     * straight to viewModel.h. The first tab is selected by hand before the listener below is
     * attached, so selectTab is also called directly.
     */
    private void setupTabs(View rootView) {
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        tabLayout.setTabRippleColor(null);
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.tab_thumbnails)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.tab_annotated)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.tab_bookmarked)));

        // selectTab calls setTabLabel with useCustomView true. No tab has a custom view yet, so it
        // returns before styling anything. The loop below inflates and colors the label for each
        // tab.
        TabLayout.Tab defaultTab = tabLayout.getTabAt(0);
        if (defaultTab != null) {
            defaultTab.select();
            selectTab(defaultTab);
        }

        int tabCount = tabLayout.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                setTabLabel(tab.getPosition(), false, tab.isSelected(), tab.getText().toString());
            }
        }
        // Selection routes through selectTab, which changes the filter mode. Unselection only
        // recolors the old tab's label.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectTab(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                refreshTabLabel(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * bindViews must run first: the toggles and updateNavigationState rely on the bottom-bar
     * views. setupTabs runs last because selectTab writes to messageText and selectToggle.
     */
    private void bindToolbarViews(View rootView) {
        bindViews(rootView);

        emptyStateLayout = (RelativeLayout) rootView.findViewById(R.id.empty_state_container);
        emptyStateText = (TextView) rootView.findViewById(R.id.tab_annot_text1);
        noAnnotText = (TextView) rootView.findViewById(R.id.no_annotation_text);
        actionCard = (MaterialCardView) rootView.findViewById(R.id.action_card);
        messageText = (TextView) rootView.findViewById(R.id.message_text);
        selectToggle = (TextView) rootView.findViewById(R.id.select_all_text);

        menuButton = (ImageView) rootView.findViewById(R.id.more_button);
        menuButton.setOnClickListener(view -> onMoreClick(view));
        selectToggle.setOnClickListener(view -> onSelectToggleClick(view));
        setupTabs(rootView);
    }

    /**
     * Looks up the bottom-bar buttons, icons and labels, then attaches listeners once every view
     * field is set. Field names follow the handler each button gets in bindClickListeners.
     */
    private void bindViews(View rootView) {
        bottomBar = (LinearLayout) rootView.findViewById(R.id.bottom_bar);
        addButton = (RelativeLayout) rootView.findViewById(R.id.add_pages_layout);
        copyButton = (RelativeLayout) rootView.findViewById(R.id.upload_file_layout);
        deleteButton = (RelativeLayout) rootView.findViewById(R.id.delete_pages_layout);
        rotateButton = (RelativeLayout) rootView.findViewById(R.id.rotate_pages_layout);
        addIcon = (ImageView) rootView.findViewById(R.id.pg_addpage_icn);
        deleteIcon = (ImageView) rootView.findViewById(R.id.pg_addfile_icn1);
        copyIcon = (ImageView) rootView.findViewById(R.id.add_camera_icon);
        rotateIcon = (ImageView) rootView.findViewById(R.id.pg_addcamera_icn1);
        addLabel = (TextView) rootView.findViewById(R.id.default_text);
        copyLabel = (TextView) rootView.findViewById(R.id.title_txt);
        deleteLabel = (TextView) rootView.findViewById(R.id.title_txt1);
        rotateLabel = (TextView) rootView.findViewById(R.id.upload_file_title);
        uploadLayout = (RelativeLayout) rootView.findViewById(R.id.add_file_layout);
        uploadLabel = (TextView) rootView.findViewById(R.id.add_camera_tv);
        uploadStatusText = (TextView) rootView.findViewById(R.id.upload_file_text);

        uploadLabel.setOnClickListener(view -> onUploadLabelClick(view));
        bindClickListeners();
    }

    private void bindClickListeners() {
        addButton.setOnClickListener(view -> onAddClick(view));
        rotateButton.setOnClickListener(view -> onRotateClick(view));
        deleteButton.setOnClickListener(view -> onDeleteClick(view));
        copyButton.setOnClickListener(view -> onCopyClick(view));
    }

    private void onUploadLabelClick(View view) {
        if (listener != null) {
            listener.onUploadClick();
        }
    }

    /**
     * A first press while selecting only leaves selection mode, because d() returns true then.
     * Otherwise, after a delete (reloadPending), it asks for a reload and disables itself until
     * onDocumentReloaded re-enables it. Without a pending reload it closes the dialog.
     */
    private void onMoreClick(View view) {
        if (!d()) {
            if (reloadPending) {
                requestReload();
                menuButton.setEnabled(false);
            } else {
                dismiss();
            }
        }
    }

    /**
     * Cycles the toggle through its labels: "select" enters selection mode, "select all" selects
     * every position, and "deselect all" clears them. The shown text is the only state, so the
     * branch is chosen by comparing it with the localized strings. The editable check runs before
     * allowSelection, and each refusal goes to its own listener call.
     */
    private void onSelectToggleClick(View view) {
        if (!editable) {
            if (listener != null) {
                listener.onEditNotAllowed();
            }
            return;
        }
        if (!allowSelection) {
            if (listener != null) {
                listener.onSelectionNotAllowed("");
            }
            return;
        }
        if (selectToggle.getText().equals(getString(R.string.select))) {
            S2();
            selectToggle.setText(getString(R.string.select_all));
        } else if (selectToggle.getText().equals(getString(R.string.select_all))) {
            selectAllPages(true);
            selectToggle.setText(getString(R.string.deselect_all));
        } else if (selectToggle.getText().equals(getString(R.string.deselect_all))) {
            selectAllPages(false);
            selectToggle.setText(getString(R.string.select_all));
        }
        updateSelectedCountText();
    }

    private void setSelectEnabled(boolean enabled) {
        selectToggle.setEnabled(enabled);
        selectToggle.setAlpha(enabled ? 1.0f : 0.5f);
    }

    /**
     * true (from S2) hides the action card and shows noAnnotText and the bottom bar. o2 passes
     * false, which reverses all three. The button states are then recomputed.
     */
    private void setActionBarVisible(boolean visible) {
        actionCard.setVisibility(visible ? View.GONE : View.VISIBLE);
        noAnnotText.setVisibility(visible ? View.VISIBLE : View.GONE);
        bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        updateNavigationState();
    }

    /**
     * The add, rotate, delete and copy buttons all disable themselves for 500 ms before acting, so
     * a double tap cannot run the action twice.
     */
    private void onAddClick(View view) {
        disableTemporarily(view);
        showAddPageOptions();
    }

    private void onRotateClick(View view) {
        disableTemporarily(view);
        rotateSelectedPages();
    }

    private void onDeleteClick(View view) {
        disableTemporarily(view);
        deleteSelectedPages();
    }

    private void onCopyClick(View view) {
        disableTemporarily(view);
        copySelectedPages();
    }

    /**
     * Alpha is read after setEnabled(false), so the view dims to 0.5. The no-argument Handler
     * posts to the looper of the calling thread, here the main thread that delivered the click.
     */
    private void disableTemporarily(View view) {
        if (view == null) {
            return;
        }
        view.setEnabled(false);
        view.setAlpha(view.isEnabled() ? 1.0f : 0.5f);
        new Handler().postDelayed(() -> enableView(view), 500);
    }

    private static void enableView(View view) {
        view.setEnabled(true);
        view.setAlpha(view.isEnabled() ? 1.0f : 0.5f);
    }

    /**
     * Moves the guideline tip so its top matches the toolbar's. It is called from W2 once the grid
     * becomes visible.
     */
    private void alignTipLayout() {
        if (toolbar != null && tipLayout != null) {
            tipLayout.setTranslationY(toolbar.getTop());
        }
    }

    /**
     * When selectionManager.i() is larger than the adapter's item count, one less is shown. For
     * example, 11 against 10 items shows 10. Otherwise i() is shown as is.
     */
    private void updateSelectedCountText() {
        if (selectionManager.i() > adapter.getItemCount()) {
            messageText.setText(getString(R.string.selected_count, selectionManager.i() - 1));
        } else {
            messageText.setText(getString(R.string.selected_count, selectionManager.i()));
        }
        updateSelectToggleText();
        updateNavigationState();
    }

    /**
     * Shows "deselect all" when i() equals the item count or exceeds it by one. With 10 items, 10
     * or 11 gives "deselect all" and 9 gives "select all".
     */
    private void updateSelectToggleText() {
        selectToggle.setText(getString(selectionManager.i() - 1 == adapter.getItemCount() || selectionManager.i() == adapter.getItemCount() ? R.string.deselect_all : R.string.select_all));
    }

    /**
     * Rotate needs a value of i() above 0. Copy and delete also need it below the item count, so
     * they are off when every page is selected. With 10 items: 0 disables all three, 4 enables
     * all, and 10 enables only rotate. Icons use alpha 255 when enabled and 150 when disabled.
     */
    private void updateNavigationState() {
        boolean hasSelection = selectionManager.i() > 0;
        boolean notAllSelected = hasSelection && selectionManager.i() < adapter.getItemCount();

        copyButton.setEnabled(notAllSelected);
        copyIcon.setAlpha(notAllSelected ? 255 : 150);
        deleteButton.setEnabled(notAllSelected);
        deleteIcon.setAlpha(notAllSelected ? 255 : 150);
        rotateButton.setEnabled(hasSelection);
        rotateIcon.setEnabled(hasSelection);
        rotateIcon.setAlpha(hasSelection ? 255 : 150);
        rotateLabel.setTextColor(getResources().getColor(hasSelection ? R.color.color_enabled_text : R.color.color_disabled_text));
        copyLabel.setTextColor(getResources().getColor(notAllSelected ? R.color.color_enabled_text : R.color.color_disabled_text));
        deleteLabel.setTextColor(getResources().getColor(notAllSelected ? R.color.color_enabled_text : R.color.color_disabled_text));
    }

    /**
     * Used to lock the bar during a reload and unlock it in onDocumentReloaded. It returns early
     * when detached, because getResources would fail without a context.
     */
    private void setNavButtonsEnabled(boolean enabled) {
        if (getContext() == null) {
            return;
        }
        deleteButton.setEnabled(enabled);
        deleteIcon.setAlpha(enabled ? 255 : 150);

        rotateIcon.setEnabled(enabled);
        rotateIcon.setAlpha(enabled ? 255 : 150);

        rotateLabel.setTextColor(getResources().getColor(enabled ? R.color.color_enabled_text : R.color.color_disabled_text));
        copyLabel.setTextColor(getResources().getColor(enabled ? R.color.color_enabled_text : R.color.color_disabled_text));
    }

    /**
     * updateDocSize runs before the dialog is built so it can refresh maxFileSizeMb, which the
     * dialog shows as the remaining size.
     */
    private void showAddPageOptions() {
        updateDocSize();
        MergeSizeDialog dialog = new MergeSizeDialog();
        dialog.setListener(this);
        dialog.setRemainingSizeMb(maxFileSizeMb);
        dialog.show(getChildFragmentManager(), "AddPageOptionsBottomSheetFragment");
    }

    /**
     * Called by the blank-page dialog. Without a chosen start or selection, pages go right after
     * the current page's adapter position, so position 4 gives 5. Otherwise the value from
     * getMaxSelectedPosition is used. The selection is cleared through m2 afterwards.
     */
    private void insertPagesFromPicker(Page[] pages) {
        if (pages == null || pages.length == 0) {
            return;
        }
        int position;
        if (getMaxSelectedPosition() == -1) {
            position = adapter.getPositionForPage(pdfViewCtrl.getCurrentPage()) + 1;
        } else {
            position = getMaxSelectedPosition();
        }
        adapter.insertItems(position, l0_2.c_2.PDF_PAGE, pages);
        documentChanged = true;
        c_2.k().E(29, d_2.U(5, pages.length));
        m2();
    }

    /**
     * Used by the FAB insert dialog. Unlike insertPagesFromPicker, it has no current-page fallback
     * and does not clear the selection.
     */
    private void appendPagesFromPicker(Page[] pages) {
        if (pages == null || pages.length == 0) {
            return;
        }
        adapter.insertItems(getMaxSelectedPosition(), l0_2.c_2.PDF_PAGE, pages);
        documentChanged = true;
        c_2.k().E(29, d_2.U(5, pages.length));
    }

    /**
     * A start page chosen in the dialog (insertPageIndex) wins. With nothing selected, it returns
     * -1. Otherwise it returns the largest adapter item among the selected positions. For example,
     * if positions 2 and 7 hold pages 3 and 8, the result is 8.
     */
    private int getMaxSelectedPosition() {
        if (insertPageIndex != -1) {
            return insertPageIndex;
        }
        int max = -1;
        if (selectionManager != null && adapter != null && selectionManager.i() > 0) {
            SparseBooleanArray selectedItems = selectionManager.k();
            max = Integer.MIN_VALUE;
            for (int i = 0; i < selectedItems.size(); i++) {
                if (selectedItems.valueAt(i)) {
                    Integer pageNumber = adapter.getItem(selectedItems.keyAt(i));
                    if (pageNumber != null && pageNumber > max) {
                        max = pageNumber;
                    }
                }
            }
        }
        return max;
    }

    /**
     * Runs the read through pdfViewCtrl.Z1. For each index below page.l(), it reads
     * page.d(j).v().h() and keeps the non-empty strings in annotationContents. deleteSelectedPages
     * calls it before removing pages, while the numbers still refer to the pages being deleted.
     */
    private void collectAnnotationContents(PDFViewCtrl pdfViewCtrl, int pageNumber) {
        pdfViewCtrl.Z1(true, new PDFViewCtrl.n_2() {
            @Override
            public void run() throws Exception {
                Page page = pdfViewCtrl.getDoc().A0(pageNumber);
                int numOfAnnot = page.l();

                if (numOfAnnot > 0) {
                    for (int j = 0; j < numOfAnnot; j++) {
                        String contents = page.d(j).v().h();
                        if (!contents.isEmpty()) {
                            annotationContents.add(contents);
                        }
                    }
                }
            }
        });
    }

    /**
     * Each step bails out on its own: read-only goes to the listener, a failure reading F0 is
     * passed to c_2.k().F, and a selection covering every page is refused.
     */
    private void deleteSelectedPages() {
        if (readOnly) {
            if (readOnlyListener != null) {
                readOnlyListener.S();
            }
            return;
        }

        ArrayList<Integer> pages = new ArrayList<>();
        SparseBooleanArray selectedItems = selectionManager.k();

        boolean docLocked = false;
        int docCount;
        // a2 is paired with f2 in finally, and f2 runs only if a2 returned without throwing.
        try {
            pdfViewCtrl.a2();
            docLocked = true;
            docCount = pdfViewCtrl.getDoc().F0();
        } catch (Exception ex) {
            c_2.k().F(ex);
            return;
        } finally {
            if (docLocked) {
                pdfViewCtrl.f2();
            }
        }

        // At least one page has to stay. The check compares the number of selected pages against
        // the document page count, and in that case clears the selection instead of deleting.
        if (selectionManager.i() >= docCount) {
            n_2.l(getContext(), R.string.delete_all_pages_warning);
            m2();
            selectToggle.setText(getString(R.string.select_all));
            updateSelectedCountText();
            return;
        }
        // Selection keys are 0-based positions, and the + 1 turns them into 1-based page numbers.
        // For example, positions 1 and 4 become pages 2 and 5.
        for (int i = 0; i < selectedItems.size(); i++) {
            if (selectedItems.valueAt(i)) {
                pages.add(selectedItems.keyAt(i) + 1);
            }
        }
        // Removing from the highest page down keeps the lower page numbers valid. Deleting page 5
        // first leaves page 2 where it was, while deleting 2 first would shift page 5 to 4.
        Collections.sort(pages, Collections.reverseOrder());

        int size = pages.size();

        // Cleared before the loop so onPagesDeleted only receives text from this delete.
        annotationContents.clear();

        for (int i = 0; i < size; i++) {
            try {
                collectAnnotationContents(pdfViewCtrl, pages.get(i));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        for (int i = 0; i < size; i++) {
            adapter.removePage(pages.get(i));
        }
        // The selection is cleared before z2, so the count text z2 writes reflects the cleared
        // selection.
        m2();
        z2(pages);
        documentChanged = true;
        c_2.k().E(29, d_2.U(3, selectedItems.size()));
    }

    /**
     * Rotation always goes clockwise from the bottom bar. K2 converts the selection to pages and
     * reports them through D2.
     */
    private void rotateSelectedPages() {
        if (readOnly) {
            if (readOnlyListener != null) {
                readOnlyListener.S();
            }
            return;
        }
        K2(true);
    }

    /**
     * Passes the raw selection array (positions, not page numbers) to the export listener set
     * through N2.
     */
    private void copySelectedPages() {
        SparseBooleanArray selectedItems = selectionManager.k();
        exportListener.H0(selectedItems);
        documentChanged = true;
        c_2.k().E(29, d_2.U(4, selectedItems.size()));
    }

    /**
     * Calls h() first, then o(i, selected) for every adapter position from 0 to getItemCount() -
     * 1. An empty adapter skips the loop.
     */
    private void selectAllPages(boolean selected) {
        selectionManager.h();
        if (adapter != null && adapter.getItemCount() != 0) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                selectionManager.o(i, selected);
            }
        }
    }

    /**
     * Scans pages 1 to getDoc().F0() while a2 is held and emits one single-element list per page
     * that passes the filter. A null ctrl completes with no items. After onError, the later
     * onComplete in finally is ignored by the RxJava create emitter.
     */
    private static void fetchPageNumbers(PDFViewCtrl ctrl, int filterMode, ObservableEmitter<List<Integer>> emitter) {
        if (ctrl == null) {
            emitter.onComplete();
            return;
        }
        boolean docLock = false;
        try {
            ctrl.a2();
            docLock = true;

            // annotation types (link, widget) that the annotated filter leaves out
            ArrayList<Integer> excludedAnnotTypes = new ArrayList<>();
            // These type numbers are handed to f_2.R, which is only consulted in mode 1.
            excludedAnnotTypes.add(1);
            excludedAnnotTypes.add(19);
            // If l_2.h throws, the list stays empty, and mode 2 then emits nothing instead of
            // failing.
            ArrayList<Integer> bookmarkedPages = new ArrayList<>();
            if (filterMode == 2) {
                try {
                    bookmarkedPages = com.soldebex.pdf.utils.l_2.h(ctrl.getDoc());
                } catch (Exception ignored) {
                }
            }
            int pageCount = ctrl.getDoc().F0();
            for (int p = 1; p <= pageCount; p++) {
                // Mode 0 keeps every page. Mode 1 keeps pages with a nonzero f_2.R count of
                // annotations other than excludedAnnotTypes. Mode 2 ignores that result and keeps only
                // bookmarked pages.
                boolean canAdd = filterMode != 1 || f_2.R(ctrl, p, excludedAnnotTypes) > 0;
                if (filterMode == 2) {
                    canAdd = bookmarkedPages.contains(p);
                }
                if (canAdd) {
                    ArrayList<Integer> result = new ArrayList<>();
                    result.add(p);
                    emitter.onNext(result);
                }
            }
        } catch (Exception ex) {
            emitter.onError(ex);
        } finally {
            if (docLock) {
                ctrl.f2();
            }
            emitter.onComplete();
        }
    }

    /**
     * The observable is cold: each subscription scans the document again. The caller chooses the
     * schedulers, and J2 scans on Schedulers.io().
     */
    public static Observable<List<Integer>> observePages(PDFViewCtrl ctrl, int filterMode) {
        return Observable.create(emitter -> fetchPageNumbers(ctrl, filterMode, emitter));
    }

    /**
     * ToolManager hears about every move. For example, at changeCount 49 a move notifies the
     * listener and raises the count to 50. The next move clears reloadPending and requests a
     * reload instead.
     */
    private void handlePageMoved(int oldPageNumber, int newPageNumber) {
        PDFViewCtrl ctrl = pdfViewCtrl;
        if (ctrl == null) {
            throw new NullPointerException("setPdfViewCtrl() must be called with a valid PDFViewCtrl");
        }

        ToolManager toolManager = (ToolManager) ctrl.getToolManager();
        if (toolManager != null) {
            toolManager.raisePageMoved(oldPageNumber, newPageNumber);
        }

        if (changeCount >= maxChanges) {
            reloadPending = false;
            requestReload();
        } else {
            changeCount++;
            if (listener != null) {
                listener.onPageMoved(oldPageNumber, newPageNumber);
            }
        }
    }

    /**
     * After the page label event, X2 refreshes the undo and redo items.
     */
    private void notifyPageLabelChanged() {
        PDFViewCtrl ctrl = pdfViewCtrl;
        if (ctrl == null) {
            throw new NullPointerException("setPdfViewCtrl() must be called with a valid PDFViewCtrl");
        }

        ToolManager toolManager = (ToolManager) ctrl.getToolManager();
        if (toolManager != null) {
            toolManager.raisePageLabelChangedEvent();
        }

        X2();
    }

    /**
     * True for "device" and "device_upload_failed". It hides the guideline and drives the upload
     * row in updateSourceType.
     */
    private boolean isDeviceSource() {
        return sourceType != null && sourceType.length() > 0
                && (sourceType.equals("device") || sourceType.equals("device_upload_failed"));
    }

    /**
     * Hands the mode to i0_2.b1 when attached. onCreate starts from i0_2.f0(context, 0).
     */
    private void saveFilterMode(int mode) {
        Context context = getContext();
        if (context != null) {
            i0_2.b1(context, mode);
        }
    }

    /**
     * Builds a long toast from the maxfilesizereached layout that quotes maxFileSizeMb with two
     * decimals. For example, 7.5 shows "7.50 MB".
     */
    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    private void showMergeFailedToast() {
        if (getActivity() != null) {
            Toast toast = new Toast(getActivity());
            toast.setDuration(Toast.LENGTH_LONG);
            View toastLayout = LayoutInflater.from(getActivity()).inflate(R.layout.maxfilesizereached, null);
            TextView text = (TextView) toastLayout.findViewById(R.id.message_text);
            text.setText(String.format("Failed to merge this file.\nTry another file less than  %.2f MB.", maxFileSizeMb));
            toast.setView(toastLayout);
            toast.show();

            // Dropping the path keeps the rejected file from being checked again on the next
            // onResume.
            pendingFilePath = null;
        }
    }

    /**
     * Shown only while the "isShowGuidelineThumbnail" preference is false and the source is not a
     * device source. updateSourceType calls it again after the source changes.
     */
    private void showGuidelineIfNeeded(View view) {
        if (getActivity() != null && view != null) {
            SharedPreferences preferences = getActivity().getSharedPreferences("lumin-pdf", Context.MODE_PRIVATE);
            if (preferences != null && !preferences.getBoolean("isShowGuidelineThumbnail", false) && !isDeviceSource()) {
                showGuideline(view, preferences);
            }
        }
    }

    /**
     * Sets up a two-step guide. The guideline layout goes first, and "next" swaps it for the
     * preview tip. Any close or "got it" stores the shown flag.
     */
    private void showGuideline(View view, SharedPreferences preferences) {
        RelativeLayout guidelineLayout = (RelativeLayout) view.findViewById(R.id.guideline_layout);
        guidelineLayout.setVisibility(View.VISIBLE);
        tipLayout = (ConstraintLayout) view.findViewById(R.id.tip_layout);
        ConstraintLayout tipContentLayout = (ConstraintLayout) view.findViewById(R.id.tip_content_layout);
        RelativeLayout previewLayout = (RelativeLayout) view.findViewById(R.id.guideline_preview_layout);
        View closeButton = (ImageView) view.findViewById(R.id.guideline_close);
        View tipCloseButton = (ImageView) view.findViewById(R.id.tip_close);
        View nextButton = (TextView) view.findViewById(R.id.guideline_next);
        View gotItButton = (TextView) view.findViewById(R.id.tip_got_it);
        AppCompatImageView previewImage = (AppCompatImageView) view.findViewById(R.id.guideline_preview_image);
        // preview keeps the thumbnail cell width with a fixed aspect ratio
        ViewGroup.LayoutParams layoutParams = previewImage.getLayoutParams();
        // For example, a list 1080 px wide with 3 columns gives a 360 px preview, and 360 × 1.29
        // gives 464 px of height.
        layoutParams.width = getListWidth() / columnCount;
        layoutParams.height = (int) (layoutParams.width * 1.29);
        previewImage.requestLayout();
        closeButton.setOnClickListener(v -> onGuidelineCloseClick(guidelineLayout, preferences, v));
        tipCloseButton.setOnClickListener(v -> onTipCloseClick(previewLayout, preferences, v));
        gotItButton.setOnClickListener(v -> onTipGotItClick(previewLayout, preferences, v));
        nextButton.setOnClickListener(v -> onGuidelineNextClick(tipContentLayout, previewImage, guidelineLayout, previewLayout, v));
    }

    /**
     * All three dismiss handlers hide their layout and store the flag, so the guide does not come
     * back.
     */
    private void onGuidelineCloseClick(RelativeLayout layout, SharedPreferences preferences, View view) {
        layout.setVisibility(View.GONE);
        markGuidelineShown(preferences);
    }

    private void onTipCloseClick(RelativeLayout layout, SharedPreferences preferences, View view) {
        layout.setVisibility(View.GONE);
        markGuidelineShown(preferences);
    }

    private void onTipGotItClick(RelativeLayout layout, SharedPreferences preferences, View view) {
        layout.setVisibility(View.GONE);
        markGuidelineShown(preferences);
    }

    /**
     * Moves the tip content to the top of the grid. If the adapter has a preview file, Picasso
     * loads it into the preview. The flag is not stored here; closing the tip stores it.
     */
    private void onGuidelineNextClick(ConstraintLayout tipContentLayout, AppCompatImageView previewImage,
            RelativeLayout guidelineLayout, RelativeLayout previewLayout, View view) {
        tipContentLayout.setTranslationY(recyclerView.getTop());
        if (adapter != null) {
            File file = adapter.getPreviewFile();
            if (adapter.getPreviewFile() != null) {
                Picasso.get().load(file).into(previewImage);
            }
        }
        guidelineLayout.setVisibility(View.GONE);
        previewLayout.setVisibility(View.VISIBLE);
    }

    private void markGuidelineShown(SharedPreferences preferences) {
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("isShowGuidelineThumbnail", true);
            editor.apply();
        }
    }

    /**
     * Measures only when the document's file name exists on disk. The callback stores the result
     * in maxFileSizeMb.
     */
    private void updateDocSize() {
        PDFViewCtrl ctrl = pdfViewCtrl;
        if (ctrl == null || ctrl.getDoc() == null) {
            return;
        }

        try {
            String srcFile = pdfViewCtrl.getDoc().getFileName();
            if (new File(srcFile).exists()) {
                DocumentViewUtilsKt.updateCurrentFileSize(pdfViewCtrl, new FileSizeCallback() {
                    @Override
                    public void onSizeMeasured(double sizeMb) {
                        maxFileSizeMb = sizeMb;
                    }
                });
            }
        } catch (PDFNetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onItemClick(RecyclerView recyclerView, View view, int position, long id) {
        // In selection mode (and when editable and selection are allowed), a tap toggles the
        // item's state via o and m. Otherwise the tap picks that page as the current page and
        // leaves.
        if (selectionEnabled && editable && allowSelection) {
            selectionManager.o(position, !selectionManager.m(position));
            updateSelectedCountText();
        } else {
            // adapter.setCurrentPage records the page, and onDismiss later passes
            // adapter.getCurrentPage() to pdfViewCtrl.b5. After a delete, the exit goes through
            // requestReload instead of dismiss.
            int pageNumber = adapter.getItem(position);
            adapter.setCurrentPage(pageNumber);
            documentChanged = true;
            c_2.k().E(30, d_2.a0(4));
            if (reloadPending) {
                requestReload();
            } else {
                dismiss();
            }
        }
    }

    /**
     * Only in the all-pages filter (v2), and it returns true in every case so the long press is
     * consumed. The first long press enters selection mode with that item selected. Later long
     * presses start a drag.
     */
    private boolean onItemLongClick(RecyclerView recyclerView, View view, int position, long id) {
        if (!v2()) {
            return true;
        }
        if (!readOnly && editable && allowSelection) {
            if (!selectionEnabled) {
                selectionManager.o(position, true);
                updateSelectedCountText();
                selectToggle.setText(getString(R.string.select_all));
                S2();
            } else if (v2()) {
                // The drag starts on a posted runnable, so the view holder is looked up after the
                // current layout pass. A null holder simply skips the drag.
                this.recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        RecyclerView.ViewHolder holder = PageManageFragment.this.recyclerView.findViewHolderForAdapterPosition(position);
                        if (holder != null && itemTouchHelper != null) {
                            itemTouchHelper.startDrag(holder);
                        }
                    }
                });
            }
        } else {
            if (readOnlyListener != null) {
                readOnlyListener.S();
            }
        }
        return true;
    }

    /**
     * The FAB menu is closed first so it does not stay open over the dialog.
     */
    private void onInsertPageClick(View view) {
        fabMenu.close(true);
        if (readOnly) {
            if (readOnlyListener != null) {
                readOnlyListener.S();
            }
            return;
        }
        boolean docLocked = false;
        try {
            pdfViewCtrl.a2();
            docLocked = true;
            Page lastPage = pdfViewCtrl.getDoc().A0(pdfViewCtrl.getDoc().F0());
            // The dialog is seeded with getDoc().F0() and the n() and m() values of the page at
            // that number. The no-op listener leaves insertPageIndex and refreshOnAdd unchanged,
            // so new pages take the selection-based position in appendPagesFromPicker.
            PageSetupDialog dialog = PageSetupDialog.newInstance(pdfViewCtrl.getDoc().F0(), lastPage.n(), lastPage.m())
                    .setPageSize(com.soldebex.pdf.controls.AddPageDialogFragment.PageSize.Custom);
            dialog.setNewPagesListener(pages -> appendPagesFromPicker(pages));
            dialog.setListener(new PageSetupDialog.PageSetupListener() {
                @Override
                public void onStartPageChanged(int index) {
                }

                @Override
                public void onLandscapeChanged(boolean modify) {
                }
            });
            FragmentActivity activity = getActivity();
            if (activity != null) {
                dialog.show(activity.getSupportFragmentManager(), "add_page_dialog");
            }
        } catch (Exception ex) {
            c_2.k().F(ex);
        } finally {
            if (docLocked) {
                pdfViewCtrl.f2();
            }
        }
    }

    /**
     * fetchPageNumbers emits one page per list, so this appends one thumbnail per call. The
     * bookmark flag is set from viewMode before appending.
     */
    private void onPagesLoaded(List<Integer> pages) {
        adapter.setBookmarkMode(viewMode == 2);
        adapter.addAll(pages);
    }

    /**
     * Hides the spinner but not the grid, shows a short error message and passes the wrapped cause
     * to c_2.k().F.
     */
    private void onPagesLoadError(Throwable error) {
        progressBar.setVisibility(View.GONE);
        n_2.m(getActivity(), R.string.load_pages_error, 0);
        c_2.k().F(new RuntimeException(error));
    }

    /**
     * W2 shows the grid. It then scrolls to the current page if that page is among the loaded
     * items.
     */
    private void onPagesLoadComplete(int filterMode) {
        W2();
        if (recyclerView != null && adapter != null && pdfViewCtrl != null) {
            int position = adapter.getPositionForPage(pdfViewCtrl.getCurrentPage());
            if (position >= 0 && position < adapter.getItemCount()) {
                recyclerView.scrollToPosition(position);
            }
            // The empty state applies only to the annotated and bookmarked tabs, with text
            // matching the tab.
            if (viewMode != 1 && viewMode != 2) {
                emptyStateLayout.setVisibility(View.GONE);
            } else {
                emptyStateLayout.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                emptyStateText.setText(viewMode == 1 ? "No Annotated" : " No Bookmarked");
            }
        }
        // Edit mode from the arguments is one-shot. It is cleared on the first completed load, and
        // it enters selection mode only if that load was filter 0.
        if (editMode) {
            editMode = false;
            if (filterMode == 0) {
                S2();
                Integer position = pendingPosition;
                if (position != null) {
                    selectionManager.o(position, true);
                    updateSelectedCountText();
                    pendingPosition = null;
                }
            }
        }
    }

    /**
     * Without a listener nothing happens and the buttons stay enabled. With one, the buttons are
     * disabled until onDocumentReloaded.
     */
    private void requestReload() {
        if (listener != null) {
            setNavButtonsEnabled(false);
            listener.onReloadRequested();
        }
    }

    private int getDisplayWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Uses the measured list width when ViewCompat.isLaidOut is true for the list. Otherwise, or
     * when the list is null, it uses the display width.
     */
    private int getListWidth() {
        SimpleRecyclerView view = recyclerView;
        return view != null && ViewCompat.isLaidOut(view) ? recyclerView.getMeasuredWidth() : getDisplayWidth();
    }

    /**
     * Tab 0 is titled "Thumbnail", and the others use their tab text. The select toggle is shown
     * only on tab 0. viewModel.h with the position reaches the observer in onViewCreated, which
     * reloads through J2.
     */
    private void selectTab(TabLayout.Tab tab) {
        messageText.setText(tab.getPosition() == 0 ? "Thumbnail" : tab.getText());
        title = tab.getPosition() != 0 ? String.valueOf(tab.getText()) : "Thumbnail";
        viewMode = tab.getPosition();
        selectToggle.setVisibility(tab.getPosition() != 1 && tab.getPosition() != 2 ? View.VISIBLE : View.GONE);
        setTabLabel(tab.getPosition(), true, true, String.valueOf(tab.getText()));
        viewModel.h(tab.getPosition());
    }

    /**
     * Asks for any openable file and shows advanced storage locations where supported. When
     * n0_2.y0 is set, the request is started from the activity, so the result goes to the
     * activity's onActivityResult, not this fragment's.
     */
    private void openFilePicker() {
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("*/*");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
        intent.putExtra("android.provider.extra.SHOW_ADVANCED", true);
        if (n0_2.y0) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.startActivityForResult(intent, 10004);
            }
        } else {
            startActivityForResult(intent, 10004);
        }
    }

    /**
     * Style attributes give the defaults. A filter mode listed in hiddenFilterModes hides its menu
     * item. If both annotated and bookmarked are hidden, the filter menu is hidden too, since only
     * "all" would remain.
     */
    private void loadAttributes() {
        Context context = getContext();
        if (context != null) {
            TypedArray array = context.obtainStyledAttributes(null, R.styleable.PageManager,
                    R.attr.pageManagerStyle, R.style.PageManagerStyle);
            try {
                boolean showFilter = array.getBoolean(R.styleable.PageManager_showFilterMenuItem, true);
                boolean showAnnotated = array.getBoolean(R.styleable.PageManager_showFilterAnnotated, true);
                boolean showBookmarked = array.getBoolean(R.styleable.PageManager_showFilterBookmarked, true);
                boolean showAddBookmark = array.getBoolean(R.styleable.PageManager_showAddBookmarkMenuItem, true);
                if (hiddenFilterModes != null) {
                    if (hiddenFilterModes.contains(1)) {
                        showAnnotated = false;
                    }
                    if (hiddenFilterModes.contains(2)) {
                        showBookmarked = false;
                    }
                }
                if (!showAnnotated && !showBookmarked) {
                    showFilter = false;
                }
                if (filterMenuItem != null) {
                    filterMenuItem.setVisible(showFilter);
                }
                if (filterAnnotItem != null) {
                    filterAnnotItem.setVisible(showAnnotated);
                }
                if (filterBookmarkItem != null) {
                    filterBookmarkItem.setVisible(showBookmarked);
                }
                if (addBookmarkMenuItem != null) {
                    addBookmarkMenuItem.setVisible(showAddBookmark);
                }
            } finally {
                // Recycled in finally, so the TypedArray is released even if a lookup throws.
                array.recycle();
            }
        }
    }

    /**
     * Setters return this so they can be chained onto newInstance.
     */
    public PageManageFragment setPageEditListener(PageEditListener listener) {
        this.listener = listener;
        return this;
    }

    public PageManageFragment setAllowSelection(boolean allowSelection) {
        this.allowSelection = allowSelection;
        return this;
    }

    public PageManageFragment setEditable(boolean editable) {
        this.editable = editable;
        if (selectToggle != null) {
            setSelectEnabled(true);
        }
        return this;
    }

    /**
     * Only stores the values. onViewCreated applies them through updateSourceType. After the view
     * exists, call updateSourceType to see the change.
     */
    public PageManageFragment setSource(String sourceType, boolean sourceFlag) {
        this.sourceType = sourceType;
        this.sourceFlag = sourceFlag;
        return this;
    }

    /**
     * Rotations follow the same pattern as moves: ToolManager is told first, then the listener
     * gets onPagesModified, or a reload is requested once changeCount reaches maxChanges. A null
     * pdfViewCtrl throws NullPointerException.
     */
    @Override
    protected void D2(List<Integer> pageNumbers) {
        PDFViewCtrl ctrl = pdfViewCtrl;
        if (ctrl == null) {
            throw new NullPointerException("setPdfViewCtrl() must be called with a valid PDFViewCtrl");
        }

        ToolManager toolManager = (ToolManager) ctrl.getToolManager();
        if (toolManager != null) {
            toolManager.raisePagesRotated(pageNumbers);
        }

        if (changeCount >= maxChanges) {
            reloadPending = false;
            requestReload();
        } else {
            changeCount++;
            if (listener != null) {
                listener.onPagesModified(pageNumbers);
            }
        }
    }

    /**
     * Has to run before onViewCreated. Every later document access goes through this reference.
     */
    @Override
    public PageManageFragment Q2(PDFViewCtrl pdfViewCtrl) {
        this.pdfViewCtrl = pdfViewCtrl;
        return this;
    }

    /**
     * Records the page count before the camera opens, for onDocumentsInserted. The returned Uri is
     * kept (and saved in onSaveInstanceState) so onActivityResult can find the photo.
     */
    @Override
    public void onScanClick() {
        try {
            pageCountBefore = pdfViewCtrl.getDoc().F0();
        } catch (PDFNetException e) {
            e.printStackTrace();
        }
        if (readOnly) {
            if (readOnlyListener != null) {
                readOnlyListener.S();
            }
        } else {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                outputFileUri = CameraHelper.openCamera(activity, this, cameraRequestCode);
                pendingAction = 0;
            }
        }
    }

    /**
     * Reload handshake after requestReload: true resets changeCount. If the reload came from a
     * delete (reloadPending), the more button is re-enabled and the dialog closes. The bottom
     * buttons are re-enabled either way.
     */
    public void onDocumentReloaded(boolean resetChangeCount) {
        if (resetChangeCount) {
            changeCount = 0;
        }
        if (reloadPending) {
            menuButton.setEnabled(true);
            reloadPending = false;
            dismiss();
        }
        setNavButtonsEnabled(true);
    }

    /**
     * Runs only with a loaded document. Earlier loads are disposed first. Results, errors and
     * completion arrive on the main thread.
     */
    @Override
    protected void J2(int filterMode) {
        PDFViewCtrl ctrl = pdfViewCtrl;
        if (ctrl != null && ctrl.getDoc() != null) {
            disposables.clear();
            disposables.add(observePages(pdfViewCtrl, filterMode)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        // doOnSubscribe sits below subscribeOn, so it runs on the thread calling
                        // subscribe, here the main thread. The adapter is emptied and the spinner
                        // shown before the first page arrives.
                        @Override
                        public void accept(Disposable disposable) {
                            adapter.clear();
                            adapter.notifyDataSetChanged();
                            progressBar.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    })
                    .subscribe(pages -> onPagesLoaded(pages), error -> onPagesLoadError(error),
                            () -> onPagesLoadComplete(filterMode)));
        }
    }

    /**
     * false inflates a new tab_item view. true reuses the tab's current custom view and returns
     * early when there is none, though the tab strip's child is re-laid out first. The colors
     * follow the selected flag.
     */
    public void setTabLabel(int position, boolean useCustomView, boolean selected, String text) {
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        View view;
        if (!useCustomView) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.tab_item, null);
        } else {
            view = tab.getCustomView();
        }
        View tabView = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(position);
        if (tabView != null) {
            tabView.requestLayout();
        }
        if (view == null) {
            return;
        }
        TextView label = (TextView) view.findViewById(R.id.tab_text);
        label.setText(text);
        if (selected) {
            label.setTextColor(getContext().getResources().getColor(R.color.tab_selected));
        } else {
            label.setTextColor(getContext().getResources().getColor(R.color.tab_unselected));
        }
        if (tab != null) {
            tab.setCustomView(view);
        }
    }

    /**
     * Positions become 1-based page numbers (position 0 is page 1). Each page is rotated in the
     * adapter and all of them are reported together through D2.
     */
    @Override
    protected void K2(boolean clockwise) {
        SparseBooleanArray selectedItems = selectionManager.k();
        List<Integer> pages = new ArrayList<>();
        for (int i = 0; i < selectedItems.size(); i++) {
            if (selectedItems.valueAt(i)) {
                int pageNumber = selectedItems.keyAt(i) + 1;
                adapter.rotatePage(pageNumber, clockwise);
                pages.add(pageNumber);
            }
        }
        D2(pages);
        documentChanged = true;
        c_2.k().E(29, d_2.U(2, selectedItems.size()));
    }

    @Override
    protected void L2(boolean enabled) {
        adapter.setSelectionMode(enabled);
    }

    /**
     * Builds the dialog like onInsertPageClick, but also sets its start page from the same
     * position rule as insertPagesFromPicker. Its listener writes insertPageIndex and
     * refreshOnAdd, which the later insert and y2 read.
     */
    @Override
    public void onBlankPageClick() {
        if (readOnly) {
            if (readOnlyListener != null) {
                readOnlyListener.S();
            }
            return;
        }
        boolean docLocked = false;
        try {
            pdfViewCtrl.a2();
            docLocked = true;
            int position = getMaxSelectedPosition() == -1
                    ? adapter.getPositionForPage(pdfViewCtrl.getCurrentPage()) + 1
                    : getMaxSelectedPosition();
            Page lastPage = pdfViewCtrl.getDoc().A0(pdfViewCtrl.getDoc().F0());
            PageSetupDialog dialog = PageSetupDialog.newInstance(pdfViewCtrl.getDoc().F0(), lastPage.n(), lastPage.m())
                    .setPageSize(com.soldebex.pdf.controls.AddPageDialogFragment.PageSize.Custom).setStartPage(position);
            dialog.setNewPagesListener(pages -> insertPagesFromPicker(pages));
            dialog.setListener(new PageSetupDialog.PageSetupListener() {
                @Override
                public void onStartPageChanged(int index) {
                    insertPageIndex = index;
                }

                @Override
                public void onLandscapeChanged(boolean modify) {
                    refreshOnAdd = modify;
                }
            });
            FragmentActivity activity = getActivity();
            if (activity != null) {
                dialog.show(activity.getSupportFragmentManager(), "add_page_dialog");
            }
        } catch (Exception ex) {
            c_2.k().F(ex);
        } finally {
            if (docLocked) {
                pdfViewCtrl.f2();
            }
        }
    }

    /**
     * Also kept here so onPagesLoadComplete can preselect the item after an edit-mode load.
     */
    @Override
    public void M2(int position) {
        super.M2(position);
        pendingPosition = position;
    }

    /**
     * N2, O2 and P2 keep their own references after calling super. onDestroyView clears these
     * references.
     */
    @Override
    public void N2(n0_2.t_2 listener) {
        super.N2(listener);
        exportListener = listener;
    }

    @Override
    public void O2(n0_2.u_2 listener) {
        super.O2(listener);
        readOnlyListener = listener;
    }

    /**
     * Copies a content Uri into the app cache and returns the copy's absolute path. A null cursor
     * or a null input stream returns the input string unchanged.
     */
    public String copyToTempFile(String uriString) throws IOException {
        Uri uri = Uri.parse(uriString);
        Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return uriString;
        }
        int columnIndex = cursor.getColumnIndex("_display_name");
        cursor.moveToFirst();
        String displayName = cursor.getString(columnIndex);
        cursor.close();
        // The display name becomes the temp file's suffix, so "report.pdf" gives a file named
        // "temp", then digits, then "report.pdf" in the cache directory.
        String suffix = displayName != null ? new File(displayName).getName() : null;
        File file = File.createTempFile("temp", suffix, getActivity().getCacheDir());
        file.deleteOnExit();
        InputStream stream = getActivity().getContentResolver().openInputStream(uri);
        if (stream != null) {
            // try-with-resources closes both Okio buffers, which also closes the source stream,
            // even when writeAll throws.
            try (BufferedSource source = Okio.buffer(Okio.source(stream));
                 BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                sink.writeAll(source);
            }
            uriString = file.getAbsolutePath();
        }
        return uriString;
    }

    /**
     * Reloads only while the thumbnails tab is showing, since a filtered tab would lose its
     * filter.
     */
    public void refreshThumbnails() {
        if (viewMode == 0) {
            J2(0);
        }
    }

    @Override
    public void P2(n0_2.v_2 listener) {
        super.P2(listener);
        dismissListener = listener;
    }

    /**
     * The title is also the base for the filtered titles set in the mode observer, and o2 restores
     * it to messageText.
     */
    @Override
    public void R2(String title) {
        this.title = title;
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    /**
     * Enters selection mode: the flag, the bottom bar and the adapter's selection mode are all
     * switched on.
     */
    @Override
    protected void S2() {
        selectionEnabled = true;
        setActionBarVisible(true);
        L2(true);
    }

    /**
     * Leaves selection mode first, then matches the edit and bookmark items to readOnly. The FAB
     * menu ends hidden on every path.
     */
    @Override
    protected void T2() {
        o2();
        if (editMenuItem != null) {
            editMenuItem.setVisible(!readOnly);
        }
        if (addBookmarkMenuItem != null) {
            addBookmarkMenuItem.setVisible(!readOnly);
        }
        if (fabMenu != null) {
            if (!readOnly && t2()) {
                u2();
            }
            fabMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the count and passes it to the list through G1.
     */
    @Override
    public void V2(int columnCount) {
        this.columnCount = columnCount;
        recyclerView.G1(columnCount);
    }

    /**
     * Called when a load completes. It swaps the spinner for the grid and realigns the tip now
     * that the list is laid out.
     */
    @Override
    protected void W2() {
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        alignTipLayout();
    }

    /**
     * Undo and redo are enabled only when the next undo or redo step is a page edit. Without a
     * ToolManager both are disabled. Disabled icons are dimmed to alpha 150.
     */
    @Override
    public void X2() {
        PDFViewCtrl ctrl = pdfViewCtrl;
        if (ctrl == null) {
            throw new NullPointerException("setPdfViewCtrl() must be called with a valid PDFViewCtrl");
        }
        if (undoMenuItem != null && redoMenuItem != null) {
            ToolManager toolManager = (ToolManager) ctrl.getToolManager();
            boolean canUndo;
            boolean canRedo;
            if (toolManager != null) {
                UndoRedoManager undoRedoManager = toolManager.getUndoRedoManger();
                canUndo = undoRedoManager.isNextUndoEditPageAction();
                canRedo = undoRedoManager.isNextRedoEditPageAction();
                undoRedoManager.onPagesAdded(null);
            } else {
                canUndo = false;
                canRedo = false;
            }
            undoMenuItem.setEnabled(canUndo);
            Drawable icon = undoMenuItem.getIcon();
            if (icon != null) {
                undoMenuItem.getIcon().setAlpha(canUndo ? 255 : 150);
            }
            redoMenuItem.setEnabled(canRedo);
            if (redoMenuItem.getIcon() != null) {
                redoMenuItem.getIcon().setAlpha(canRedo ? 255 : 150);
            }
        }
    }

    /**
     * Like onScanClick, but the picked file comes back with request code 10004 and pendingAction
     * 2.
     */
    @Override
    public void onMergeClick() {
        try {
            pageCountBefore = pdfViewCtrl.getDoc().F0();
        } catch (PDFNetException e) {
            e.printStackTrace();
        }
        if (readOnly) {
            if (readOnlyListener != null) {
                readOnlyListener.S();
            }
        } else {
            openFilePicker();
            pendingAction = 2;
        }
    }

    /**
     * Back and close handling: true means the press only left selection mode. Callers dismiss only
     * when it is false, including when the fragment is not added.
     */
    @Override
    public boolean d() {
        if (!isAdded()) {
            return false;
        }
        return selectionEnabled ? o2() : false;
    }

    @Override
    public void onUpgradeClick() {
        if (listener != null) {
            listener.onUpgradeClick();
        }
    }

    /**
     * Inserts the queued result once, then refreshes the count and toggle texts. pendingPageAdded
     * is cleared before the insert, so a second onResume cannot add it again.
     */
    @Override
    public void l2() {
        if (pendingPageAdded && pendingData != null) {
            pendingPageAdded = false;
            adapter.insertItems(pendingInsertPosition, pendingSource, pendingData);
            messageText.setText(getString(R.string.selected_count, selectionManager.i()));
            updateSelectToggleText();
        }
    }

    @Override
    protected void m2() {
        if (selectionManager != null) {
            selectionManager.h();
        }
    }

    /**
     * Returns whether selection mode was on. In every case it turns the adapter's selection mode
     * off, clears via m2, resets the toggle to "select" and restores the title.
     * setActionBarVisible receives the now-false flag.
     */
    @Override
    protected boolean o2() {
        boolean wasSelecting;
        if (selectionEnabled) {
            selectionEnabled = false;
            wasSelecting = true;
        } else {
            wasSelecting = false;
        }
        L2(false);
        m2();
        selectToggle.setText(getString(R.string.select));
        messageText.setText(title);
        setActionBarVisible(selectionEnabled);
        return wasSelecting;
    }

    /**
     * Handles only successful results for the document picker (10004), 10003 and the camera and
     * gallery codes. Anything else, or a missing activity, is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentActivity activity = getActivity();
        if (activity != null && resultCode == Activity.RESULT_OK && (requestCode == 10004 || requestCode == 10003
                || requestCode == cameraRequestCode || requestCode == imageRequestCode)) {
            // The insert position is taken now, from the selection or dialog start as it stands,
            // and l2 uses it later.
            pendingInsertPosition = getMaxSelectedPosition();
            if (requestCode == 10004) {
                pendingSource = l0_2.c_2.PDF_DOC;
                if (data == null || data.getData() == null) {
                    return;
                }
                pendingImport = true;
                try {
                    // The picked document is copied to the cache so onResume can check its size.
                    // If copying fails, the path stays unset and the size check is skipped.
                    pendingFilePath = copyToTempFile(data.getData().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pendingData = data.getData();
            } else {
                pendingSource = l0_2.c_2.IMAGE;
                try {
                    // h1_2.e decides whether the image result is usable. If not, f1_2.X0 handles
                    // it and nothing is queued.
                    Map imageResult = h1_2.g0(data, activity, outputFileUri);
                    if (!h1_2.e(imageResult)) {
                        f1_2.X0(activity, imageResult);
                        return;
                    }
                    pendingImport = true;
                    pendingFilePath = (String) imageResult.get("path");
                    pendingData = h1_2.z(imageResult);
                    c_2.k().E(29, d_2.V(h1_2.M(imageResult) ? 8 : 7));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // Nothing is queued for a missing image, nor is an earlier result's data.
                    pendingData = null;
                }
            }
            // Only a result with data counts as a pending insert. onResume then runs the size
            // check and l2.
            if (pendingData != null) {
                pendingPageAdded = true;
                documentChanged = true;
            }
        }
    }

    /**
     * Recomputes columns from the new display width, using the same formula as onViewCreated. It
     * also updates the adapter's width and the list's column count.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (adapter != null) {
            int displayWidth = getDisplayWidth();
            columnCount = (int) Math.floor((double) displayWidth
                    / (getResources().getDimensionPixelSize(R.dimen.thumbnail_width) + getResources().getDimensionPixelSize(R.dimen.thumbnail_spacing)));
            adapter.setViewWidth(displayWidth);
            V2(columnCount);
        }
    }

    /**
     * Starts from the stored filter mode, but "edit_mode" forces mode 0 because selection only
     * works on the all-pages grid. The view model is created here with that mode, before any view
     * exists.
     */
    @Override
    @SuppressLint("RestrictedApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        if (context != null) {
            updateDocSize();
            theme = n0_2.w_2.a(context);
            // The camera output Uri survives recreation, so a photo result arriving after a
            // restart still finds its file.
            if (savedInstanceState != null) {
                outputFileUri = (Uri) savedInstanceState.getParcelable("output_file_uri");
            }
            int filterMode = i0_2.f0(context, 0);
            if (getArguments() != null) {
                if (getArguments().getBoolean("edit_mode", false)) {
                    editMode = true;
                    filterMode = 0;
                }
                if (getArguments().getIntArray("hide_filter_modes") != null) {
                    int[] modes = getArguments().getIntArray("hide_filter_modes");
                    hiddenFilterModes = new ArrayList<>(modes.length);
                    for (int mode : modes) {
                        hiddenFilterModes.add(mode);
                    }
                }
                if (getArguments().getStringArray("hide_edit_options") != null) {
                    String[] options = getArguments().getStringArray("hide_edit_options");
                    for (String option : options) {
                        hiddenEditOptions.add(n0_2.x_2.valueOf(option));
                    }
                }
            }
            viewModel = ViewModelProviders.of(this, new m0_2.a_2(filterMode)).get(m0_2.class);
        }
    }

    /**
     * Stops loads and drops all listener references, so nothing calls into a destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.clear();
        listener = null;
        exportListener = null;
        readOnlyListener = null;
        dismissListener = null;
    }

    /**
     * Runs only when a document is loaded. It runs h1_2.l0 if the adapter modified the document,
     * then moves the viewer to the adapter's current page. It releases the adapter's resources and
     * calls pdfViewCtrl.C1, then tells the dismiss listener the final page and the modified flag.
     * Each document call passes its own failure to c_2.k().F, so the later steps still run.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        PDFViewCtrl ctrl = pdfViewCtrl;
        if (ctrl != null && ctrl.getDoc() != null) {
            c_2.k().E(28, d_2.z(documentChanged));
            if (adapter.isDocumentModified()) {
                h1_2.l0(pdfViewCtrl, new h1_2.a_2() {
                    @Override
                    public void a(Exception e) {
                        c_2.k().F(e);
                    }
                });
            }
            try {
                pdfViewCtrl.b5(adapter.getCurrentPage());
            } catch (Exception e) {
                c_2.k().F(e);
            }
            adapter.clearResources();
            adapter.finish();
            try {
                pdfViewCtrl.C1();
            } catch (Exception e) {
                c_2.k().F(e);
            }
            if (dismissListener != null) {
                dismissListener.k1(adapter.getCurrentPage(), adapter.isDocumentModified());
            }
        }
    }

    /**
     * Moves reported by the adapter follow the same path as rotations, through handlePageMoved.
     */
    @Override
    public void onPageMoved(int fromPageNum, int toPageNum) {
        handlePageMoved(fromPageNum, toPageNum);
        c_2.k().E(29, d_2.V(9));
    }

    /**
     * y2 reports the pages first. The source is then read, so PDF_DOC inserts are reported with
     * their page count, and it is cleared so the next insert starts fresh.
     */
    @Override
    public void onPagesAdded(List<Integer> pageList) {
        y2(pageList);
        l0_2.c_2 source = pendingSource;
        if (source != null) {
            if (source == l0_2.c_2.PDF_DOC) {
                c_2.k().E(29, d_2.U(6, pageList.size()));
            }
            pendingSource = null;
        }
    }

    /**
     * Queued inserts are applied only when ToolManager says the document can resume without
     * reloading. With no picked file path, or a path no longer on disk, l2 inserts directly.
     */
    @Override
    public void onResume() {
        super.onResume();
        PDFViewCtrl ctrl = pdfViewCtrl;
        if (ctrl != null && ctrl.getToolManager() != null
                && ((ToolManager) pdfViewCtrl.getToolManager()).canResumePdfDocWithoutReloading()) {
            if (pendingFilePath != null) {
                File file = new File(pendingFilePath);
                if (file.exists()) {
                    // bytes to megabytes
                    double fileSizeMb = file.length() / 1048576.0;
                    // A picked file larger than the remaining budget is rejected. For example,
                    // with maxFileSizeMb at 10, a 3,145,728-byte file (3 MB) is inserted and
                    // leaves 7. A 12 MB file gets the toast and nothing is inserted.
                    if (fileSizeMb > maxFileSizeMb) {
                        // The rejected file is dropped with its pending insert.
                        pendingPageAdded = false;
                        pendingImport = false;
                        showMergeFailedToast();
                    } else {
                        maxFileSizeMb = maxFileSizeMb - fileSizeMb;
                        l2();
                    }
                } else {
                    l2();
                }
            } else {
                l2();
            }
        }
    }

    /**
     * Only the camera Uri is saved. Other pending insert state is not kept across recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outputFileUri != null) {
            outState.putParcelable("output_file_uri", outputFileUri);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        c_2.k().H(27);
    }

    @Override
    public void onStop() {
        super.onStop();
        c_2.k().a(27);
    }

    /**
     * Everything except the guideline and source handling needs pdfViewCtrl. Without it, the grid,
     * toolbar and FAB are never set up.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (pdfViewCtrl != null) {
            // An empty title (as judged by f1_2.M1) falls back to the default page manager title.
            if (f1_2.M1(title)) {
                title = getString(R.string.page_manager_title);
            }
            bindToolbarViews(view);
            int displayWidth = getDisplayWidth();
            int thumbnailWidth = getResources().getDimensionPixelSize(R.dimen.thumbnail_width);
            Resources resources = getResources();
            int spacingRes = R.dimen.thumbnail_spacing;
            // For example, 1080 px wide with a 300 px thumbnail and 24 px spacing gives
            // floor(3.33) = 3 columns.
            columnCount = (int) Math.floor((double) displayWidth / (thumbnailWidth + resources.getDimensionPixelSize(spacingRes)));
            toolbar = (Toolbar) view.findViewById(R.id.toolbar);
            bottomToolbar = (Toolbar) view.findViewById(R.id.bottom_toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!d()) {
                        dismiss();
                    }
                }
            });
            if (getArguments() != null) {
                // Both flags start from the "read_only_doc" argument. The mode observer later
                // changes only readOnly.
                readOnlyDefault = readOnly = getArguments().getBoolean("read_only_doc", false);
            }
            editMenuItem = toolbar.getMenu().findItem(R.id.action_edit);
            if (editMenuItem != null) {
                editMenuItem.setVisible(!readOnly);
            }
            addBookmarkMenuItem = toolbar.getMenu().findItem(R.id.action_add_bookmark);
            if (addBookmarkMenuItem != null) {
                addBookmarkMenuItem.setVisible(!readOnly);
            }
            filterMenuItem = toolbar.getMenu().findItem(R.id.action_filter);
            filterAllItem = toolbar.getMenu().findItem(R.id.filter_all);
            filterAnnotItem = toolbar.getMenu().findItem(R.id.filter_annotated);
            filterBookmarkItem = toolbar.getMenu().findItem(R.id.filter_bookmarked);
            // Edit enters selection mode. The filter items set the view model mode, which the
            // observer turns into a reload. The add-bookmark item opens a page number prompt
            // seeded with the current page.
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == R.id.action_edit) {
                        S2();
                        return true;
                    }
                    if (item.getItemId() == R.id.action_filter) {
                        // Opening the filter menu checks the item that matches the current mode.
                        // The click returns false so the menu still opens.
                        if (filterAllItem != null && filterAnnotItem != null && filterBookmarkItem != null) {
                            Integer mode = viewModel.f();
                            if (mode != null) {
                                if (mode == 0) {
                                    filterAllItem.setChecked(true);
                                } else if (mode == 1) {
                                    filterAnnotItem.setChecked(true);
                                } else if (mode == 2) {
                                    filterBookmarkItem.setChecked(true);
                                }
                            }
                        }
                    } else {
                        if (item.getItemId() == R.id.filter_all) {
                            viewModel.h(0);
                            return true;
                        }
                        if (item.getItemId() == R.id.filter_annotated) {
                            viewModel.h(1);
                            return true;
                        }
                        if (item.getItemId() == R.id.filter_bookmarked) {
                            viewModel.h(2);
                            return true;
                        }
                        if (item.getItemId() == R.id.action_add_bookmark) {
                            Context context = getContext();
                            if (context != null) {
                                new com.soldebex.pdf.utils.r_2(context, pdfViewCtrl,
                                        new com.soldebex.pdf.utils.r_2.f_2() {
                                    @Override
                                    public void a(int pageNumber) {
                                        h1_2.a(pdfViewCtrl.getContext(), readOnlyDefault, pdfViewCtrl, pageNumber);
                                        // After h1_2.a adds the bookmark, the grid is reloaded
                                        // only when the bookmarked filter is showing.
                                        if (u2()) {
                                            J2(2);
                                        }
                                    }
                                }).e(R.string.add_bookmark_title, R.string.page_number_hint, String.valueOf(pdfViewCtrl.getCurrentPage()));
                            }
                            return true;
                        }
                    }
                    return false;
                }
            });
            toolbar.setTitle(title);
            progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            progressBar.setVisibility(View.GONE);
            recyclerView = (SimpleRecyclerView) view.findViewById(R.id.recycler_view);
            recyclerView.E1(columnCount, getResources().getDimensionPixelSize(spacingRes));
            recyclerView.setItemViewCacheSize(columnCount * 2);
            try {
                // Runs once after the first layout, when the list has a measured width. It removes
                // itself, then gives the adapter the real width and sets the column count.
                recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        View list = recyclerView;
                        if (list != null) {
                            try {
                                list.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } catch (Exception ignored) {
                            }
                            if (adapter != null) {
                                adapter.setViewWidth(getListWidth());
                                V2(columnCount);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                c_2.k().F(e);
            }
            itemClickManager = new com.soldebex.pdf.widget.recyclerview.a_2();
            itemClickManager.f(recyclerView);
            // The selection manager is attached to the list and given n(2) before the adapter
            // exists. Registering its observer on the adapter lets it react to item changes.
            selectionManager = new com.soldebex.pdf.widget.recyclerview.b_2();
            selectionManager.g(recyclerView);
            selectionManager.n(2);
            adapter = new PageThumbnailAdapter(getActivity(), this, getFragmentManager(), pdfViewCtrl, null, columnCount,
                    selectionManager, theme);
            adapter.registerAdapterDataObserver(selectionManager.l());
            adapter.setViewWidth(getListWidth());
            recyclerView.setAdapter(adapter);
            // Each mode change reloads the grid, saves the mode and updates the title. The
            // annotated mode (1) gets an annotated suffix and forces readOnly. Modes 0 and 2
            // restore readOnlyDefault. T2 then leaves selection mode and updates the menu.
            viewModel.g(getViewLifecycleOwner(), new Observer<Integer>() {
                @Override
                public void onChanged(Integer mode) {
                    if (mode != null) {
                        J2(mode);
                        saveFilterMode(mode);
                        if (mode == 0) {
                            toolbar.setTitle(title);
                            readOnly = readOnlyDefault;
                        } else if (mode == 1) {
                            toolbar.setTitle(String.format("%s (%s)", title,
                                    getResources().getString(R.string.filter_annotated_suffix)));
                            readOnly = true;
                        } else if (mode == 2) {
                            toolbar.setTitle(String.format("%s (%s)", title,
                                    getResources().getString(R.string.filter_bookmarked_suffix)));
                            readOnly = readOnlyDefault;
                        }
                        T2();
                    }
                }
            });
            // Drag and drop uses the column count at creation time. Drags start only from
            // onItemLongClick.
            itemTouchHelper = new ItemTouchHelper(new PageDragCallback(adapter, columnCount, false, false));
            itemTouchHelper.attachToRecyclerView(recyclerView);
            itemClickManager.g((list, itemView, position, id) -> onItemClick(list, itemView, position, id));
            itemClickManager.h((list, itemView, position, id) -> onItemLongClick(list, itemView, position, id));
            Dialog dialog = getDialog();
            if (dialog != null) {
                // Back on key-up first leaves selection mode. Only when d() returns false is the
                // dialog dismissed.
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                            if (d()) {
                                return true;
                            }
                            dialogInterface.dismiss();
                        }
                        return false;
                    }
                });
            }
            // Each FAB is hidden when its option is in hiddenEditOptions, and each one checks
            // readOnly again on click, since the mode observer can change it later.
            fabMenu = (FloatingActionMenu) view.findViewById(R.id.fab_menu);
            fabMenu.setClosedOnTouchOutside(true);
            if (readOnly) {
                fabMenu.setVisibility(View.GONE);
            }
            FloatingActionButton insertPageButton = (FloatingActionButton) fabMenu.findViewById(R.id.fab_add_page);
            if (hiddenEditOptions.contains(n0_2.x_2.OPTION_INSERT_PAGES)) {
                insertPageButton.setVisibility(View.GONE);
            }
            insertPageButton.setOnClickListener(v -> onInsertPageClick(v));
            FloatingActionButton insertDocumentButton = (FloatingActionButton) fabMenu.findViewById(R.id.fab_insert_document);
            if (hiddenEditOptions.contains(n0_2.x_2.OPTION_INSERT_FROM_DOCUMENT)) {
                insertDocumentButton.setVisibility(View.GONE);
            }
            insertDocumentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fabMenu.close(true);
                    if (readOnly) {
                        if (readOnlyListener != null) {
                            readOnlyListener.S();
                        }
                    } else {
                        openFilePicker();
                    }
                }
            });
            FloatingActionButton insertImageButton = (FloatingActionButton) fabMenu.findViewById(R.id.fab_insert_image);
            if (hiddenEditOptions.contains(n0_2.x_2.OPTION_INSERT_FROM_IMAGE)) {
                insertImageButton.setVisibility(View.GONE);
            }
            insertImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fabMenu.close(true);
                    if (readOnly) {
                        if (readOnlyListener != null) {
                            readOnlyListener.S();
                        }
                    } else if (n0_2.y0) {
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            outputFileUri = h1_2.X(activity);
                        }
                    } else {
                        outputFileUri = h1_2.c0(PageManageFragment.this);
                    }
                }
            });
            FragmentActivity activity = getActivity();
            if (activity != null) {
                // The view model is scoped to the activity, so a page label set elsewhere reaches
                // this fragment. Each result is acted on only if event.b() is false. On success
                // the thumbnails are reloaded and the label event is raised. A failure only shows
                // a message.
                ViewModelProviders.of(activity).get(PageLabelViewModel.class)
                        .observeResult(getViewLifecycleOwner(), new Observer<com.soldebex.pdf.utils.t_2<PageLabelSettings>>() {
                    @Override
                    public void onChanged(com.soldebex.pdf.utils.t_2<PageLabelSettings> event) {
                        if (event != null && !event.b()) {
                            if (PageLabelHelper.applyPageLabel(pdfViewCtrl, event.a())) {
                                documentChanged = true;
                                adapter.reload();
                                notifyPageLabelChanged();
                                n_2.p(getContext(), getString(R.string.page_label_success), 1);
                            } else {
                                n_2.p(getContext(), getString(R.string.page_label_failed), 1);
                            }
                        }
                    }
                });
            }
            loadAttributes();
        }
        // Stored so updateSourceType can show the guideline again when the source changes after
        // the view is created.
        rootView = view;
        showGuidelineIfNeeded(view);
        updateSourceType(sourceType, sourceFlag);
    }

    @Override
    public void onClosed() {
    }

    /**
     * True while at least one of the three insert options is still visible.
     */
    @Override
    protected boolean t2() {
        return !hiddenEditOptions.contains(n0_2.x_2.OPTION_INSERT_PAGES)
                || !hiddenEditOptions.contains(n0_2.x_2.OPTION_INSERT_FROM_IMAGE)
                || !hiddenEditOptions.contains(n0_2.x_2.OPTION_INSERT_FROM_DOCUMENT);
    }

    /**
     * True only in the bookmarked filter (mode 2). A null mode counts as false.
     */
    @Override
    protected boolean u2() {
        Integer mode = viewModel.f();
        return mode != null && mode == 2;
    }

    /**
     * "s3" sources are editable: the select toggle is enabled and the upload views are hidden.
     * Every other source type is not editable. Only device sources then change the upload views
     * and show the guideline.
     */
    public void updateSourceType(String sourceType, boolean sourceFlag) {
        this.sourceType = sourceType;
        this.sourceFlag = sourceFlag;
        if (sourceType != null && sourceType.equals("s3")) {
            selectToggle.setTextColor(Color.parseColor("#F2385A"));
            editable = true;
            setSelectEnabled(true);
            uploadLayout.setVisibility(View.GONE);
            uploadStatusText.setVisibility(View.GONE);
            return;
        }
        editable = false;
        if (isDeviceSource()) {
            selectToggle.setTextColor(Color.parseColor("#9EB6C7"));
            setSelectEnabled(false);
            // The upload row shows only when sourceFlag is false, and the status text only when it
            // is true. The failed and pending types get different messages.
            uploadLayout.setVisibility(View.VISIBLE);
            uploadLayout.setVisibility(!this.sourceFlag ? View.VISIBLE : View.GONE);
            uploadStatusText.setVisibility(this.sourceFlag ? View.VISIBLE : View.GONE);
            if (this.sourceType.equals("device_upload_failed")) {
                uploadStatusText.setText(R.string.upload_failed_message);
            } else {
                uploadStatusText.setText(R.string.upload_pending_message);
            }
            showGuidelineIfNeeded(rootView);
        }
    }

    /**
     * True in the all-pages filter (mode 0) or before any mode is set. Long presses and drags
     * require it.
     */
    @Override
    protected boolean v2() {
        Integer mode = viewModel.f();
        return mode == null || mode == 0;
    }

    /**
     * Called when a tab is unselected. The guard skips styling once the fragment is detached,
     * since setTabLabel needs a context.
     */
    public void refreshTabLabel(TabLayout.Tab tab) {
        if (getActivity() != null) {
            setTabLabel(tab.getPosition(), true, false, String.valueOf(tab.getText()));
        }
    }

    /**
     * Gallery flow: same steps as onScanClick, with imageRequestCode and pendingAction 1.
     */
    @Override
    public void onImportClick() {
        try {
            pageCountBefore = pdfViewCtrl.getDoc().F0();
        } catch (PDFNetException e) {
            e.printStackTrace();
        }
        if (readOnly) {
            if (readOnlyListener != null) {
                readOnlyListener.S();
            }
        } else {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                outputFileUri = CameraHelper.openGallery(activity, this, imageRequestCode);
                pendingAction = 1;
            }
        }
    }

    /**
     * ToolManager always hears about the pages. A pending import goes to onDocumentsInserted with
     * the page counts before and after and the action, then the pending state is reset. If
     * getDoc().F0() throws, the pending state is kept.
     */
    @Override
    protected void y2(List<Integer> pageNumbers) {
        PDFViewCtrl ctrl = pdfViewCtrl;
        if (ctrl == null) {
            throw new NullPointerException("setPdfViewCtrl() must be called with a valid PDFViewCtrl");
        }

        ToolManager toolManager = (ToolManager) ctrl.getToolManager();
        if (toolManager != null) {
            toolManager.raisePagesAdded(pageNumbers);
        }

        PageEditListener editListener = listener;
        if (editListener != null) {
            if (pendingImport) {
                try {
                    editListener.onDocumentsInserted(getMaxSelectedPosition(), pageCountBefore, pdfViewCtrl.getDoc().F0(), pendingAction);
                    pendingImport = false;
                    pendingFilePath = null;
                    pendingAction = -1;
                } catch (PDFNetException e) {
                    e.printStackTrace();
                }
            } else if (changeCount >= maxChanges) {
                reloadPending = false;
                menuButton.setEnabled(true);
                requestReload();
            } else {
                changeCount = changeCount + pageNumbers.size();
                listener.onPagesAdded(pageNumbers);
                if (refreshOnAdd) {
                    listener.onPagesModified(pageNumbers);
                }
            }
        }
        // The count and toggle texts are refreshed on every path, including the pending-import and
        // reload paths.
        messageText.setText(getString(R.string.selected_count, selectionManager.i()));
        updateSelectToggleText();
    }

    /**
     * After ToolManager is told, the document is saved under its own file name with the listed
     * save modes. A successful save updates maxFileSizeMb through updateDocSize, and save errors
     * are ignored.
     */
    @Override
    protected void z2(List<Integer> pageNumbers) {
        PDFViewCtrl ctrl = pdfViewCtrl;
        if (ctrl == null) {
            throw new NullPointerException("setPdfViewCtrl() must be called with a valid PDFViewCtrl");
        }

        ToolManager toolManager = (ToolManager) ctrl.getToolManager();
        if (toolManager != null) {
            toolManager.raisePagesDeleted(pageNumbers);
        }

        SDFDoc.SaveMode[] saveModes = {SDFDoc.SaveMode.LINEARIZED, SDFDoc.SaveMode.INCREMENTAL,
                SDFDoc.SaveMode.COMPATIBILITY, SDFDoc.SaveMode.REMOVE_UNUSED};
        try {
            PDFViewCtrl viewCtrl = pdfViewCtrl;
            DocumentViewUtilsKt.saveDocument(viewCtrl, viewCtrl.getDoc().getFileName(), saveModes, new ResultCallback() {
                @Override
                public void onError(Exception e) {
                }

                @Override
                public void onResult(String path) {
                    updateDocSize();
                }
            });
        } catch (PDFNetException e) {
            e.printStackTrace();
        }

        // Below the limit, reloadPending is set, so the next exit through the more button or a
        // page tap reloads the document.
        if (changeCount >= maxChanges) {
            reloadPending = false;
            requestReload();
            menuButton.setEnabled(true);
        } else {
            reloadPending = true;
            changeCount = changeCount + 1;
            if (listener != null) {
                listener.onPagesDeleted(pageNumbers, annotationContents);
            }
            messageText.setText(getString(R.string.selected_count, selectionManager.i()));
            updateSelectToggleText();
            updateNavigationState();
        }
    }

    /**
     * Receives what this fragment does to the document, so the host can keep its viewer in step,
     * reload it or react to refusals.
     */
    public interface PageEditListener {
        /**
         * Page numbers are 1-based and sorted from highest to lowest. The list of strings holds
         * the annotation texts collected from those pages before removal.
         */
        void onPagesDeleted(List<Integer> pageNumbers, List<String> annotationContents);

        void onPagesModified(List<Integer> pageNumbers);

        void onUpgradeClick();

        void onEditNotAllowed();

        void onReloadRequested();

        void onPagesAdded(List<Integer> pageNumbers);

        void onUploadClick();

        /**
         * The position comes from getMaxSelectedPosition at report time. The two counts are the
         * document's page count before the flow started and after the insert. The action is 0 for
         * camera, 1 for gallery and 2 for merge.
         */
        void onDocumentsInserted(int position, int pageCountBefore, int pageCountAfter, int action);

        void onPageMoved(int fromPageNumber, int toPageNumber);

        void onSelectionNotAllowed(String message);
    }
}
