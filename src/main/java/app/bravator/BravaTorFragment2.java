/*
 * Extends a document-viewer base class with page tools, bookmarks, signature downloads, status
 * hints and replay of page edits, and reports their results to a BravaTorListener host. Signature
 * loading is a chain: setSignatureUrls clears the signatures folder, startSignatureDownloads
 * enqueues one DownloadManager request per URL, the broadcast receiver counts completions,
 * LoadSignaturesTask turns the files into URIs in signatureUris, and DeleteSignaturesTask removes
 * the folder. Page edits arrive as JSON in setManipulationSteps and run in order; a blank-page
 * insert pauses the loop until its callback resumes it. Status strings from queueMessage are shown
 * one at a time on the UI thread.
 */
package app.bravator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import com.google.gson.Gson;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import com.soldebex.common.PDFNetException;
import com.soldebex.pdf.Annot;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.controls.d0_2;
import com.soldebex.pdf.controls.n0_2;
import com.soldebex.pdf.tools.ToolManager;
import com.soldebex.pdf.utils.h0_2;
import com.soldebex.pdf.utils.u0_2;

import app.annotation.BookmarkHelper;
import app.annotation.DocumentViewUtilsKt;
import app.annotation.PageEditor;
import app.annotation.ResourceFiles;
import app.annotation.ViewFader;
import app.pages.PageManageFragment;
import signature.files.SignatureFileUtils;
import resources.DrawableIds;
import resources.IdResources;
import resources.StringIds;
import resources.TabIcons;
import toolconfig.PageToolModes;
import toolconfig.SignatureUploader;
import toolitems.ToolButtonItem;
import toolitems.ToolItem;
import toolitems.ToolSpacerItem;
import toolmodes.ToolModeConfig;
import toolmodes.ToolModeItem;
import tooldialog.PageToolsDialog;
import tooldialog.ToolItemsEvent;
import tooldialog.ToolItemsViewModel;
import tabs.TabHolder;
import tabs.TabInfo;
import pageactions.PageAction;
import pageactions.PageActionItem;
import pageactions.PageActionList;
import app.model.Bookmark;
import outline.OutlineTabFragment;
import bookmarklist.BookmarksTabFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;

/**
 * Many of the callbacks below come from the thumbnails dialog built in I, which receives this
 * fragment through setPageEditListener. They pass each event on to BravaTorListener under a
 * host-facing name, often adding the current page count.
 */
public class BravaTorFragment2 extends d0_2
        implements com.soldebex.reactnative.bookmarks.base.e_2.c_2, PageManageFragment.PageEditListener {

    /**
     * Every use below checks this for null first, and onDetach clears it, so callbacks that arrive
     * after detach are dropped.
     */
    private BravaTorListener listener;

    /**
     * When false, Q still runs the base behaviour after reporting onItemSelected(0), but O4
     * reports it instead of calling the base method.
     */
    private boolean canEdit = true;

    // Layout
    private RelativeLayout topLayout;
    private TextView previewButton;

    // UI elements
    private RelativeLayout uploadLayout;
    private TextView uploadText;

    private View hintViewOne;
    private View hintViewTwo;
    private TextView hintView;
    private TextView hintTextButton;

    /**
     * Local copy of the host's bookmarks, matched by page number as a string. setBookmarks,
     * addBookmarkItem, q and removeBookmarkForPage keep it current, and U2 hands it to the
     * bookmarks dialog.
     */
    private ArrayList<Bookmark> bookmarks = new ArrayList<>();


    // Manipulation steps
    private List<PageAction> manipulationSteps = new ArrayList<>();

    /**
     * Set when a parsed batch has 35 or more steps, passed to onManipulationComplete, and cleared
     * only by setToolsEnabled.
     */
    private boolean tooManySteps = false;
    private boolean bookmarksEnabled;

    // Upload state
    private String uploadStatus;
    /**
     * Both upload fields are written by setUploadState and handed to each new thumbnails dialog
     * through setSource.
     */
    private boolean uploadFinished;


    // Signature down load threads and retrieval properties
    private DownloadManager downloadManager = null;
    /**
     * Ids of the current batch. The receiver starts loading once completedDownloads reaches this
     * list's size, so setSignatureUrls clears both before a new batch.
     */
    private final List<Long> downloadIds = new ArrayList<>();
    /**
     * Ids not yet reported complete. removeDownloads cancels only these, so finished files are not
     * removed from DownloadManager.
     */
    private final List<Long> pendingDownloadIds = new ArrayList<>();
    private int completedDownloads = 0;
    /**
     * File names taken from the keys of signatureDownloadUrls in map iteration order.
     * matchDownloadedFiles removes names that have no file, and this order sets the order of
     * signatureUris.
     */
    private List<String> signatureFileNames = new ArrayList<>();
    private HashMap<String, String> signatureDownloadUrls = new HashMap<>();
    /**
     * Filled in the background by LoadSignaturesTask. The loaded entries follow
     * signatureFileNames, and an error entry is put back at each failed name's first position.
     */
    public List<String> signatureUris = new ArrayList<>();
    /**
     * Maps a name's first position in the full name list to the name, for files that did not
     * arrive.
     */
    private Map<Integer, String> failedSignatures = new HashMap<>();

    // When the downloads are complete load the downloaded signature files
    private BroadcastReceiver downloadReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Each completion broadcast carries one id. Only ids enqueued in this batch
                    // are counted; any other id leaves the counter unchanged.
                    long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    for (Long downloadId : downloadIds) {
                        if (downloadId == id) {
                            completedDownloads++;
                            if (pendingDownloadIds.contains(id)) {
                                pendingDownloadIds.remove(Long.valueOf(id));
                            }
                            break;
                        }
                    }

                    // With three requests enqueued, the third matching broadcast makes 3 == 3, the
                    // folder is loaded, and the receiver is unregistered so no further broadcast
                    // can trigger another load.
                    if (completedDownloads == downloadIds.size()) {
                        File folder =
                                new File(
                                        Environment.getExternalStoragePublicDirectory(
                                                Environment.DIRECTORY_DOWNLOADS),
                                        "/sampleapp/signatures");
                        if (folder.exists()) {
                            if (folder.exists()) {
                                new LoadSignaturesTask().execute(folder);
                            }
                        }
                        unregisterDownloadReceiver();
                    }
                }
            };

    // flag tracking the state of the download receiver
    private boolean receiverRegistered = false;

    // Cleared once a first run status is reported
    private boolean initialDisplay = true;

    // Queued status messages for the hint views
    private final Queue<String> pendingMessages = new LinkedList<>();
    private boolean messageProcessing = false;
    /**
     * Bound to the main looper so delayed hint callbacks touch views on the UI thread. Each hint
     * method clears every pending callback first, so only the newest status decides the final
     * fade.
     */
    private final Handler hintHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        com.soldebex.pdf.utils.b0_2.p().g();
        h0_2.b().a();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (j2() != null && j2().Z2() != null) {
            j2().Z2().w4();
        }
        com.soldebex.pdf.utils.b0_2.p().g();
        h0_2.b().a();
    }

    @Override
    protected void M2() {
        // setUploadState, onViewCreated and the hint methods read these fields, so they depend on
        // this having run first.
        super.M2();
        topLayout = f.findViewById(IdResources.topLayout);
        uploadLayout = f.findViewById(IdResources.uploadLayout);
        uploadText = f.findViewById(IdResources.uploadText);

        hintViewOne = f.findViewById(IdResources.hintMessage);
        hintViewTwo = f.findViewById(IdResources.hintTwo);
        hintView = f.findViewById(IdResources.hintText);
        hintTextButton = f.findViewById(IdResources.hintButtonText);
    }

    public void setViewMode(int viewMode, boolean init) {
        y0.W(viewMode, init);
    }

    // Listener for thread messages that results in UI changes to the hint views
    private void runStatusUpdate() {
        // runOnUiThread runs the action at once when already on the UI thread and posts it
        // otherwise. The chain started by queueMessage therefore empties the whole queue in one
        // pass on that thread.
        if (getActivity() != null) {
            getActivity().runOnUiThread(this::processMessage);
        }
    }

    public void setListener(BravaTorListener l) {
        listener = l;
    }

    public BravaTorListener getListener() {
        return listener;
    }

    @SuppressLint("RestrictedApi")
    private ArrayList<ToolItem> buildToolItems(ToolModeConfig toolModes, boolean includeButton) {
        ArrayList<ToolModeItem> modeItems = new ArrayList<>(toolModes.getModes());
        ToolManager toolManager = s0.i();
        if (toolManager != null && toolManager.getDisabledToolModes() != null) {
            ToolModeConfig.removeDisabledModes(modeItems, toolManager.getDisabledToolModes());
        }

        List<ToolModeItem> sortedToolModes = new ArrayList<>(modeItems); // put into a list
        Collections.sort(sortedToolModes, new Comparator<ToolModeItem>() {
            @Override
            public int compare(ToolModeItem lhs, ToolModeItem rhs) {
                // Sorts in ascending order: sortOrder values 3, 1, 2 come out as 1, 2, 3. Equal
                // values keep their relative order because Collections.sort is stable.
                return lhs.sortOrder - rhs.sortOrder;
            }
        });

        ArrayList<ToolItem> toolButtonItems = new ArrayList<>();
        for (ToolModeItem toolModeItem : sortedToolModes) {
            if (toolModeItem.mode != PageToolModes.PageToolMode.CUSTOMIZE.getValue()) {

                // A titleResId of 0 means no string resource, so the literal title is used
                // instead.
                String title = toolModeItem.titleResId != 0 ? getResources().getString(toolModeItem.titleResId) : toolModeItem.title;

                ToolButtonItem newItem = new ToolButtonItem(
                        toolModeItem.mode,
                        toolModeItem.id,
                        title,
                        DrawableCompat
                                .wrap(getResources().getDrawable(toolModeItem.iconResId))
                                .mutate());

                toolButtonItems.add(newItem);
            }
        }

        ArrayList<ToolItem> toolItems = new ArrayList<>();
        if (!includeButton) {
            // add spacer as empty space
            toolItems.add(new ToolSpacerItem(0, 0, 0));
        }

        toolItems.addAll(toolButtonItems);

        return toolItems;

    }

    private ArrayList<ToolItem> getToolItems(boolean includeButton) {
        // Returns null when there is no tab holder yet, and showBravaTorDialog then opens nothing.
        TabHolder tabHolder = r0.getValue();
        if (tabHolder == null) {
            return null;
        }
        // Uses the stored configuration, while onResetState rebuilds from the tab's own toolModes.
        ToolModeConfig toolModes = tabHolder.storedToolModes(getContext());
        return buildToolItems(toolModes, includeButton);
    }

    public void setBookmarks(ArrayList<Bookmark> bookmarks) {
        // The field keeps its own list object and only reads the caller's list, so later changes
        // to that list leave this one unchanged.
        this.bookmarks.clear();
        for (Bookmark bmk : bookmarks) {
            this.bookmarks.add(bmk);
        }
    }

    public void setFirstRunFlag(String status) {
        if (status.isEmpty()) {
            return;
        }
        initialDisplay = false;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    private void trackSignatureSelected(PageToolsDialog dialog) {
        FragmentActivity activity = getActivity();
        if (activity != null) {

            Q4(activity);
            j0();

            TabHolder tabHolder = r0.getValue();
            if (tabHolder != null) {
                TabInfo tabInfo = tabHolder.getTabInfo();
                // The first report is always sent, with the checked state. The second report is
                // sent only when the signature option was checked.
                boolean isAdded = dialog.isSignatureChecked();
                com.soldebex.pdf.utils.c_2.k().E(82, com.soldebex.pdf.utils.d_2.f(tabInfo, isAdded));

                if (isAdded) {
                    com.soldebex.pdf.utils.c_2.k().D(83, com.soldebex.pdf.utils.d_2.e(tabInfo));
                }
            }
        }
    }

    private void showBravaTorDialog(final TabHolder tabHolder) {
        // Build tool items
        ArrayList<ToolItem> items = getToolItems(false);
        if (items != null) {
            // Build page tools dialog
            V3();
            // The view model is scoped to this fragment, so reopening the dialog reuses the same
            // instance and the same LiveData.
            ToolItemsViewModel toolItemsModel =
                    ViewModelProviders.of(this).get(ToolItemsViewModel.class);

            toolItemsModel.setItems(items);
            // Removing earlier observers first stops a reopened dialog from adding a second
            // observer, which would save each change twice.
            toolItemsModel.getItems().removeObservers(getViewLifecycleOwner());
            toolItemsModel.getItems().observe(getViewLifecycleOwner(), this::onItemsChanged);

            // Each RESET event rebuilds the items from the tab's toolModes. setItems then notifies
            // onItemsChanged, which saves the rebuilt list.
            M.add(
                    toolItemsModel
                            .getEvents()
                            .subscribe(
                                    event ->
                                            onResetState(tabHolder, toolItemsModel, event)));

            PageToolsDialog dialogFragment =
                    PageToolsDialog.newInstance(tabHolder.getTabInfo().getTitle(getContext()));
            dialogFragment.setStyle(DialogFragment.STYLE_NORMAL, N.a());
            dialogFragment.show(getChildFragmentManager(), PageToolsDialog.TAG);
            // The done callback is set after show. Pressing done sends the dialog's signature
            // state to trackSignatureSelected.
            dialogFragment.setOnDoneListener(
                    () -> trackSignatureSelected(dialogFragment));
        }
    }

    private void onResetState(TabHolder tabHolder, ToolItemsViewModel toolItemsModel, ToolItemsEvent event) {// reset tool items
        if (event.getType() == ToolItemsEvent.EventType.RESET) {
            toolItemsModel.setItems(buildToolItems(tabHolder.getTabInfo().toolModes, false));
        }
    }

    private void sendSignatureSave(ArrayList<ToolItem> itemList, boolean isPreview) {
        FragmentActivity activity = getActivity();
        TabHolder tabHolder = r0.getValue();

        if (activity != null && tabHolder != null) {
            TabInfo tabInfo = tabHolder.getTabInfo();
            String tabId = tabInfo.getId();
            String title = tabInfo.getTitle(activity);
            // The upload result is observed on the main thread, so refreshPanels can touch views.
            // A false result leaves the panels as they are.
            M.add(SignatureUploader
                    .uploadSignatures(activity, tabId, title, itemList, isPreview)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean success) {
                            if (success) {
                                refreshPanels();
                            }
                        }
                    }));
        }
    }

    private void refreshPanels() {
        d4();
        l4();
        X3();
        e4();
        b4();

    }


    private void onItemsChanged(final ArrayList<ToolItem> itemList) {
        // save tool modes
        sendSignatureSave(itemList, false);
    }


    @Override
    public void Q() {
        // While isDocumentLocked is true this method does nothing and does not notify the
        // listener.
        if (isDocumentLocked()) {
            return;
        }

        if (listener != null && !canEdit) {
            listener.onItemSelected(0);
        }

        super.Q();

    }

    @Override
    public void O4(View view) {
        if (isDocumentLocked()) {
            return;
        }

        // In read-only mode the base O4 never runs; the host only hears onItemSelected(0).
        if (canEdit) {
            super.O4(view);
        } else {
            if (listener != null) {
                listener.onItemSelected(0);
            }
        }

    }

    /**
     * The toolModes name "SoldeBex_Favorite" calls k5 instead of opening the tools dialog.
     */
    @Override
    public void O2() {
        // With no tab holder nothing opens. The name check picks k5 over the tools dialog.
        TabHolder tabHolder = r0.getValue();
        if (tabHolder != null) {
            if (tabHolder.getTabInfo().toolModes.getName().equals("SoldeBex_Favorite")) {
                k5();
            } else {
                showBravaTorDialog(tabHolder);
            }
        }
    }

    /**
     * Opens the page thumbnails dialog. It stops when n0 returns true. pageNum is 1-based, so
     * pageNum 3 is passed to M2 as 2. The dialog is shown only when a fragment manager is available.
     */
    @Override
    public void I(boolean openThumbnail, Integer pageNum) {
        FragmentActivity activity = getActivity();
        com.soldebex.pdf.controls.w_2 ctrl = j2();
        if (activity != null && ctrl != null) {
            final PDFViewCtrl pdfViewCtrl = ctrl.Z2();
            if (pdfViewCtrl != null) {
                if (n0(StringIds.thumbnailsBlockedMessage, true)) {
                    return;
                }
                if (listener != null) {
                    listener.trackEvent("onPageThumbnailOptionSelected", "");
                }

                ctrl.F5(false, true, false);
                pdfViewCtrl.r4();

                if (!ctrl.y4()) {
                    if (e != null) {
                        e.o2();
                    }
                    j3();
                }

                // When e is null both arrays are null and createArgs receives nulls.
                int[] hiddenTools =
                        e != null ? e.U0() : null;
                String[] disabledTools =
                        e != null
                                ? e.T0()
                                : null;
                Bundle args =
                        PageManageFragment.createArgs(
                                false, openThumbnail, hiddenTools, disabledTools);
                // The new dialog gets the current selection, editability and upload state. Later
                // calls to setBookmarksEnabled, setUploadState and setToolsEnabled reach it
                // through q.
                q = PageManageFragment.newInstance()
                        .Q2(pdfViewCtrl)
                        .setPageEditListener(this)
                        .setAllowSelection(bookmarksEnabled)
                        .setEditable(initialDisplay)
                        .setSource(uploadStatus, uploadFinished);
                q.setArguments(args);
                q.N2(this);
                q.P2(this);
                q.O2(this);
                q.setStyle(
                        DialogFragment.STYLE_NO_TITLE,
                        N.a());
                q.R2(getString(StringIds.thumbnailsTitle));
                if (pageNum != null) {
                    q.M2(pageNum - 1);
                }
                // Uses the parent's fragment manager. When it is null, the dialog is built and
                // stored in q but never shown.
                FragmentManager fragmentManager = getFragmentManager();
                if (fragmentManager != null) {
                    q.show(fragmentManager, "thumbnails_fragment");
                }
            }
        }
    }

    public void dismissDialog() {
        // Only one dialog is dismissed: q takes precedence, and r is dismissed only when q is
        // null.
        DialogFragment dialogFragment = q;
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        } else {
            dialogFragment = r;
            if (dialogFragment != null) {
                dialogFragment.dismiss();
            }
        }
    }

    @Override
    public void U2(int initialTab) {
        com.soldebex.pdf.controls.w_2 docControl = j2();
        if (docControl != null) {
            PDFViewCtrl pdfViewCtrl = docControl.Z2();
            if (pdfViewCtrl != null) {
                docControl.X6();
                if (docControl.o4()) {
                    docControl.e2();
                } else {
                    // The earlier bookmarks dialog is dismissed before r is replaced, so only one
                    // such dialog is held at a time.
                    DialogFragment previousDialog = r;
                    if (previousDialog != null) {
                        previousDialog.dismiss();
                    }
                    com.soldebex.reactnative.bookmarks.base.e_2 bookmarksDialog =
                            new com.soldebex.reactnative.bookmarks.base.e_2();
                    r = bookmarksDialog;
                    bookmarksDialog.l2(pdfViewCtrl).K2(bookmarks).j2(h2(), initialTab).i2(t).M2(this);
                    r.g2(this);
                    r.h2(this);
                    h3();
                    V3();
                }
            }
        }
    }

    /**
     * Clears tooManySteps whatever the value of openedDocument. The cast assumes q is a
     * PageManageFragment.
     */
    public void setToolsEnabled(boolean openedDocument) {
        if (q != null) {
            PageManageFragment pageEditDialogFragment = (PageManageFragment) q;
            pageEditDialogFragment.onDocumentReloaded(openedDocument);
        }

        tooManySteps = false;

    }

    public void setUploadState(String status, boolean continueState) {
        uploadStatus = status;
        uploadFinished = continueState;

        // True only for "device" or "device_upload_failed". For example, "device" with
        // continueState true shows uploadLayout and uploadText, hides topLayout and the hint, and
        // dims the bookmark toggle to 0.5. "cloud" with continueState true instead hides
        // uploadText and shows the hint with the toggle enabled.
        boolean uploadMode = status != null && status.length() > 0 && (status.equals("device") || status.equals("device_upload_failed"));

        // uploadLayout shows in either case, but uploadText needs both flags, so an upload status
        // with continueState false shows the layout without its text.
        uploadLayout.setVisibility((continueState || uploadMode) ? View.VISIBLE : View.GONE);
        topLayout.setVisibility((continueState) ? View.GONE : View.VISIBLE);

        uploadText.setVisibility((continueState && uploadMode) ? View.VISIBLE : View.GONE);

        if (status != null && status.equals("device_upload_failed")) {
            uploadText.setText(StringIds.uploadFailed);
        } else {
            uploadText.setText(StringIds.uploadMessage);
        }

        if (q != null) {
            PageManageFragment pageEditDialogFragment = (PageManageFragment) q;
            pageEditDialogFragment.updateSourceType(status, continueState);
        }

        // Looked up again on each call rather than read from the fields. Either view may be
        // missing, so both are null-checked.
        View hintMessage = f.findViewById(IdResources.hintMessage);
        View bookmarkToggle = f.findViewById(IdResources.bookmarkToggle);

        if (hintMessage != null) {
            hintMessage.setVisibility((continueState && !uploadMode) ? View.VISIBLE : View.GONE);
        }

        if (bookmarkToggle != null) {
            bookmarkToggle.setEnabled(continueState && !uploadMode);
            bookmarkToggle.setAlpha(continueState && !uploadMode ? 1 : 0.5f);
        }

    }

    public void setBookmarksEnabled(boolean enabled) {
        bookmarksEnabled = enabled;
        // The stored value covers dialogs built later, and the cast pushes it to the dialog that
        // is already built.
        if (q != null) {
            PageManageFragment pageEditDialogFragment = (PageManageFragment) q;
            pageEditDialogFragment.setAllowSelection(enabled);
        }
    }

    // Exports the selected pages into the downloads folder and reports them to the listener
    @Override
    public void H0(SparseBooleanArray pages) {
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "/sampleapp");
        // F2 is skipped if the folder can neither be found nor created, but the listener is still
        // notified of the selection.
        if (directory.exists() || directory.mkdirs()) {
            F2(directory, pages);
        }

        notifySelectedPages(pages);


    }

    /**
     * SparseBooleanArray keys are 0-based and the listener gets 1-based numbers, so keys {0, 4}
     * become [1, 5]. Only keys whose value is true (still selected) are reported.
     */
    private void notifySelectedPages(SparseBooleanArray pages) {
        List<Integer> pageNums = new ArrayList<>();
        for (int i = 0; i < pages.size(); i++) {
            if (pages.valueAt(i)) {
                pageNums.add((pages.keyAt(i) + 1));
            }
        }

        if (listener != null) {
            listener.onPagesSelected(pageNums);
        }
    }

    /**
     * Runs restoreViewerState for the page, then drops the first matching local bookmark. With no
     * view control nothing happens, including the local removal.
     */
    public void removeBookmark(int pageNum) {
        if (getActivity() == null) {
            return;
        }
        if (j2() != null && j2().Z2() != null) {
            DocumentViewUtilsKt.restoreViewerState(getActivity(), j2().y4(), j2().Z2(), pageNum);
            removeBookmarkForPage(pageNum);
        }
    }

    @Override
    public void q(String eventType, List<Integer> pages) {
        if (listener != null) {
            // Stays 0 when there is no view control or when reading the count throws.
            int pageCount = 0;
            if (j2() != null && j2().Z2() != null) {
                try {
                    pageCount = j2().Z2().getDoc().F0();
                } catch (PDFNetException e) {
                    e.printStackTrace();
                }
            }

            // if every bookmarked page is affected, just clear the whole list
            if (j2().G2() != null
                    && j2().G2().getValue() != null
                    && pages.size()
                    == j2().G2().getValue().getPages().size()) {
                bookmarks.clear();
            } else {
                // if user removed the selected page from bookmarks, ensure the internal collection
                // of bookmarks is also updated
                List<Bookmark> newBookmarks = new ArrayList<>();
                if (bookmarks != null && bookmarks.size() > 0) {
                    newBookmarks.addAll(bookmarks);

                    // The loop reads the original list and removes from the copy, because removing
                    // from a list while a for-each runs over it throws
                    // ConcurrentModificationException.
                    for (Bookmark bookmark : bookmarks) {
                        for (int i = 0; i < pages.size(); i++) {
                            if (bookmark != null
                                    && bookmark.getPageNumber() != null
                                    && Objects.equals(bookmark.getPageNumber(), String.valueOf(pages.get(i)))) {
                                newBookmarks.remove(bookmark);
                                break;
                            }
                        }

                    }

                    // The contents are copied back into the same list object rather than replacing
                    // the field.
                    bookmarks.clear();
                    for (Bookmark bookmark : newBookmarks) {
                        bookmarks.add(bookmark);
                    }
                }
            }
            // The host is told about the event even when no local bookmark changed.
            listener.onPageEvent(eventType, pages, pageCount);
        }
    }

    public void addBookmarkItem(Bookmark bookmark) {
        bookmarks.add(bookmark);
    }

    public void setSignatureUrls(HashMap<String, String> urls) {
        if (getActivity() == null) {
            return;
        }

        // With no activity or an empty map, the previous batch's ids, names and URLs stay as they
        // were.
        if (urls.size() == 0) {
            return;
        }
        downloadIds.clear();
        pendingDownloadIds.clear();
        completedDownloads = 0;
        signatureDownloadUrls.clear();

        signatureDownloadUrls = urls;

        signatureFileNames.clear();
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "/sampleapp/signatures");
        // An existing folder is emptied in the background, and the downloads start from that
        // task's onPostExecute. A new folder starts them directly, and if mkdirs fails nothing is
        // downloaded.
        if (directory.exists()) {
            new ClearSignaturesTask().execute(directory);
        } else {
            if (directory.mkdirs()) {
                startSignatureDownloads();
            }
        }
    }


    @Override
    protected com.soldebex.pdf.utils.q_2 a2() {
        Bundle args;
        args = new Bundle();
        // With no e, outline editing defaults to enabled.
        boolean isEditingEnabled = e == null || e.y1();
        args.putBoolean("OutlineDialogFragment_editing_enabled", isEditingEnabled);

        return new com.soldebex.pdf.utils.q_2(
                OutlineTabFragment.class,
                "tab-outline",
                null,
                getString(StringIds.outlineLabel),
                getString(StringIds.outlineTitle),
                args,
                TabIcons.outline);
    }


    @Override
    protected com.soldebex.pdf.utils.q_2 d2() {
        final com.soldebex.pdf.controls.w_2 docControl = j2();
        // Returns null, meaning no bookmarks tab, until both the control and its view exist.
        if (docControl == null) {
            return null;
        }
        final PDFViewCtrl pdfViewCtrl = docControl.Z2();
        if (pdfViewCtrl == null) {
            return null;
        }

        Bundle args = new Bundle();
        boolean isReadonly = docControl.y4();
        // Without e, editing and bookmark creation default to true, auto-sort defaults to false,
        // and editing_mode is left out.
        boolean allowEditing = e == null || e.t2();
        boolean bookmarkCreationEnabled = e == null || e.s2();
        boolean autoSortBookmarks = e != null && e.o1();

        args.putBoolean("is_read_only", isReadonly);
        args.putBoolean("allow_editing", allowEditing);
        args.putBoolean("bookmark_creation_enabled", bookmarkCreationEnabled);
        args.putBoolean("auto_sort_bookmarks", autoSortBookmarks);
        if (e != null) {
            args.putInt("editing_mode", e.m1());
        }

        return new com.soldebex.pdf.utils.q_2(
                BookmarksTabFragment.class,
                "tab-bookmark",
                null,
                getString(StringIds.bookmarksLabel),
                getString(StringIds.bookmarksTitle),
                args,
                TabIcons.bookmarks);
    }

    @Override
    public void onPagesDeleted(List<Integer> pages, List<String> annotationIds) {
        if (listener != null && j2() != null && j2().Z2() != null) {
            // The count is read after the deletion, so the host receives the remaining page count.
            int count = PageEditor.INSTANCE.getPageCount(j2().Z2());
            listener.onPagesRemoved(pages, count, annotationIds);
        }
    }

    @Override
    public void onUpgradeClick() {
        if (listener != null) {
            listener.trackBannerEvent("Page Tools", "bannerViewed");
        }
    }

    private void showHints() {
        if (hintViewOne != null) {
            ViewFader.INSTANCE.fadeIn(hintViewOne, 150L);
        }

        if (hintViewTwo != null) {
            ViewFader.INSTANCE.fadeIn(hintViewTwo, 150L);
        }
    }

    private void hideHints() {
        if (hintViewOne != null) {
            ViewFader.INSTANCE.fadeOut(hintViewOne, 150L);
        }

        if (hintViewTwo != null) {
            ViewFader.INSTANCE.fadeOut(hintViewTwo, 150L);
        }
    }

    private void showErrorHint() {
        // Pending success fades are cancelled first. The hint views fade in while the text and its
        // button hide at once, without any animation.
        hintHandler.removeCallbacksAndMessages(null);
        showHints();
        hintTextButton.setVisibility(View.GONE);
        hintView.setVisibility(View.GONE);
    }

    /**
     * The text fades in over 500 ms, and hideHintAnimated starts at 800 ms, fading back out by
     * 1300 ms. The one hint Handler runs on the UI thread, so a later status cancels a pending
     * fade-out.
     */
    private void showSuccessHint() {
        ViewFader.INSTANCE.fadeOut(hintTextButton, null);
        ViewFader.INSTANCE.fadeIn(hintView, 500L);

        hintHandler.removeCallbacksAndMessages(null);
        hintHandler.postDelayed(this::hideHintAnimated, 800L);
    }

    private void showProgressHint() {
        // Cancels any pending success fade, fades the hint views out and the button text in over
        // 500 ms, and hides the status text at once.
        hintHandler.removeCallbacksAndMessages(null);
        hideHints();
        ViewFader.INSTANCE.fadeIn(hintTextButton, 500L);
        hintView.setVisibility(View.GONE);
    }

    private void hideHintAnimated() {
        // Fades the status text from opaque to clear over 500 ms. Setting it GONE at the end frees
        // its layout space, and the hint views then return.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(hintView, "alpha", 1f, 0f);
        objectAnimator.setDuration(500L);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                hintView.setVisibility(View.GONE);
                showHints();
            }
        });
        objectAnimator.start();
    }

    public void queueMessage(String message, String status) {
        if (getActivity() == null) {
            return;
        }

        // Only the status is queued. The flag makes sure a burst of calls starts one drain chain,
        // not one per call.
        pendingMessages.offer(status);
        if (!messageProcessing) {
            messageProcessing = true;
            runStatusUpdate();
        }
    }

    // Process the current signature upload message
    private void processMessage() {
        // "success" and "progressing" have their own hints, and any other value, such as "failed",
        // shows the error hint. For a queue holding progressing and then success, the progress
        // hint runs, then the success hint, then the empty poll clears messageProcessing.
        String status = pendingMessages.poll();
        if (status != null) {
            switch (status) {
                case "success":
                    showSuccessHint();
                    runStatusUpdate();
                    break;
                case "progressing":
                    showProgressHint();
                    runStatusUpdate();
                    break;
                default:
                    showErrorHint();
                    runStatusUpdate();
                    break;
            }
        } else {
            messageProcessing = false;
        }
    }

    public void exportPages(List<Integer> pages) {
        if (getActivity() == null) {
            return;
        }
        if (j2() != null && j2().Z2() != null) {
            // A null or empty list does nothing. Otherwise all given pages are passed to
            // addPageBookmarks in one call.
            if (pages != null && pages.size() > 0) {
                BookmarkHelper.addPageBookmarks(getActivity(), j2().y4(), j2().Z2(), pages);
            }
        }
    }

    private class ClearSignaturesTask extends AsyncTask<File, Void, Void> {

        @Override
        protected Void doInBackground(File... files) {
            // Deletes the old signatures folder, including the folder itself, off the UI thread.
            File directory = files[0];
            if (directory != null) {
                deleteRecursively(directory);
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void returnResult) {
            super.onPostExecute(returnResult);
            // Runs on the UI thread. The folder is created again because deleteRecursively removed
            // it, and downloads start only if it exists afterwards.
            File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "/sampleapp/signatures");
            if (!directory.exists()) {
                if (directory.mkdirs()) {
                    startSignatureDownloads();
                }

            } else {
                startSignatureDownloads();
            }
        }
    }

    private void deleteRecursively(File directory) {
        // Children are deleted before their parent because File.delete does not remove a directory
        // that still has entries. A plain file skips the loop and is deleted directly.
        if (directory.isDirectory() && directory.listFiles() != null) {
            if (directory.listFiles().length > 0) {
                for (File child : directory.listFiles()) {
                    deleteRecursively(child);
                }
            }
        }
        directory.delete();
    }

    private void startSignatureDownloads() {
        if (getActivity() == null) {
            return;
        }
        // The receiver is registered before any request is enqueued, so an early completion
        // broadcast is not missed. The flag lets unregisterDownloadReceiver act only once.
        receiverRegistered = true;
        getActivity().registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        if (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).exists()
                || Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs()) {
            if (signatureDownloadUrls != null && signatureDownloadUrls.size() > 0) {
                for (Map.Entry<String, String> entry : signatureDownloadUrls.entrySet()) {
                    String awsFilePath = entry.getKey();
                    String url = entry.getValue();
                    // Keeps the text after the last '/': "a/b/sig1.png" gives "sig1.png". A key
                    // with no '/' gives lastIndexOf -1 + 1 = 0, so the whole key is used.
                    String fileName =
                            awsFilePath.substring(awsFilePath.lastIndexOf('/') + 1);
                    signatureFileNames.add(fileName);
                    enqueueDownload(url, fileName);
                }
            }
        }
    }

    /**
     * Guarded so a second call does nothing.
     */
    private void unregisterDownloadReceiver() {
        if (receiverRegistered && downloadReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(downloadReceiver);
            receiverRegistered = false;
        }
    }

    private void enqueueDownload(String url, String fileName) {

        final Uri awsUri = Uri.parse(url);
        // The file is saved to the public Downloads folder under sampleapp/signatures using the
        // given name. Mobile and Wi-Fi, metered and roaming networks are allowed, and the file is
        // hidden from the Downloads UI.
        final DownloadManager.Request downloadRequest = new DownloadManager.Request(awsUri);
        downloadRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI)
                .setAllowedOverMetered(true)
                .setAllowedOverRoaming(true)
                .setVisibleInDownloadsUi(false)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/sampleapp/signatures/" + fileName);

        // downloadManager is set in startSignatureDownloads before this runs. Each id goes into
        // both lists: downloadIds for counting and pendingDownloadIds for cancelling.
        Long id = downloadManager.enqueue(downloadRequest);
        downloadIds.add(id);
        pendingDownloadIds.add(id);

    }

    // This task loads the downloaded signature files and generates temporary uris for them
    private class LoadSignaturesTask extends AsyncTask<File, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background work, so the host hears
            // onSignaturesLoading before signatureUris is rebuilt.
            if (listener != null) {
                listener.onSignaturesLoading();
            }

        }

        @Override
        protected Void doInBackground(File... files) {
            File directory = files[0];

            if (directory != null && getContext() != null) {

                File[] downloadedFiles = directory.listFiles();
                // Both early returns happen before signatureUris is cleared, so the previous list
                // stays in place.
                if (downloadedFiles == null || downloadedFiles.length == 0) {
                    return null;
                }

                if (signatureFileNames.size() == 0) {
                    return null;
                }

                // This must run first: it leaves only names that have files in signatureFileNames
                // and records where the missing ones stood.
                matchDownloadedFiles(downloadedFiles);

                signatureUris.clear();
                if (signatureFileNames.size() > 0) {
                    // Walks the names in order and uses the first file with each name, so
                    // signatureUris follows the order of the names.
                    for (String fileName : signatureFileNames) {
                        for (File file : downloadedFiles) {
                            if (file.exists() && file.getName().equals(fileName)) {
                                if (getContext() != null) {
                                    addSignatureUri(fileName, file);


                                }
                                break;
                            }
                        }
                    }

                    // For example, with names [a, b, c] and b missing, the list becomes [ua, uc]
                    // and the failure map is {1: b}. add(1, error) then gives [ua, error, uc]. The
                    // bare name is used when no error URI can be made.
                    if (failedSignatures.size() > 0) {
                        for (Map.Entry<Integer, String> failure : failedSignatures.entrySet()) {
                            File errorFile = ResourceFiles.createFromDrawable(getContext(), DrawableIds.signatureError, "error");
                            String tempUri = u0_2.i().d(getContext(), Uri.fromFile(errorFile), 0);
                            if (tempUri != null && !tempUri.isEmpty()) {
                                signatureUris.add(failure.getKey(), tempUri);
                            } else {
                                signatureUris.add(failure.getKey(), failure.getValue());
                            }
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void returnResult) {
            super.onPostExecute(returnResult);
            // Deletes the downloaded files once the URIs exist. onSignaturesDeleted, sent when
            // that task ends, is the last step of the load.
            clearSignatureCache();
        }
    }

    private void addSignatureUri(String fileName, File file) {
        // Tries three things in order: a URI for the file, then a URI for the error image, then
        // the bare file name, so each name adds exactly one entry.
        String uri = u0_2.i().d(getContext(), Uri.fromFile(file), 0);
        if (uri != null && !uri.isEmpty()) {
            signatureUris.add(uri);
        } else {
            File errorFile = ResourceFiles.createFromDrawable(getContext(), DrawableIds.signatureError, "error");
            String tempUri = u0_2.i().d(getContext(), Uri.fromFile(errorFile), 0);
            if (tempUri != null && !tempUri.isEmpty()) {
                signatureUris.add(tempUri);
            } else {
                signatureUris.add(fileName);
            }
        }
    }

    private void matchDownloadedFiles(File[] downloadedFiles) {
        List<String> missingSignatures = new ArrayList<>();
        // Every name starts out as missing, and each matching file removes it from that list.
        missingSignatures.addAll(signatureFileNames);
        failedSignatures.clear();
        for (File file : downloadedFiles) {
            if (file.exists() && signatureFileNames.contains(file.getName())) {
                if (missingSignatures.contains(file.getName())) {
                    missingSignatures.remove(file.getName());
                }
            }
        }

        if (missingSignatures.size() > 0) {
            // For example, with names [a, b, c, d] and b and d missing: b is at index 1 + 0 = 1,
            // leaving [a, c, d]; d is then at index 2 + 1 = 3. The map is {1: b, 3: d}, which are
            // their original positions.
            for (String missing : missingSignatures) {
                if (signatureFileNames.contains(missing)) {
                    // The names removed so far all stood before this one: count them back in.
                    int index = signatureFileNames.indexOf(missing) + failedSignatures.size();
                    failedSignatures.put(index, missing);
                    signatureFileNames.remove(missing);
                }

            }
        }
    }

    // Once the signatures are loaded free the downloaded files
    private class DeleteSignaturesTask extends AsyncTask<File, Void, Void> {

        @Override
        protected Void doInBackground(File... files) {
            File directory = files[0];
            if (directory != null) {
                // Deletes the signatures folder after the URIs were built. onPostExecute then
                // tells the host that the sequence is over.
                deleteRecursively(directory);
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void returnResult) {
            super.onPostExecute(returnResult);
            if (listener != null) {
                listener.onSignaturesDeleted();
            }
        }
    }

    /* Manipulation */

    public void setManipulationSteps(String manipulations) {
        try {
            Gson gson = new Gson();
            // The input is expected to be a JSON array. Wrapping it lets Gson fill
            // PageActionList's field: [{...}] becomes {"manipulationSteps":[{...}]}.
            String steps = "{\"manipulationSteps\":" + manipulations + "}"; // wrap the steps in an object to parse them
            PageActionList actionList = gson.fromJson(steps, PageActionList.class);

            // A null or empty result changes nothing, and the host gets no onManipulationComplete.
            if (actionList != null) {
                if (actionList.getManipulationSteps() != null && actionList.getManipulationSteps().size() > 0) {
                    this.manipulationSteps.clear();
                    this.manipulationSteps.addAll(actionList.getManipulationSteps());
                    // The limit includes 35: a batch of 35 steps sets the flag, and 34 does not.
                    if (this.manipulationSteps.size() >= 35) {
                        tooManySteps = true;
                    }
                    // Passes the parsed list, a different list from the field, so removing steps
                    // from the field does not disturb this loop.
                    applyManipulationSteps(actionList.getManipulationSteps());
                }
            }
        } catch (Exception e) {

            e.printStackTrace();

            // A parse or apply error still reports completion, with the flag as it stood.
            if (listener != null) {
                listener.onManipulationComplete(tooManySteps);
            }

            Log.d("(E)ManipulationSteps", "setManipulationSteps -Error" + e.getCause());
        }

    }

    private void applyManipulationSteps(List<PageAction> steps) {
        if (steps != null && steps.size() > 0) {
            // Each step is removed from the pending list before it runs. For [ROTATE, INSERT,
            // MOVE], the rotation runs, the insert returns early with [MOVE] pending, and
            // onManipulationDone later runs MOVE and finishes. Steps of unknown type are removed
            // and skipped.
            for (PageAction step : steps) {
                if (this.manipulationSteps != null && steps.size() > 0) {
                    if (this.manipulationSteps.contains(step)) {
                        this.manipulationSteps.remove(step);
                    }
                }

                if (step.getType() != null) {

                    if (Objects.equals(step.getType(), "ROTATE_PAGE")) {
                        // Replay passes false, so the thumbnails dialog is not refreshed after
                        // each step.
                        rotatePages(Collections.singletonList(step.getData()), false);
                    } else if (Objects.equals(step.getType(), "REMOVE_PAGE")) {
                        removePages(Collections.singletonList(step.getData()), false);
                    } else if (Objects.equals(step.getType(), "INSERT_BLANK_PAGE")) {
                        // the remaining steps continue once the blank pages are inserted
                        insertBlankPages(Collections.singletonList(step.getData()), false);
                        return;
                    } else if (Objects.equals(step.getType(), "MOVE_PAGE")) {
                        movePages(Collections.singletonList(step.getData()), false);
                    }
                }
            }

            // Not reached after an insert, which returned early, so completion waits for the
            // insert's callback.
            if (this.manipulationSteps.size() == 0) {
                finishManipulations();

            }
        }

    }


    private void finishManipulations() {
        if (manipulationSteps.size() == 0) {

            try {
                if (j2() != null && j2().Z2() != null) {
                    // Runs G5 and w5 on the view control before notifying the host; a
                    // PDFNetException skips only those two calls.
                    j2().Z2().G5(true);
                }
                j2().w5();
            } catch (PDFNetException e) {
                e.printStackTrace();
            }

            if (listener != null) {
                listener.onManipulationComplete(tooManySteps);
            }
        }
    }


    public void rotatePages(List<PageActionItem> pages, boolean refreshThumbnails) {
        // Applies and commits the rotations. The thumbnails dialog is refreshed only when asked to
        // and when q is a PageManageFragment.
        PageEditor.INSTANCE.rotatePagesFromActions(pages, getContext(), j2().Z2());
        PageEditor.INSTANCE.commitChanges(j2().Z2());

        if (!refreshThumbnails) {
            return;
        }

        if (q != null && q instanceof PageManageFragment) {
            PageManageFragment pageManageFragment = (PageManageFragment) q;
            pageManageFragment.refreshThumbnails();
        }
    }

    public void removePages(List<PageActionItem> pages, boolean refreshThumbnails) {
        PageEditor.INSTANCE.removePagesFromActions(pages, getContext(), j2().Z2());
        PageEditor.INSTANCE.commitChanges(j2().Z2());

        if (!refreshThumbnails) {
            return;
        }

        if (q != null && q instanceof PageManageFragment) {
            PageManageFragment pageManageFragment = (PageManageFragment) q;
            pageManageFragment.refreshThumbnails();
        }
    }

    public void insertBlankPages(List<PageActionItem> pages, boolean refreshThumbnails) {

        List<Integer> pageNums = new ArrayList<>();
        if (pages.size() > 0) {
            for (PageActionItem pageToInsert : pages) {
                // Gson stores untyped JSON numbers as Double and arrays as ArrayList, so pages is
                // either a list or a single number. [2.0, 5.0] gives [2, 5], and 3.0 gives 3.
                if (pageToInsert.getPages() instanceof ArrayList) {
                    ArrayList<Double> pageNumbers = (ArrayList<Double>) pageToInsert.getPages();
                    for (int j = 0; j < pageNumbers.size(); j++) {
                        pageNums.add(pageNumbers.get(j).intValue());
                    }
                } else {
                    Double pageNum = (Double) pageToInsert.getPages();
                    if (pageNum != null) {
                        pageNums.add(pageNum.intValue());
                    }
                }

            }

        }

        // Insertion finishes asynchronously. The callback continues the replay or refreshes the
        // dialog, depending on refreshThumbnails.
        PageEditor.INSTANCE.addBlankPages(pageNums, getContext(), j2().Z2(), () -> onManipulationDone(refreshThumbnails));

    }

    public void movePages(List<PageActionItem> pages, boolean refreshThumbnails) {
        PageEditor.INSTANCE.movePages(pages, getContext(), j2().Z2());
        PageEditor.INSTANCE.commitChanges(j2().Z2());
        if (!refreshThumbnails) {
            return;
        }

        if (q != null && q instanceof PageManageFragment) {
            PageManageFragment pageManageFragment = (PageManageFragment) q;
            pageManageFragment.refreshThumbnails();
        }
    }

    // Called once blank pages were inserted: continues the pending steps or refreshes the thumbnails
    private void onManipulationDone(boolean refreshThumbnails) {
        // During replay, the remaining steps are applied from a copy because
        // applyManipulationSteps removes them from the field while it loops. With nothing pending,
        // the replay finishes.
        if (!refreshThumbnails) {
            if (manipulationSteps != null && manipulationSteps.size() > 0) {
                applyManipulationSteps(new ArrayList<>(manipulationSteps));
            } else {
                finishManipulations();
            }
        }

        // Commits after the replay continuation and before any refresh, so the thumbnails show the
        // inserted pages.
        PageEditor.INSTANCE.commitChanges(j2().Z2());

        if (refreshThumbnails) {
            if (q != null && q instanceof PageManageFragment) {
                PageManageFragment pageManageFragment = (PageManageFragment) q;
                pageManageFragment.refreshThumbnails();
            }

            if (j2() != null) {
                j2().w5();
            }
        }
    }

    @Override
    public void onDetach() {
        // Removes the downloaded folder asynchronously, cancels unfinished downloads on the UI
        // thread, drops the listener and unregisters the receiver.
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "/sampleapp/signatures");
        if (directory.exists()) {
            SignatureFileUtils.INSTANCE.deleteDirAsync(directory);
        }
        if (getActivity() != null) {
            getActivity().runOnUiThread(this::removeDownloads);
        }
        super.onDetach();
        if (listener != null) {
            listener = null;
        }
        unregisterDownloadReceiver();
    }


    private void clearSignatureCache() {
        File directory =
                new File(
                        Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DOWNLOADS),
                        "/sampleapp/signatures");

        // Always runs the delete task, even when no files were loaded.
        new DeleteSignaturesTask().execute(directory);

    }

    private void removeDownloads() {
        if (downloadManager != null) {
            // Only ids still pending are cancelled; the receiver has already taken completed ones
            // off this list.
            if (pendingDownloadIds.size() > 0) {
                for (Long id : pendingDownloadIds) {
                    downloadManager.remove(id);
                }
            }
        }
    }

    private boolean isDocumentLocked() {
        try {
            // Reports Z0 of the open document. A missing control, view or document, or an
            // exception, gives false, so the guarded actions go ahead.
            return j2() != null && j2().Z2() != null
                    && j2().Z2().getDoc() != null
                    && j2().Z2().getDoc().Z0();
        } catch (PDFNetException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listener != null) {
            listener.onViewReady();
        }

        // topLayout is set in M2, so this depends on M2 having run earlier.
        previewButton = topLayout.findViewById(IdResources.previewButton);
        previewButton.setOnClickListener(this::onHintClicked);
    }

    private void onHintClicked(final View view) {
        if (listener != null) {
            listener.onToolRequested();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (isDocumentLocked()) {
            return false;
        }

        if (item.getItemId() == IdResources.bookmarkToggle) {
            if (getActivity() != null && j2().Z2() != null) {
                // Toggles the bookmark on the page currently shown. The item counts as handled
                // even when no activity or view is present.
                toggleBookmark(getActivity(), j2().y4(), j2().Z2(), j2().Z2().getCurrentPage());
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onReloadRequested() {
        if (listener != null) {
            listener.onEditCanceled();
        }
    }

    @Override
    public void onEditNotAllowed() {
        if (listener != null) {
            listener.onEditDisabled();
        }
    }

    @Override
    public void onUploadClick() {
        if (listener != null) {
            listener.onToolRequested();
        }
    }

    @Override
    public void onDocumentsInserted(int destIndex, int sourceIndex, int asPages, int insertedPageCount) {
        if (listener != null) {
            listener.onPagesImported(destIndex, sourceIndex, asPages, insertedPageCount);
        }
    }

    @Override
    public void onPageMoved(int fromPosition, int position) {
        if (listener != null) {
            listener.onPageMovedTo(fromPosition, position);
        }
    }

    @Override
    public void onPagesModified(List<Integer> modifiedPageNumbers) {
        if (listener != null) {
            listener.onPagesUpdated(modifiedPageNumbers);
        }
    }

    @Override
    public void onPagesAdded(List<Integer> addedPageNumbers) {
        if (listener != null) {
            int pageCount = 0;
            if (j2() != null && j2().Z2() != null) {
                // The count is read after the pages were added, so it includes them.
                pageCount = PageEditor.INSTANCE.getPageCount(j2().Z2());
            }
            listener.onPagesInserted(addedPageNumbers, pageCount);
        }
    }

    @Override
    public void onSelectionNotAllowed(String searchContent) {
        if (listener != null) {
            listener.onSearchRequested(searchContent);
        }
    }

    public void addBookmark(int pageNumber) {
        if (getActivity() == null) {
            return;
        }
        if (j2() != null && j2().Z2() != null) {
            // Runs applyViewerState for the given page; the local bookmarks list is not changed
            // here.
            DocumentViewUtilsKt.applyViewerState(getActivity(), j2().y4(), j2().Z2(), pageNumber);
        }
    }

    private void toggleBookmark(
            Context context, boolean editMode, PDFViewCtrl pdfViewCtrl, int pageNumber) {
        if (j2().G2() != null && j2().G2().getValue() != null) {
            // Falls back to 0 when no view control is present.
            int pageCount = (j2() != null && j2().Z2() != null) ? j2().Z2().getPageCount() : 0;
            // The control's own bookmark state picks between removing and adding. The host gets an
            // event only when BookmarkHelper reports success.
            if (j2().G2().getValue()
                    .isBookmarked(pageNumber)) {
                if (BookmarkHelper.removePageBookmark(
                        context, editMode, pdfViewCtrl, pageNumber)) {
                    if (listener != null) {
                        List<Integer> pages = new ArrayList<>();
                        pages.add(pageNumber);

                        listener.onPageEvent("onUserBookmarkRemovePage", pages, pageCount);
                    }
                }
            } else if (BookmarkHelper.addPageBookmark(context, editMode, pdfViewCtrl, pageNumber)) {
                if (listener != null) {
                    List<Integer> pages = new ArrayList<>();
                    pages.add(pageNumber);
                    listener.onPageEvent("onUserBookmarkAddPage", pages, pageCount);
                }
            }
        }
    }

    private void removeBookmarkForPage(int pageNumber) {

        if (bookmarks != null && bookmarks.size() > 0) {
            for (Bookmark bookmark : bookmarks) {
                if (bookmark.getPageNumber() != null) {
                    if (bookmark.getPageNumber().equals(String.valueOf(pageNumber))) {
                        // The break right after the removal ends the for-each, which would
                        // otherwise throw ConcurrentModificationException. Only the first entry
                        // with that page number is removed.
                        bookmarks.remove(bookmark);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        if (j2() != null && j2().Z2() != null) {
            // e2 runs when pausing only if getNeedsRefresh is set.
            if (DocumentViewUtilsKt.getNeedsRefresh()) {
                j2().Z2().e2();
            }
        }

        super.onPause();
    }

    @Override
    public void r(Annot annot, int annotPageNum) {
        super.r(annot, annotPageNum);
    }

    @Override
    public void l(com.soldebex.pdf.model.h_2 mode, boolean fromList) {
        super.l(mode, fromList);
    }

    /**
     * Callbacks through which the fragment reports page edits, bookmark events, signature loading
     * stages and UI requests to its host. Each one is called only after a null check on the
     * listener.
     */
    public interface BravaTorListener {
        void onItemSelected(int tab);

        void onEditCanceled();

        void onEditDisabled();

        void onToolRequested();

        void onPageMovedTo(int oldPos, int newPos);

        void onPagesUpdated(List<Integer> pages);

        void onPagesInserted(List<Integer> pages, int pageCount);

        void onPagesImported(int destIndex, int sourceIndex, int asPages, int insertedPageCount);

        void onPageEvent(String eventName, List<Integer> pages, int pageCount);

        void onPagesRemoved(List<Integer> pages, int pageCount, List<String> annotations);

        void onSignaturesLoading();

        void onSignaturesDeleted();

        void onPagesSelected(List<Integer> pageNums);

        void onViewReady();

        void onManipulationComplete(boolean tooManySteps);

        void trackEvent(String function, String msg);

        void onSearchRequested(String searchContent);

        void trackBannerEvent(String bannerType, String action);
    }
}
