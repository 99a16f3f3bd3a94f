/*
 * Adds page editing, bookmark syncing, signature downloading and a status banner on top of the
 * e0_2 viewer, and reports results to a BravaTorFragment2.BravaTorListener. Signature loading runs
 * as a chain: setSignatureUrls resets the state, DirectoryResetTask clears the folder, and
 * registerDownloadReceiver enqueues one DownloadManager request per URL. downloadReceiver then
 * counts completions and starts SignatureImportTask, which builds signatureLabels and hands off to
 * SignatureCleanupTask. restoreManipulationSteps replays saved page actions; inserting blank pages
 * is asynchronous, so that replay resumes from onStepsFinished. Status strings queued by
 * enqueueState are drained one at a time on the UI thread, and onDetach cancels downloads and
 * tasks and unregisters the receiver.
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
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import app.annotation.BookmarkHelper;
import app.annotation.DocumentViewUtilsKt;
import app.annotation.PageEditor;
import app.annotation.ResourceFiles;
import app.annotation.ViewFader;

import com.google.gson.Gson;
import com.soldebex.common.PDFNetException;
import com.soldebex.pdf.Annot;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.tools.ToolManager;
import com.soldebex.pdf.utils.h0_2;
import com.soldebex.pdf.utils.u0_2;
import com.soldebex.reactnative.bookmarks.base.e_2;

import signature.files.SignatureFileUtils;

import tooldialog.PageToolsDialog;
import tooldialog.ToolItemsEvent;
import tooldialog.ToolItemsViewModel;
import toolitems.ToolButtonItem;
import toolitems.ToolItem;
import toolitems.ToolSpacerItem;
import toolmodes.ToolModeConfig;
import toolmodes.ToolModeItem;
import toolconfig.PageToolModes;
import toolconfig.SignatureUploader;
import tabs.TabInfo;
import outline.OutlineTabFragment;
import bookmarklist.BookmarksTabFragment;
import pagebookmarks.PageBookmarks;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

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

import resources.DrawableIds;
import resources.FontIds;
import resources.IdResources;
import resources.StringIds;
import resources.TabIcons;

import mg.e0_2;

import tabs.TabHolder;

import pageactions.PageAction;
import pageactions.PageActionItem;
import pageactions.PageActionList;

import app.model.Bookmark;

import app.pages.PageManageFragment;

public class BravaTorFragment extends e0_2 implements e_2.c_2, PageManageFragment.PageEditListener {

    /**
     * deviceLayout through messageText are bound in M2. setUploadState and the show*State methods
     * dereference them without null checks, so M2 must have run before those are called.
     */
    private RelativeLayout deviceLayout;
    private RelativeLayout contentLayout;
    private TextView statusText;
    private View firstFadeView, secondFadeView;
    private TextView successText;
    private TextView messageText;
    private TextView actionLabel;
    /**
     * When false, O4 and Q send onItemSelected(0) to the listener, and O4 then skips its super
     * call.
     */
    private boolean navigationEnabled = true;
    private BravaTorFragment2.BravaTorListener listener;
    /**
     * Local bookmark list. U2 hands it to the bookmarks dialog, and deletePage and q(...) prune it
     * when pages go away.
     */
    private ArrayList<Bookmark> bookmarks = new ArrayList<>();
    /**
     * Set in registerDownloadReceiver before enqueueDownload is first called. enqueueDownload
     * dereferences it, so that order is required.
     */
    private DownloadManager downloadManager = null;
    /**
     * Every id enqueued for the current batch. The receiver compares its completion count against
     * this size to know when the batch is done.
     */
    private final List<Long> downloadIds = new ArrayList<>();
    /**
     * Ids not yet reported complete; cancelPendingDownloads removes only these from
     * DownloadManager when the fragment detaches.
     */
    private final List<Long> pendingDownloadIds = new ArrayList<>();
    /**
     * Number of completion broadcasts that matched an id in downloadIds; setSignatureUrls resets
     * it to 0 for each new batch.
     */
    private int completedDownloads = 0;
    /**
     * File names taken from the map keys, in the iteration order of signatureUrls. Positions in
     * this list are the positions SignatureImportTask uses in signatureLabels.
     */
    private List<String> signatureFileNames = new ArrayList<>();
    /**
     * reorderEnabled feeds setAllowSelection on the page dialog, and editingEnabled, set by
     * setUploadState, feeds its setSource.
     */
    private boolean reorderEnabled, editingEnabled;
    /**
     * Key gives the saved file name (text after the last '/'), value is the URL handed to
     * DownloadManager.
     */
    private HashMap<String, String> signatureUrls = new HashMap<>();
    /**
     * One label per signature file, rebuilt from scratch by SignatureImportTask after each
     * completed download batch.
     */
    public List<String> signatureLabels = new ArrayList<>();
    /**
     * Maps a position in signatureFileNames to the file name that was not found on disk; filled by
     * updateSignatureFiles.
     */
    private Map<Integer, String> missingSignatures = new HashMap<>();
    /**
     * The three task references are kept so onDetach can cancel whichever are still running.
     */
    private SignatureImportTask importTask = null;
    private SignatureCleanupTask cleanupTask = null;
    private DirectoryResetTask resetTask = null;
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts whose id belongs to this batch are counted; completions of unrelated
            // downloads match nothing and leave the count unchanged.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            for (Long id : downloadIds) {
                // id is a boxed Long and downloadId a primitive long, so == unboxes id and
                // compares the numbers, not the references.
                if (id == downloadId) {
                    completedDownloads++;
                    if (pendingDownloadIds.contains(downloadId)) {
                        // downloadId is a primitive long, so this call boxes it and binds to
                        // remove(Object), which removes the id by value. A long cannot narrow to
                        // remove(int index), so no element is removed by position.
                        pendingDownloadIds.remove(downloadId);
                    }
                    break;
                }
            }
            // Example: three URLs give downloadIds of size 3, so only the third matching broadcast
            // makes completedDownloads 3 and starts the import.
            if (completedDownloads == downloadIds.size()) {
                // Same folder that enqueueDownload writes into: the public Downloads directory
                // plus CMS_FOLDER_NAME.
                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), CMS_FOLDER_NAME);
                if (dir.exists()) {
                    importTask = new SignatureImportTask();
                    importTask.execute(dir);
                }
                // Unregistering here makes this receiver fire its import at most once per
                // registration.
                unregisterDownloadReceiver();
            }
        }
    };
    /**
     * With new File(parent, child) and with setDestinationInExternalPublicDir, this path is placed
     * under the public Downloads directory.
     */
    private static final String CMS_FOLDER_NAME ="/docViewer/signatures";
    private String uploadState;
    /**
     * Steps still to replay. processManipulationSteps removes each step as it starts it, and
     * onManipulationsDone fires only once this list is empty.
     */
    private List<PageAction> manipulationSteps = new ArrayList<>();
    /**
     * Set when 35 or more steps are restored, reported in every onManipulationComplete call, and
     * cleared by resetReaderState.
     */
    private boolean manipulationLimitReached = false;
    /**
     * Guards unregisterDownloadReceiver, because Context.unregisterReceiver throws for a receiver
     * that is not registered.
     */
    private boolean receiverRegistered = false;
    /**
     * Passed to setEditable when the page dialog is built. Only disableThumbnails changes it, and
     * nothing shown here sets it back to true.
     */
    private boolean thumbnailEnabled = true;
    /**
     * While true, k3 returns without calling its super implementation.
     */
    private boolean dismissLocked = false;
    /**
     * FIFO of status strings waiting to be shown by processStatusQueue.
     */
    private final Queue<String> pendingStates = new LinkedList<>();
    /**
     * True while a drain of pendingStates is under way; enqueueState starts a new drain only when
     * it is false.
     */
    private boolean statusProcessing = false;
    /**
     * Runs on the main looper; it holds the delayed fade-out of successText, which each show*State
     * call cancels first.
     */
    private final Handler hintHandler = new Handler(Looper.getMainLooper());

    /**
     * Observer for the tool item list opened in showToolPicker; it always passes false for
     * showAddInChoice.
     */
    private void applyToolChanges(@NonNull ArrayList<ToolItem> items) {
        applyToolChangesAsync(items, false);
    }

    /**
     * Only RESET events act: the list is rebuilt from the tab's own tool modes, header included,
     * and pushed back into the model. Other event types are ignored.
     */
    private void onToolResetAction(@NonNull TabHolder tabHolder, @NonNull ToolItemsViewModel toolItemsModel,
                                   @NonNull ToolItemsEvent changedAction) {
        if (changedAction.getType() == ToolItemsEvent.EventType.RESET) {
            ArrayList<ToolItem> toolItems = buildToolItems(
                    tabHolder.getTabInfo().toolModes,
                    false
            );
            toolItemsModel.setItems(toolItems);
        }
    }

    /**
     * Persists the configuration under key 82 every time. Under key 83 it is stored only when the
     * dialog's isSignatureChecked() is true. Nothing is stored without an activity or tab holder.
     */
    private void saveDialogSettings(@NonNull PageToolsDialog dialog) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        Q4(activity);
        j0();
        TabHolder tabHolder = r0.getValue();
        if (tabHolder == null) {
            return;
        }

        TabInfo tabInfo = tabHolder.getTabInfo();
        boolean displayNewTools = dialog.isSignatureChecked();
        com.soldebex.pdf.utils.c_2.k().E(
                82,
                com.soldebex.pdf.utils.d_2.f(
                        tabInfo,
                        displayNewTools
                )
        );

        if (displayNewTools) {
            com.soldebex.pdf.utils.c_2.k().D(
                    83,
                    com.soldebex.pdf.utils.d_2.e(tabInfo)
            );
        }
    }

    /**
     * Every key of the array is taken, whatever its boolean value. Keys are zero-based positions,
     * so keys {0, 2} become page numbers [1, 3].
     */
    private void
    notifyCheckedPages(android.util.SparseBooleanArray checkedItems) {
        List<Integer> pageNumbers = new ArrayList<>();
        for (int i = 0; i < checkedItems.size(); i++) {
            int index = checkedItems.keyAt(i);
            int pageNum = index + 1;
            pageNumbers.add(pageNum);
        }
        if (listener != null) {
            listener.onPagesSelected(pageNumbers);
        }
    }

    /**
     * Activity.runOnUiThread runs the action at once when already on the UI thread. A drain that
     * starts there therefore recurses through processStatusQueue until the queue is empty.
     */
    private void scheduleStatusProcessing() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(this::processStatusQueue);
        }
    }
    /**
     * Builds the tool list from a copy of the ribbon tools, minus disabled tool modes, sorted
     * ascending by sortOrder. The CUSTOMIZE entry is skipped. The ToolSpacerItem header goes first
     * only when showAddInChoice is false.
     */
    @SuppressLint("RestrictedApi")
    private ArrayList<ToolItem> buildToolItems(@NonNull ToolModeConfig ribbonManager, boolean showAddInChoice) {
        // The copy keeps removeDisabledModes from changing the list that getModes returned.
        ArrayList<ToolModeItem> ribbonTools = new ArrayList<>(ribbonManager.getModes());
        ToolManager toolManager = s0.i();
        if (toolManager != null && toolManager.getDisabledToolModes() != null) {
            ToolModeConfig.removeDisabledModes(ribbonTools, toolManager.getDisabledToolModes());
        }

        // sort
        List<ToolModeItem> tools = new ArrayList<>(ribbonTools);
        // Collections.sort is stable, so tools with equal sortOrder keep their original relative
        // order.
        Collections.sort(tools, new Comparator<ToolModeItem>() {
            @Override
            public int compare(ToolModeItem t1, ToolModeItem t2) {
                // Subtraction orders correctly only while the difference of two sortOrder values
                // fits in an int.
                return t1.sortOrder - t2.sortOrder;
            }
        });

        // items
        ArrayList<ToolItem> toolItems = new ArrayList<>();

        for (ToolModeItem t : tools) {
            // CUSTOMIZE is matched by its integer value against t.mode and never becomes a button.
            if (t.mode != PageToolModes.PageToolMode.CUSTOMIZE.getValue()) {
                String title;
                // A nonzero resource id wins over the literal title.
                if (t.titleResId != 0) {
                    title = getResources().getString(t.titleResId);
                } else {
                    title = t.title;
                }
                // mutate() gives each wrapped icon its own drawable state, so tinting one button
                // leaves other uses of the same icon resource unchanged.
                toolItems.add(
                        new ToolButtonItem(
                                t.mode,
                                t.id,
                                title,
                                DrawableCompat.wrap(getResources().getDrawable(t.iconResId)).mutate()
                        )
                );
            }
        }
        // header
        ArrayList<ToolItem> items = new ArrayList<>();
        if (!showAddInChoice) {
            items.add(new ToolSpacerItem(0, 0, 0));
        }
        items.addAll(toolItems);
        return items;
    }

    /**
     * Returns null when r0.getValue() is null; callers must check.
     */
    private ArrayList<ToolItem> buildToolItemsForDocument(boolean showAddInChoice) {
        TabHolder tabHolder = r0.getValue();
        if (tabHolder == null) {
            return null;
        }
        return buildToolItems(tabHolder.getTabInfo().toolModes, showAddInChoice);
    }

    /**
     * The receiver is registered before any request is enqueued, so no completion broadcast can
     * arrive unheard. If the Downloads directory neither exists nor can be made, the receiver
     * stays registered and nothing is enqueued.
     */
    private void registerDownloadReceiver() {
        if (getActivity() == null) {
            return;
        }
        receiverRegistered = true;
        getActivity().registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        boolean isDirCreated = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).exists() || Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
        if (isDirCreated) {
            if (signatureUrls != null && signatureUrls.size() > 0) {
                for (Map.Entry<String, String> entry : signatureUrls.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // Example: key "a/b/sig1.png" gives "sig1.png". A key with no '/' gives
                    // lastIndexOf -1, plus 1 is 0, so the whole key is used.
                    String fileName = key.substring(key.lastIndexOf('/') + 1);
                    signatureFileNames.add(fileName);
                    enqueueDownload(value, fileName);
                }
            }
        }
    }

    /**
     * Appends one label to signatureLabels, in this order of preference: the u0_2.i().d string for
     * the file, then the same call on a file made from the signatureError drawable, then the key
     * itself. Nothing is added when there is no context.
     */
    private void addSignatureFile(String key, File file) {
        if (getContext() == null) {
            return;
        }
        String label = u0_2.i().d(getContext(),
                Uri.fromFile(file), 0);
        if (label != null && !label.isEmpty()) {
            signatureLabels.add(label);
        } else {
            // fall back to the error image
            File errorFile = ResourceFiles.createFromDrawable(getContext(), DrawableIds.signatureError, "error");
            String errorLabel = u0_2.i().d(getContext(),
                    Uri.fromFile(errorFile), 0);
            if (errorLabel != null && !errorLabel.isEmpty()) {
                signatureLabels.add(errorLabel);
            } else {
                signatureLabels.add(key);
            }
        }
    }

    /**
     * Does nothing until the bookmark state from j2().G2() has a value. The total page count falls
     * back to 0 if reading it throws. The listener hears of the change only when BookmarkHelper
     * reports success.
     */
    private void toggleBookmark(Context context, boolean isReadOnly,
                                @NonNull com.soldebex.pdf.PDFViewCtrl pdfViewCtrl, int pageNum) {
        if (j2().G2() == null || j2().G2().getValue() == null) {
            return;
        }
        int total = 0;
        try {
            total = pdfViewCtrl.getDoc().F0();
        } catch (Exception e) {
            e.printStackTrace();
        }
        PageBookmarks bookmarkViewState = j2().G2().getValue();
        if (bookmarkViewState.isBookmarked(pageNum)) {
            if (BookmarkHelper.removePageBookmark(context, isReadOnly, pdfViewCtrl, pageNum) && listener != null) {
                List<Integer> affectedPageNums = new ArrayList<>();
                affectedPageNums.add(pageNum);
                listener.onPageEvent("onUserBookmarkRemovePage", affectedPageNums, total);
            }
        } else {
            if (BookmarkHelper.addPageBookmark(context, isReadOnly, pdfViewCtrl, pageNum) && listener != null) {
                List<Integer> affectedPageNums = new ArrayList<>();
                affectedPageNums.add(pageNum);
                listener.onPageEvent("onUserBookmarkAddPage", affectedPageNums, total);
            }
        }
    }

    private void unregisterDownloadReceiver() {
        if (receiverRegistered && downloadReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(downloadReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * Each step is removed from manipulationSteps before it is applied; steps with a null or
     * unknown type are removed and do nothing. Example [ROTATE, INSERT, MOVE]: rotate runs, insert
     * starts and returns, leaving [MOVE]. onStepsFinished(false) then replays [MOVE], empties the
     * list and reaches onManipulationsDone. A null or empty list only tells the listener the
     * replay is complete.
     */
    private void processManipulationSteps(List<PageAction> steps) {
        if (steps != null && steps.size() > 0) {
            for (PageAction step : steps) {
                if (manipulationSteps != null && steps.size() > 0 && manipulationSteps.contains(step)) {
                    manipulationSteps.remove(step);
                }
                if (step.getType() != null) {
                    if (Objects.equals(step.getType(), "ROTATE_PAGE")) {
                        // false keeps rotatePages, removePages and movePages from refreshing
                        // thumbnails during a replay.
                        rotatePages(Collections.singletonList(step.getData()), false);
                    } else if (Objects.equals(step.getType(), "REMOVE_PAGE")) {
                        removePages(Collections.singletonList(step.getData()), false);
                    } else if (Objects.equals(step.getType(), "INSERT_BLANK_PAGE")) {
                        // inserting is asynchronous; the remaining steps continue from its callback
                        insertBlankPages(Collections.singletonList(step.getData()), false);
                        return;
                    } else if (Objects.equals(step.getType(), "MOVE_PAGE")) {
                        movePages(Collections.singletonList(step.getData()), false);
                    }
                }
            }
            // Reached only when no INSERT_BLANK_PAGE step returned early.
            if (manipulationSteps.size() == 0) {
                onManipulationsDone();
            }
        } else if (listener != null) {
            listener.onManipulationComplete(manipulationLimitReached);
        }

    }

    /**
     * Page numbers are stored as strings, so pageNum is compared through String.valueOf. Only the
     * first match is removed, and the break right after the removal ends the for-each before it
     * can throw ConcurrentModificationException.
     */
    private void removeBookmarkForPage(int pageNum) {
        if (bookmarks != null && bookmarks.size() > 0) {
            for (final Bookmark bookmark : bookmarks) {
                if (bookmark.getPageNumber() != null && bookmark.getPageNumber().equals(String.valueOf(pageNum))) {
                    bookmarks.remove(bookmark);
                    break;
                }
            }
        }
    }

    /**
     * The file lands in Downloads + CMS_FOLDER_NAME + "/" + fileName, the folder the receiver
     * later scans. Each id goes into both lists so it is counted on completion and can be
     * cancelled before then.
     */
    private void enqueueDownload(String url, String fileName) {
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverMetered(true)
                .setAllowedOverRoaming(true)
                .setVisibleInDownloadsUi(true)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, CMS_FOLDER_NAME + "/" + fileName);
        long downloadId = downloadManager.enqueue(request);
        downloadIds.add(downloadId);
        pendingDownloadIds.add(downloadId);
    }

    /**
     * Fades both hint views in over 150 ms; either view may be missing.
     */
    private void showHints() {
        if (firstFadeView != null) {
            ViewFader.INSTANCE.fadeIn(firstFadeView, 150);
        }
        if (secondFadeView != null) {

            ViewFader.INSTANCE.fadeIn(secondFadeView, 150);
        }
    }

    /**
     * Fades both hint views out over 150 ms; either view may be missing.
     */
    private void hideHints() {
        if (firstFadeView != null) {
            ViewFader.INSTANCE.fadeOut(firstFadeView, 150L);
        }
        if (secondFadeView != null) {

            ViewFader.INSTANCE.fadeOut(secondFadeView, 150L);
        }
    }

    /**
     * Example: names [a, b, c] with only a and c on disk give missing [b] and missingSignatures
     * {1: b}, and names shrink to [a, c]. Positions are recorded before the removal, so they refer
     * to the original order. Files on disk that are not in signatureFileNames are ignored.
     */
    private void updateSignatureFiles(File[] filesInDirectory) {
        missingSignatures.clear();
        // Equal counts are taken to mean nothing is missing.
        if (filesInDirectory.length == signatureFileNames.size()) {
            return;
        }
        List<String> missingFiles = new ArrayList<>(signatureFileNames);
        if (filesInDirectory.length > 0) {
            for (File f : filesInDirectory) {
                if (f != null && f.exists() && missingFiles.contains(f.getName())) {
                    missingFiles.remove(f.getName());
                }
            }
        }
        if (missingFiles.size() > 0) {
            for (int i = 0; i < missingFiles.size(); i++) {
                String fileName = missingFiles.get(i);
                if (fileName != null && signatureFileNames.contains(fileName)) {
                    missingSignatures.put(signatureFileNames.indexOf(fileName), fileName);
                }
            }
            for (int i = 0; i < missingFiles.size(); i++) {
                String fileName = missingFiles.get(i);
                if (fileName != null && signatureFileNames.contains(fileName)) {
                    signatureFileNames.remove(fileName);
                }
            }
        }
    }

    /**
     * Adds nothing to the inherited behavior.
     */
    @Override
    protected oh.a_2 z4(
            FragmentActivity activity, View rootViewer) {
        return super.z4(activity, rootViewer);
    }

    /**
     * Does nothing if the tab holder is gone. Existing observers are removed before observing, so
     * opening the picker again does not stack a second applyToolChanges call. The events
     * subscription is added to M. On done, the dialog's choices are saved through
     * saveDialogSettings.
     */
    private void showToolPicker(@NonNull TabHolder tabHolder) {
        ArrayList<ToolItem> toolItems = buildToolItemsForDocument(false);
        if (toolItems == null) {
            return;
        }

        V3();
        ToolItemsViewModel toolItemsModel = ViewModelProviders.of(this).get(ToolItemsViewModel.class);
        toolItemsModel.setItems(toolItems);
        toolItemsModel.getItems().removeObservers(getViewLifecycleOwner());
        toolItemsModel.getItems().observe(getViewLifecycleOwner(), this::applyToolChanges);
        M.add(
                toolItemsModel.getEvents()
                        .subscribe(changedAction ->
                                this.onToolResetAction(tabHolder, toolItemsModel, changedAction)
                        )
        );

        PageToolsDialog chooser = PageToolsDialog.newInstance(
                tabHolder.getTabInfo().getTitle(getContext())
        );
        chooser.setStyle(DialogFragment.STYLE_NORMAL, N.a());
        chooser.show(getChildFragmentManager(), PageToolsDialog.TAG);
        chooser.setOnDoneListener(() -> saveDialogSettings(chooser));
    }


    /**
     * Finds the upload and hint views in f after the base setup; the fields are null until this
     * runs.
     */
    @Override
    protected void M2() {
        super.M2();
        deviceLayout = f.findViewById(IdResources.uploadLayout);
        contentLayout = f.findViewById(IdResources.topLayout);
        statusText = f.findViewById(IdResources.uploadText);
        firstFadeView = f.findViewById(IdResources.hintMessage);
        secondFadeView = f.findViewById(IdResources.hintTwo);
        successText = f.findViewById(IdResources.hintText);
        messageText = f.findViewById(IdResources.hintButtonText);
    }

    /**
     * Forwards the refusal to the listener as onEditDisabled.
     */
    @Override
    public void onEditNotAllowed() {
        if (listener != null) {
            listener.onEditDisabled();
        }
    }

    /**
     * Cancels any pending success fade-out, then hides the hints and both texts without animation.
     */
    private void showErrorState() {
        hintHandler.removeCallbacksAndMessages(null);
        hideHints();
        messageText.setVisibility(View.GONE);
        successText.setVisibility(View.GONE);
    }

    /**
     * Cancels any pending success fade-out so it cannot hide views after this state, then shows
     * messageText over 500 ms.
     */
    private void showProgressState() {
        hintHandler.removeCallbacksAndMessages(null);
        hideHints();
        ViewFader.INSTANCE.fadeIn(messageText, 500);
        successText.setVisibility(View.GONE);
    }

    /**
     * Timeline: successText fades in over 500 ms. The fade-out starts at 800 ms and lasts 500 ms,
     * after which the text is GONE and the hints return. Earlier posts are removed so only the
     * latest success schedules a fade-out.
     */
    private void showSuccessState() {
        ViewFader.INSTANCE.fadeOut(messageText, null);
        ViewFader.INSTANCE.fadeIn(successText, 500);
        hintHandler.removeCallbacksAndMessages(null);
        hintHandler.postDelayed(this::fadeOutSuccessText, 800);
    }

    /**
     * Run after SignatureUploader reports an updated configuration; calls the five inherited
     * refresh methods in a fixed order.
     */
    private void refreshPanels() {
        d4();
        l4();
        X3();
        e4();
        b4();
    }

    /**
     * Returns getDoc().Z0() for the viewer from z5(). It is false when there is no viewer or
     * document, or when PDFNetException is thrown. O4, Q and onOptionsItemSelected stop when it is
     * true.
     */
    private boolean isDocumentModified() {
        try {
            PDFViewCtrl pdfViewCtrl = z5();
            if (pdfViewCtrl != null && pdfViewCtrl.getDoc() != null) {
                return pdfViewCtrl.getDoc().Z0();
            }
        } catch (PDFNetException e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Returns without work if detached or the tab holder is gone. The result is observed on the
     * main thread because refreshPanels touches views, and the subscription is added to M.
     */
    private void applyToolChangesAsync(@NonNull ArrayList<ToolItem> toolItems, boolean showAddInChoice) {
        FragmentActivity activity = getActivity();
        TabHolder tabHolder = r0.getValue();
        if (activity == null || tabHolder == null) {
            return;
        }
        TabInfo tabInfo = tabHolder.getTabInfo();
        String tabId = tabInfo.getId();
        String title = tabInfo.getTitle(activity);
        M.add(
                SignatureUploader.uploadSignatures(
                        activity,
                        tabId,
                        title,
                        toolItems,
                        showAddInChoice
                )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean updatedConfig) {
                                if (updatedConfig) {
                                    refreshPanels();
                                }
                            }
                        })
        );
    }

    /**
     * Animates alpha from 1 to 0 over 500 ms. Visibility becomes GONE and the hints reappear only
     * in onAnimationEnd, after the fade has finished.
     */
    private void fadeOutSuccessText() {
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(successText, "alpha", 1f, 0f);
        fadeOut.setDuration(500);
        fadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                successText.setVisibility(View.GONE);
                showHints();
            }
        });
        fadeOut.start();
    }

    /**
     * Callback of insertBlankPages. With reloadGrid false, a replay resumes from a copy of the
     * remaining steps, or finishes when none remain. The copy keeps the removals inside
     * processManipulationSteps off the list being iterated. Changes are committed in either case,
     * and thumbnails and w5 refresh only for a reloadGrid call.
     */
    private void onStepsFinished(boolean reloadGrid) {
        if (!reloadGrid) {
            if (manipulationSteps != null && manipulationSteps.size() > 0) {
                processManipulationSteps(new ArrayList<>(manipulationSteps));
            } else {
                onManipulationsDone();
            }
        }
        PageEditor.INSTANCE.commitChanges(j2().Z2());
        if (reloadGrid) {
            if (q != null && q instanceof PageManageFragment) {
                ((PageManageFragment) q).refreshThumbnails();
            }
            if (j2() != null) {
                j2().w5();
            }
        }
    }

    /**
     * DownloadManager.remove cancels each download still pending; finished ones have already left
     * pendingDownloadIds.
     */
    private void cancelPendingDownloads() {
        if (downloadManager != null && pendingDownloadIds.size() > 0) {
            for (Long id : pendingDownloadIds) {
                downloadManager.remove(id);
            }
        }
    }

    /**
     * Click handler for actionLabel; asks the listener for a tool.
     */
    private void onMessageClicked(View view) {
        if (listener != null) {
            listener.onToolRequested();
        }
    }

    /**
     * Takes one status at a time. Any string other than "progressing" or "success" shows the error
     * state. Each branch schedules the next poll, and an empty queue clears statusProcessing so
     * enqueueState can start again.
     */
    private void processStatusQueue() {
        String nextState = pendingStates.poll();
        if (nextState != null) {
            switch (nextState) {
                case "progressing":
                    showProgressState();
                    scheduleStatusProcessing();
                    break;
                case "success":
                    showSuccessState();
                    scheduleStatusProcessing();
                    break;
                default:
                    showErrorState();
                    scheduleStatusProcessing();
                    break;
            }
        } else {
            statusProcessing = false;
        }
    }

    /**
     * The folder is deleted off the main thread. The receiver is registered only in onPostExecute,
     * after deletion, so new downloads are not deleted with the old ones.
     */
    @SuppressLint("StaticFieldLeak")
    private class DirectoryResetTask extends AsyncTask<File, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(File... directories) {
            File directory = directories[0];
            if (directory != null) {
                SignatureFileUtils.INSTANCE.deleteFile(directory);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            //Overwrite previous signatures
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), CMS_FOLDER_NAME);
            if (!dir.exists()) {
                boolean isCreated = dir.mkdirs();
                if (isCreated) {
                    registerDownloadReceiver();
                }
            } else {
                registerDownloadReceiver();
            }
        }
    }

    /**
     * Deletes the signature folder in the background once the labels are built, then tells the
     * listener in onPostExecute.
     */
    private class SignatureCleanupTask extends AsyncTask<File, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(File... directories) {
            File dir = directories[0];
            if (dir != null) {
                SignatureFileUtils.INSTANCE.deleteFile(dir);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (listener != null) {
                //inform the controller that the temp files are cleared
                listener.onSignaturesDeleted();
            }
        }
    }

    /**
     * Started by downloadReceiver when the whole batch has completed. It rebuilds signatureLabels
     * from the folder, then starts SignatureCleanupTask.
     */
    private class SignatureImportTask extends AsyncTask<File, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listener != null) {
                listener.onSignaturesLoading();
            }

        }

        @Override
        protected Void doInBackground(File... inputDirs) {
            File inputDir = inputDirs[0];
            if (inputDir != null && getContext() != null) {
                // listFiles returns null when the path is not a readable directory, which skips
                // the whole rebuild.
                File[] filesInDirectory = inputDir.listFiles();
                if (filesInDirectory != null && filesInDirectory.length > 0 && signatureFileNames.size() != 0) {
                    //check if missing files
                    updateSignatureFiles(filesInDirectory);
                    signatureLabels.clear();
                    if (signatureFileNames.size() > 0) {
                        // Labels are appended in signatureFileNames order, so each label sits at
                        // the same position as its name.
                        for (String key : signatureFileNames) {
                            for (File file : filesInDirectory) {
                                if (file.exists() && file.getName().equals(key)) {
                                    if (getContext() != null) {
                                        addSignatureFile(key, file);
                                    }
                                    break;
                                }
                            }
                        }

                        // Continuing the example: labels [La, Lc] become [La, Err, Lc] after
                        // add(1, ...), putting the error label back at the missing file's original
                        // position. Without an error label, the file name is inserted instead.
                        if (missingSignatures.size() > 0) {
                            for (Map.Entry<Integer, String> entry : missingSignatures.entrySet()) {
                                if (getContext() != null) {
                                    File errorFile = ResourceFiles.createFromDrawable(getContext(), DrawableIds.signatureError, "error");
                                    String errorLabel = u0_2.i().d(getContext(),
                                            Uri.fromFile(errorFile), 0);
                                    if (errorLabel != null && !errorLabel.isEmpty()) {
                                        signatureLabels.add(entry.getKey(), errorLabel);
                                        continue;
                                    }
                                    signatureLabels.add(entry.getKey(), entry.getValue());
                                }
                            }
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Cleanup runs only after the labels are built from the downloaded files.
            startCleanup();
        }
    }

    /**
     * Adds nothing to the inherited behavior.
     */
    @Override
    public void E() {
        super.E();
    }

    /**
     * Forwards the reload flag to an open page dialog and clears the step-limit flag for the next
     * replay.
     */
    public void resetReaderState(boolean openedDocument) {
        if (q != null) {
            ((PageManageFragment) q).onDocumentReloaded(openedDocument);
        }
        manipulationLimitReached = false;
    }

    /**
     * isFromDevice is true only for "device" or "device_upload_failed"; null or empty counts as
     * false. Example: editEnabled true with "device" shows deviceLayout and statusText with
     * uploadMessage, hides contentLayout, hides view hintMessage, and greys out the bookmark item at
     * 0.5 alpha. The layout fields must already be bound by M2.
     */
    public void setUploadState(String uploadState, boolean editEnabled) {
        this.uploadState = uploadState;
        this.editingEnabled = editEnabled;
        boolean isFromDevice = uploadState != null && uploadState.length() > 0 && (uploadState.equals("device") || uploadState.equals("device_upload_failed"));
        deviceLayout.setVisibility(!editEnabled && !isFromDevice ? View.GONE : View.VISIBLE);
        contentLayout.setVisibility(editEnabled ? View.GONE : View.VISIBLE);
        statusText.setVisibility(editEnabled && isFromDevice ? View.VISIBLE : View.GONE);
        if (uploadState != null && uploadState.equals("device_upload_failed")) {
            statusText.setText(StringIds.uploadFailed);
        } else {
            statusText.setText(StringIds.uploadMessage);
        }
        if (q != null) {
            ((PageManageFragment) q).updateSourceType(uploadState, editEnabled);
        }
        View hintMessage = f.findViewById(IdResources.hintMessage);
        if (hintMessage != null) {
            hintMessage.setVisibility(editEnabled && !isFromDevice ? View.VISIBLE : View.GONE);
        }
        View bookmark = f.findViewById(IdResources.bookmarkToggle);
        if (bookmark != null) {
            bookmark.setEnabled(editEnabled && !isFromDevice);
            bookmark.setAlpha(editEnabled && !isFromDevice ? 1f : 0.5f);
        }


    }

    /**
     * Editing in the outline tab is allowed when e is null or e.y1() is true.
     */
    @Override
    protected com.soldebex.pdf.utils.q_2 a2() {
        Bundle args = new Bundle();
        // OutlineDialogFragment properties
        args.putBoolean("OutlineDialogFragment_editing_enabled", e == null || e.y1());

        return new com.soldebex.pdf.utils.q_2(OutlineTabFragment.class, "tab-outline", null, getString(StringIds.outlineLabel), getString(StringIds.outlineTitle), args, TabIcons.outline);
    }

    /**
     * Returns null without a host or viewer, and h2 then leaves the bookmark tab out. When e is
     * null, bookmark editing and creation are allowed, auto-sort is off, and no editing_mode is
     * put in the arguments.
     */
    @Override
    protected com.soldebex.pdf.utils.q_2 d2() {
        com.soldebex.pdf.controls.w_2 viewerToTabHost = j2();
        if (viewerToTabHost == null) {
            return null;
        }
        PDFViewCtrl pdfViewCtrl = viewerToTabHost.Z2();
        if (pdfViewCtrl == null) {
            return null;
        }

        Bundle args = new Bundle();
        boolean isReadOnly = viewerToTabHost.y4();

        boolean allowEditingBookmark = e == null || e.t2();
        boolean bookmarkCreationEnabled = e == null || e.s2();
        boolean autoSort = e != null && e.o1();

        args.putBoolean("is_read_only", isReadOnly);
        args.putBoolean("allow_editing", allowEditingBookmark);
        args.putBoolean("bookmark_creation_enabled", bookmarkCreationEnabled);
        args.putBoolean("auto_sort_bookmarks", autoSort);
        if (e != null) {
            args.putInt("editing_mode", e.m1());
        }

        return new com.soldebex.pdf.utils.q_2(BookmarksTabFragment.class, "tab-bookmark", null, getString(StringIds.bookmarksLabel), getString(StringIds.bookmarksTitle), args, TabIcons.bookmarks);
    }

    /**
     * Ensures Downloads/docViewer exists and passes it to F2 only if it does. The listener is told
     * of the checked pages either way.
     */
    @Override
    public void H0(SparseBooleanArray checkedPages) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "/docViewer");
        boolean existsFile = dir.exists() || dir.mkdirs();
        if (existsFile) {
            F2(dir, checkedPages);
        }
        notifyCheckedPages(checkedPages);
    }

    /**
     * At most one dialog is dismissed: the page dialog q takes precedence over the bookmarks
     * dialog r.
     */
    public void dismissActiveDialog() {
        if (q != null) {
            q.dismiss();
        } else if (r != null) {
            r.dismiss();
        }
    }

    /**
     * Returns early without an activity, host or viewer, or when n0 returns true. pageNum is
     * one-based, so page 5 is passed to M2 as 4. q is assigned before the fragment manager check,
     * so it is set even when the dialog is not shown.
     */
    @Override
    public void I(boolean openThumbnail, @Nullable Integer pageNum) {
        FragmentActivity activity = getActivity();
        com.soldebex.pdf.controls.w_2 viewerToTabHost = j2();
        if (activity == null || viewerToTabHost == null) {
            return;
        }
        com.soldebex.pdf.PDFViewCtrl pdfViewCtrl = viewerToTabHost.Z2();
        if (pdfViewCtrl == null || n0(StringIds.thumbnailsBlockedMessage, true)) {
            return;
        }
        if (listener != null) {
            listener.trackEvent("onPageThumbnailOptionSelected", "");
        }
        viewerToTabHost.F5(false, true, false);
        pdfViewCtrl.r4();
        if (!viewerToTabHost.y4()) {
            if (e != null) {
                e.o2();
            }
            j3();
        }

        int[] hiddenTools =
                e != null ? e.U0() : null;
        String[] disabledTools = e != null ? e.T0() : null;
        Bundle args = PageManageFragment.createArgs(false, openThumbnail, hiddenTools, disabledTools);

        q = PageManageFragment.newInstance()
                .Q2(pdfViewCtrl)
                .setPageEditListener(this)
                .setAllowSelection(reorderEnabled)
                .setEditable(thumbnailEnabled)
                .setSource(uploadState, editingEnabled);
        q.setArguments(args);
        q.N2(this);
        q.P2(this);
        q.O2(this);
        q.setStyle(DialogFragment.STYLE_NO_TITLE, N.a());
        q.R2(getString(StringIds.thumbnailsTitle));
        if (pageNum != null) {
            q.M2(pageNum - 1);
        }
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            q.show(fm, "thumbnails_fragment");
        }
    }

    /**
     * A tab whose tool-mode set carries the fixed favorites name goes to k5; any other tab opens
     * the tool picker.
     */
    @Override
    public void O2() {
        TabHolder tabHolder = r0.getValue();
        if (tabHolder == null) {
            return;
        }
        boolean isFavTools = tabHolder.getTabInfo().toolModes.getName().equals("SoldeBex_Favorite");
        if (isFavTools) {
            k5();
        } else {
            showToolPicker(tabHolder);
        }
    }

    /**
     * Tabs are added in the order outline, annotations, bookmarks. Each is added only if built and
     * either e is null or its flag on e is true.
     */
    @Override
    protected ArrayList<com.soldebex.pdf.utils.q_2> h2() {
        com.soldebex.pdf.utils.q_2 bookmarks = d2();
        com.soldebex.pdf.utils.q_2 outlines = a2();
        com.soldebex.pdf.utils.q_2 annotations = Y1();
        ArrayList<com.soldebex.pdf.utils.q_2> allItems = new ArrayList<>(3);
        if (outlines != null && (e == null || e.Z1())) {
            allItems.add(outlines);
        }
        if (annotations != null && (e == null || e.K1())) {
            allItems.add(annotations);
        }
        if (bookmarks != null && (e == null || e.l2())) {
            allItems.add(bookmarks);
        }
        return allItems;
    }

    /**
     * Stops when isDocumentModified is true. With navigation disabled, the listener gets
     * onItemSelected(0) in place of the inherited action.
     */
    @Override
    public void O4(View toolbar) {
        if (isDocumentModified()) {
            return;
        }
        if (navigationEnabled) {
            super.O4(toolbar);
        } else if (listener != null) {
            listener.onItemSelected(0);
        }
    }

    @Override
    public void Q() {
        // A null result from isHandlingXfdfBeforeImport counts as not blocked. The listener is
        // notified, and super.Q() still runs.
        if (!isDocumentModified() && (DocumentViewUtilsKt.isHandlingXfdfBeforeImport() == null || !DocumentViewUtilsKt.isHandlingXfdfBeforeImport())) {
            // onItemSelected(0) is sent only while navigation is disabled.
            if (listener != null && !navigationEnabled) {
                listener.onItemSelected(0);
            }
            super.Q();
        }
    }


    /**
     * If o4() is true, e2() runs; otherwise any open bookmarks dialog is dismissed and replaced.
     * The new dialog gets the viewer, the local bookmarks, the tabs from h2, the page and this
     * fragment as callback. The new dialog is kept in r so W0 and dismissActiveDialog can reach
     * it.
     */
    @Override
    public void U2(int pageNum) {
        com.soldebex.pdf.controls.w_2 viewerToTabHost = j2();
        if (viewerToTabHost == null) {
            return;
        }
        com.soldebex.pdf.PDFViewCtrl pdfViewCtrl = viewerToTabHost.Z2();
        if (pdfViewCtrl == null) {
            return;
        }
        viewerToTabHost.X6();
        if (viewerToTabHost.o4()) {
            viewerToTabHost.e2();
        } else {
            if (r != null) {
                r.dismiss();
            }
            e_2 bookmarksDialog = e_2.G2(ug.a_2.f_2.DIALOG);
            r = bookmarksDialog;
            bookmarksDialog.l2(pdfViewCtrl).K2(bookmarks).j2(h2(), pageNum).i2(t).M2(this);
            r.g2(this);
            r.h2(this);
            h3();

            V3();
        }
    }

    /**
     * Stored for the next page dialog and also pushed to one already open.
     */
    public void setEditingEnabled(boolean enabled) {
        reorderEnabled = enabled;
        if (q != null) {
            ((PageManageFragment) q).setAllowSelection(enabled);
        }
    }

    public void setNavigationEnabled(boolean navigationEnabled) {
        this.navigationEnabled = navigationEnabled;
    }

    public void setListener(BravaTorFragment2.BravaTorListener listener) {
        this.listener = listener;
    }

    /**
     * Drops the reference once the dialog mode ends, so U2 and dismissActiveDialog do not act on a
     * closed dialog.
     */
    @Override
    public void W0(int dialogMode) {
        super.W0(dialogMode);
        r = null;
    }

    /**
     * Drops the page dialog reference after the inherited handling.
     */
    @Override
    public void k1(int originalNumber, boolean allPages) {
        super.k1(originalNumber, allPages);
        if (q != null) {
            q = null;
        }
    }

    /**
     * Forwards to y0 only when it is set.
     */
    public void updateSelection(int viewMode, boolean init) {
        if (y0 != null) {
            y0.W(viewMode, init);
        }
    }

    /**
     * The page count is read after the deletion, so the listener gets the new total.
     */
    @Override
    public void onPagesDeleted(List<Integer> pages, List<String> successPages) {
        if (listener != null && z5() != null) {
            int totalPages = PageEditor.INSTANCE.getPageCount(z5());
            listener.onPagesRemoved(pages, totalPages, successPages);
        }
    }

    /**
     * Forwards the size to y0.
     */
    @Override
    public void a5(int thumbSize) {
        y0.U(thumbSize);
    }

    /**
     * Passes the page to DocumentViewUtilsKt.applyViewerState; does nothing if detached or there
     * is no host or viewer.
     */
    public void exportPage(int pageNum) {
        if (getActivity() != null && j2() != null && z5() != null) {
            DocumentViewUtilsKt.applyViewerState(getActivity(), j2().y4(), z5(), pageNum);
        }

    }

    /**
     * Passes the pages to BookmarkHelper.addPageBookmarks; a null or empty list does nothing.
     */
    public void exportSelectedPages(List<Integer> pageNums) {
        if (getActivity() != null && j2() != null && j2().Z2() != null && pageNums != null && pageNums.size() > 0) {
            BookmarkHelper.addPageBookmarks(getActivity(), j2().y4(), j2().Z2(), pageNums);
        }
    }

    /**
     * Calls DocumentViewUtilsKt.restoreViewerState for the page, then removes that page's entry
     * from the local bookmark list.
     */
    public void deletePage(int pageNum) {
        if (getActivity() != null && j2() != null && j2().Z2() != null) {
            DocumentViewUtilsKt.restoreViewerState(getActivity(), j2().y4(), z5(), pageNum);
            removeBookmarkForPage(pageNum);
        }
    }

    /**
     * Applies and commits at once. Thumbnails refresh only when asked and a page dialog is open;
     * replays pass false.
     */
    public void rotatePages(List<PageActionItem> steps, boolean refreshGrid) {
        PageEditor.INSTANCE.rotatePagesFromActions(steps, getContext(), z5());
        PageEditor.INSTANCE.commitChanges(z5());
        if (refreshGrid) {
            if (q != null && q instanceof PageManageFragment) {
                ((PageManageFragment) q).refreshThumbnails();
            }
        }
    }

    /**
     * Same commit-then-optional-refresh pattern as rotatePages, for removal.
     */
    public void removePages(List<PageActionItem> steps, boolean refreshGrid) {
        PageEditor.INSTANCE.removePagesFromActions(steps, getContext(), z5());
        PageEditor.INSTANCE.commitChanges(z5());
        if (refreshGrid) {
            if (q != null && q instanceof PageManageFragment) {
                ((PageManageFragment) q).refreshThumbnails();
            }
        }
    }

    /**
     * Same commit-then-optional-refresh pattern as rotatePages, for moves.
     */
    public void movePages(List<PageActionItem> steps, boolean refreshGrid) {
        PageEditor.INSTANCE.movePages(steps, getContext(), z5());
        PageEditor.INSTANCE.commitChanges(z5());
        if (refreshGrid) {
            if (q != null && q instanceof PageManageFragment) {
                ((PageManageFragment) q).refreshThumbnails();
            }
        }
    }

    /**
     * Resolves page numbers, then hands them to PageEditor with onStepsFinished as the completion
     * callback. Commit, refresh and any replay resume happen there, not here.
     */
    public void insertBlankPages(List<PageActionItem> steps, boolean refreshGrid) {

        List<Integer> pageNumbers = new ArrayList<>();
        for (PageActionItem page : steps) {
            // Gson turns untyped JSON numbers into Double, so pages is a list of Doubles or a
            // single Double. Example [2.0, 5.0] gives [2, 5]; intValue truncates, so 2.9 becomes
            // 2. A null single value is skipped.
            if (page.getPages() instanceof ArrayList<?>) {
                ArrayList<Double> pages = (ArrayList<Double>) page.getPages();
                for (int i = 0; i < pages.size(); i++) {
                    pageNumbers.add(pages.get(i).intValue());
                }
            } else {
                Double val = (Double) page.getPages();
                if (val != null) {
                    pageNumbers.add(val.intValue());
                }

            }
        }
        // refreshGrid is passed on as onStepsFinished's reloadGrid. processManipulationSteps
        // passes false so that the remaining steps resume.
        PageEditor.INSTANCE.addBlankPages(pageNumbers, getContext(), j2().Z2(), () -> {
            onStepsFinished(refreshGrid);

        });
    }

    /**
     * Forwards the move to the listener unchanged.
     */
    @Override
    public void onPageMoved(int originalNumber, int newNumber) {
        if (listener != null) {
            listener.onPageMovedTo(originalNumber, newNumber);
        }
    }

    /**
     * Forwards the insertion figures to the listener as onPagesImported.
     */
    @Override
    public void onDocumentsInserted(int originalNumber, int newNumber, int toNumber, int total) {
        if (listener != null) {
            listener.onPagesImported(originalNumber, newNumber, toNumber, total);
        }
    }

    /**
     * Forwards the modified page list to the listener.
     */
    @Override
    public void onPagesModified(List<Integer> pages) {
        if (listener != null) {
            listener.onPagesUpdated(pages);
        }
    }

    /**
     * The instanceof test already fails for null.
     */
    public boolean hasViewerFragment() {
        return q != null && q instanceof PageManageFragment;
    }

    /**
     * Forwards the query to the listener as a search request.
     */
    @Override
    public void onSelectionNotAllowed(String query) {
        if (listener != null) {
            listener.onSearchRequested(query);
        }
    }

    /**
     * Adds nothing to the inherited behavior.
     */
    @Override
    public void r(Annot annot, int pageNum) {
        super.r(annot, pageNum);
    }

    /**
     * Only records a banner event with the listener.
     */
    @Override
    public void onUpgradeClick() {
        if (listener != null) {
            listener.trackBannerEvent("Page Tools", "bannerViewed");
        }
    }


    /**
     * Same listener call as a click on actionLabel.
     */
    @Override
    public void onUploadClick() {
        if (listener != null) {
            listener.onToolRequested();
        }
    }

    /**
     * The total is read after insertion, so it includes the new pages.
     */
    @Override
    public void onPagesAdded(List<Integer> pageNumbers) {
        if (listener != null) {
            int totalPages = PageEditor.INSTANCE.getPageCount(z5());
            listener.onPagesInserted(pageNumbers, totalPages);
        }
    }

    /**
     * Appends without checking for an existing entry on the same page.
     */
    public void addBookmark(Bookmark entry) {
        bookmarks.add(entry);
    }

    /**
     * An empty title leaves thumbnails editable; any other title disables them for every later
     * page dialog.
     */
    public void disableThumbnails(String confirmTitle) {
        if (confirmTitle.isEmpty()) {
            return;
        }
        thumbnailEnabled = false;

    }

    /**
     * When pageNums has as many entries as the bookmark state has pages, the whole local list is
     * cleared. Otherwise each bookmark matching any page in pageNums is dropped. Example:
     * bookmarks on 2, 4 and 7 with pageNums [4] and three bookmarked pages clears all; with four
     * bookmarked pages only 4 goes.
     */
    @Override
    public void q(String action, List<Integer> pageNums) {
        if (listener != null) {
            PDFViewCtrl pdfViewCtrl = z5();
            int total = 0;
            if (pdfViewCtrl != null) {
                try {
                    total = pdfViewCtrl.getDoc().F0();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (j2().G2() != null && j2().G2().getValue() != null && pageNums.size() == j2().G2().getValue().getPages().size()) {
                bookmarks.clear();
            }
            else if (bookmarks != null && bookmarks.size() > 0) {
                // Removals go to a copy so the loop over bookmarks is never modified
                // mid-iteration.
                List<Bookmark> updatedBookmarks = new ArrayList<>(bookmarks);
                for (final Bookmark bookmark : bookmarks) {
                    for (int i = 0; i < pageNums.size(); i++) {
                        if (bookmark != null && bookmark.getPageNumber() != null && Objects.equals(bookmark.getPageNumber(), String.valueOf(pageNums.get(i)))) {
                            updatedBookmarks.remove(bookmark);
                            break;
                        }
                    }
                }
                bookmarks.clear();
                bookmarks.addAll(updatedBookmarks);
            }

            listener.onPageEvent(action, pageNums, total);
        }
    }

    /**
     * steps must be a JSON array; wrapping it as {"manipulationSteps": steps} lets Gson fill
     * PageActionList. A null or empty result does nothing and does not notify the listener.
     * Exceptions from parsing or from the replay itself are logged and reported as completion.
     */
    public void restoreManipulationSteps(String steps) {
        try {
            Gson gson = new Gson();
            String json = "{\"manipulationSteps\":" + steps + "}";
            PageActionList actionRecord = gson.fromJson(json, PageActionList.class);
            if (actionRecord != null && actionRecord.getManipulationSteps() != null && actionRecord.getManipulationSteps().size() > 0) {
                manipulationSteps.clear();
                manipulationSteps.addAll(actionRecord.getManipulationSteps());
                // Example: 40 restored steps set the flag, and it is reported with every later
                // completion until resetReaderState clears it.
                if (manipulationSteps.size() >= 35) {
                    manipulationLimitReached = true;
                }
                processManipulationSteps(actionRecord.getManipulationSteps());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("(E)ManipulationSteps", "setManipulationSteps -Error" + e.getCause());
            if (listener != null) {
                listener.onManipulationComplete(manipulationLimitReached);
            }

        }
    }

    /**
     * Acts only when no steps remain, so an early call during a replay does nothing. A
     * PDFNetException from the viewer calls is logged, and the listener is still told the replay
     * is complete.
     */
    private void onManipulationsDone() {
        if (manipulationSteps.size() == 0) {
            try {
                if (z5() != null) {
                    z5().G5(true);
                }
                j2().w5();

            } catch (PDFNetException e) {
                e.printStackTrace();
            }
            if (listener != null) {
                listener.onManipulationComplete(manipulationLimitReached);
            }
        }
    }

    /**
     * Replaces the contents while keeping the same list object.
     */
    public void setBookmarks(@NonNull ArrayList<Bookmark> entries) {
        bookmarks.clear();
        bookmarks.addAll(entries);
    }

    /**
     * Ignored when detached or given an empty map. Otherwise batch counters and names are reset
     * before any download starts. An existing folder goes through DirectoryResetTask, and a
     * missing one is created and the receiver registered directly.
     */
    public void setSignatureUrls(@NonNull HashMap<String, String> urls) {
        if (getActivity() == null || urls.size() == 0) {
            return;
        }
        //clear existing urls and update with latest
        downloadIds.clear();
        pendingDownloadIds.clear();
        completedDownloads = 0;
        signatureUrls.clear();
        signatureUrls = urls;
        signatureFileNames.clear();
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), CMS_FOLDER_NAME);
        if (dir.exists()) {
            resetTask = new DirectoryResetTask();
            resetTask.execute(dir);
        } else {
            boolean isDirCreated = dir.mkdirs();
            if (isDirCreated) {
                registerDownloadReceiver();
            }
        }

    }

    /**
     * Always schedules deletion of the signature folder, whether or not it exists.
     */
    private void startCleanup() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), CMS_FOLDER_NAME);
        cleanupTask = new SignatureCleanupTask();
        cleanupTask.execute(dir);

    }
    /**
     * Only status is queued. A drain is started only if none is running, so statuses are shown one
     * after another in arrival order.
     */
    public void enqueueState(String effect, String status) {
        //Prevent status update if fragment is detached
        if (getActivity() == null) {
            return;
        }
        pendingStates.offer(status);
        if (!statusProcessing) {
            statusProcessing = true;
            scheduleStatusProcessing();
        }
    }

    @Override
    public void onDetach() {
        // Deletes downloaded signatures when the fragment detaches. Pending downloads are
        // cancelled on the UI thread.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                CMS_FOLDER_NAME);
        if (dir.exists()) {
            SignatureFileUtils.INSTANCE.deleteDirAsync(dir);
        }
        //cancel downloads that are still running
        if (getActivity() != null) {
            getActivity().runOnUiThread(this::cancelPendingDownloads);
        }
        super.onDetach();
        if (listener != null) {
            listener = null;
        }
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute. A reset task then does
        // not register the receiver, and an import task does not start cleanup.
        if (resetTask != null) {
            if (!resetTask.isCancelled()) {
                resetTask.cancel(true);
            }
            resetTask = null;
        }
        if (importTask != null) {
            if (!importTask.isCancelled()) {
                importTask.cancel(true);
            }
            importTask = null;
        }
        if (cleanupTask != null) {
            if (!cleanupTask.isCancelled()) {
                cleanupTask.cancel(true);
            }
            cleanupTask = null;
        }
        unregisterDownloadReceiver();
    }

    /**
     * Returns false while isDocumentModified is true. The bookmark item is consumed even when no
     * activity or viewer is available; it toggles the current page.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (isDocumentModified()) {
            return false;
        }
        if (item.getItemId() == IdResources.bookmarkToggle) {
            FragmentActivity activity = getActivity();
            if (activity != null && z5() != null) {
                toggleBookmark(activity, j2().y4(), z5(), z5().getCurrentPage());
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns null after onDetach, which clears the listener.
     */
    public BravaTorFragment2.BravaTorListener getListenerValue() {
        return listener;
    }

    /**
     * After the inherited handling, calls w4 on the viewer and the same two cache calls used in
     * onDestroyView.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (z5() != null) {
            z5().w4();
        }
        com.soldebex.pdf.utils.b0_2.p().g();
        h0_2.b().a();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        com.soldebex.pdf.utils.b0_2.p().g();
        h0_2.b().a();
    }

    /**
     * Paired with onResume: when DocumentViewUtilsKt.getNeedsRefresh() is true, pausing cancels
     * the XFDF merge and resuming restarts it.
     */
    @Override
    public void onPause() {
        if (z5() != null && DocumentViewUtilsKt.getNeedsRefresh()) {
            DocumentViewUtilsKt.cancelMergeXfdfs(z5());
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (DocumentViewUtilsKt.getNeedsRefresh()) {
            DocumentViewUtilsKt.resumeMergeXfdfs();
        }
    }

    /**
     * Centers the title container, sets the title font at 18, then tells the listener the view is
     * ready. actionLabel is looked up inside contentLayout, which must already be bound.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        D0 = i.findViewById(IdResources.titleContainer);
        ActionBar.LayoutParams params = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        TextView titleView = D0.findViewById(IdResources.title);
        titleView.setTypeface(ResourcesCompat.getFont(getContext(), FontIds.title));
        titleView.setTextSize(18f);
        D0.setLayoutParams(params);
        if (listener != null) {
            listener.onViewReady();
        }
        actionLabel = contentLayout.findViewById(IdResources.previewButton);
        actionLabel.setOnClickListener(this::onMessageClicked);
    }

    /**
     * Controls whether k3 runs its inherited behavior.
     */
    public void setDismissLocked(boolean locked) {
        this.dismissLocked = locked;
    }

    /**
     * Forwards the reload request to the listener as a cancelled edit.
     */
    @Override
    public void onReloadRequested() {
        if (listener != null) {
            listener.onEditCanceled();
        }
    }

    /**
     * While dismissLocked is set, the inherited k3 is skipped entirely.
     */
    @Override
    protected void k3() {
        if (dismissLocked) {
            return;
        }
        super.k3();
    }

    /**
     * Adds nothing to the inherited behavior.
     */
    @Override
    public void l(com.soldebex.pdf.model.h_2 target, boolean openSearch) {
        super.l(target, openSearch);
    }
}
