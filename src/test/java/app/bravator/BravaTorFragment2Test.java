/*
 * Runs the viewer fragment inside MainActivity under Robolectric and checks what a user or the JS
 * host sees after each action. That covers visible texts, saved page widths and rotations, page
 * bookmarks, dialogs, upload and hint banners, saved tool sets, signature downloads and exported
 * page files. The listener is a ViewerListener with tag 7, so page events reach the captured JS
 * emitter and are recorded as map strings in events. Two overridden callbacks add plain strings to
 * the same list. Work is posted to the main looper, so tests idle it, and they loop with short
 * sleeps where a result arrives later.
 */
package app.bravator;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.sdf.SDFDoc;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.MainActivity;
import app.R;
import app.annotation.BookmarkHelper;
import app.start.StartRun;
import app.start.ViewerListener;
import tooldialog.PageToolsDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The viewer screen on a five-page PDF (page n is 100·n points wide) with a one-item outline, driven as a user and the JS host would. */
@RunWith(RobolectricTestRunner.class)
public class BravaTorFragment2Test {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainActivity activity;
    private BravaTorFragment2 viewer;
    private PDFViewCtrl view;
    private final List<String> events = new ArrayList<>();

    @Before
    public void open() throws Exception {
        File pdf = folder.newFile("five.pdf");
        try (PDDocument doc = new PDDocument()) {
            // Distinct widths let savedPages tell the pages apart after moves and removals.
            for (int n = 1; n <= 5; n++) doc.addPage(new PDPage(new PDRectangle(100 * n, 800)));
            PDDocumentOutline outline = new PDDocumentOutline();
            PDOutlineItem chapter = new PDOutlineItem();
            chapter.setTitle("Chapter One");
            outline.addLast(chapter);
            doc.getDocumentCatalog().setDocumentOutline(outline);
            doc.save(pdf);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).setData(Uri.fromFile(pdf));
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The fragment is looked up by the tag "viewer", which requires setup() to have attached
        // it.
        viewer = (BravaTorFragment2) activity.getSupportFragmentManager().findFragmentByTag("viewer");
        view = viewer.j2().Z2();
        ReactApplicationContext react = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // Events are recorded as the toString of their hash map, so assertions look for substrings
        // such as onUserBookmarkEventType=….
        react.registerJSModule(RCTEventEmitter.class, (tag, name, event) -> events.add(event.toHashMap().toString()));
        // The overrides record instead of printing, so the close and signature callbacks can be
        // asserted; the page callbacks still go to the emitter.
        viewer.setListener(new ViewerListener(react, 7) {
            @Override public void onSignaturesDeleted() { events.add("onSignaturesDeleted"); }
            @Override public void onItemSelected(int tab) { events.add("onItemSelected " + tab); }
        });
    }

    @Test
    public void opensTheDocument() {
        List<String> texts = StartRun.visibleTexts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Page 1 of 5", "Bookmark", "Pages", "Bookmarks")));
    }

    @Test
    public void bookmarkToggleAddsAndRemovesThePageBookmark() throws Exception {
        // Current page 2; toggling twice adds and then removes its bookmark.
        view.setCurrentPage(2);
        Toolbar toolbar = viewer.getView().findViewById(R.id.viewer_toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.viewer_bookmark_toggle, 0);
        assertEquals(Arrays.asList(2), view.getDoc().getPageBookmarks());
        toolbar.getMenu().performIdentifierAction(R.id.viewer_bookmark_toggle, 0);
        assertEquals(Arrays.asList(), view.getDoc().getPageBookmarks());
        assertEquals(2, events.size());
        // Each toggle sends one event: add with page 2, then remove.
        assertTrue(events.get(0), events.get(0).contains("onUserBookmarkEventType=onUserBookmarkAddPage") && events.get(0).contains("pageNumbers=[2.0]"));
        assertTrue(events.get(1), events.get(1).contains("onUserBookmarkEventType=onUserBookmarkRemovePage"));
    }

    @Test
    public void manipulationStepsChangeTheSavedDocument() throws Exception {
        // Steps apply in order to 1-based pages. Widths 100 200 300 400 500 become 100:90 200 300
        // 400 500 after rotating page 1, then 100:90 200 400 500 after removing page 3. Moving
        // page 4 to 1 gives 500 100:90 200 400, and inserting blank pages at 2 and 3 gives 500 612
        // 612 100:90 200 400.
        viewer.setManipulationSteps("[{\"type\":\"ROTATE_PAGE\",\"data\":{\"pages\":1,\"direction\":1}},"
                + "{\"type\":\"REMOVE_PAGE\",\"data\":{\"pages\":3}},"
                + "{\"type\":\"MOVE_PAGE\",\"data\":{\"fromPage\":4,\"toPage\":1}},"
                + "{\"type\":\"INSERT_BLANK_PAGE\",\"data\":{\"pages\":[2,3]}}]");
        // Waits up to 200 rounds for the sixth page, then idles once more so work posted after the
        // insert also runs.
        for (int i = 0; i < 200 && view.getPageCount() != 6; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("500:0", "612:0", "612:0", "100:90", "200:0", "400:0"), savedPages());
    }

    @Test
    public void emptyStepsChangeNothing() throws Exception {
        // An empty array must leave all five pages as they were built.
        viewer.setManipulationSteps("[]");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("100:0", "200:0", "300:0", "400:0", "500:0"), savedPages());
    }

    @Test
    public void bookmarksFromJsonShowInTheBookmarksDialogAndAreRemovedThere() throws Exception {
        // Bookmarks arrive as JSON with page numbers as strings; after onDocumentLoaded the
        // document is expected to hold pages 2 and 4.
        BookmarkHelper.INSTANCE.parseBookmarks("[{\"pageNumber\":\"2\"},{\"pageNumber\":\"4\"}]");
        BookmarkHelper.INSTANCE.onDocumentLoaded("7", viewer, view, null, null);
        viewer.U2(1);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("bookmarks_dialog");
        View content = dialog.getDialog().getWindow().getDecorView();
        List<String> texts = StartRun.visibleTexts(content);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Page 2", "Page 4")));
        assertEquals(Arrays.asList(2, 4), view.getDoc().getPageBookmarks());

        // find returns the first remove button in depth-first order, which the assertions expect
        // to be the one for page 2.
        click(content, activity.getString(R.string.viewer_bookmark_remove));
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).contains("onUserBookmarkEventType=onUserBookmarkRemovePage") && events.get(0).contains("pageNumbers=[2.0]"));
        assertEquals(Arrays.asList(4), view.getDoc().getPageBookmarks());
        // Dismissed and reopened, so the list is rebuilt from the current bookmarks.
        dialog.dismiss();
        viewer.U2(1);
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("bookmarks_dialog");
        texts = StartRun.visibleTexts(dialog.getDialog().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Page 4") && !texts.contains("Page 2"));
    }

    @Test
    public void goToPageShowsThePageAndKeepsItsBookmark() throws Exception {
        // The bookmark is set directly on the document before jumping to page 3, and it must
        // survive the jump.
        view.getDoc().setPageBookmark(3, true);
        BookmarkHelper.INSTANCE.goToPage(3, viewer);
        assertEquals(3, view.getCurrentPage());
        assertEquals(Arrays.asList(3), view.getDoc().getPageBookmarks());
    }

    @Test
    public void closeAndBackWithEditingOffTellTheHostAndOnlyBackLeaves() {
        // With editing off, close only tells the host (onItemSelected 0), while back both tells it
        // and finishes the activity.
        viewer.setCanEdit(false);
        viewer.getView().findViewById(R.id.viewer_close).performClick();
        assertEquals(List.of("onItemSelected 0"), events);
        assertFalse(activity.isFinishing());
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(List.of("onItemSelected 0", "onItemSelected 0"), events);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void uploadBannerShowsTheUploadState() {
        View root = viewer.getView();
        TextView text = root.findViewById(R.id.viewer_upload_text);
        // Failed upload: the banner shows, the top bar hides, the failed text is set and the
        // bookmark toggle is disabled; the cloud state with false reverses both visibilities.
        viewer.setUploadState("device_upload_failed", true);
        assertEquals(View.VISIBLE, root.findViewById(R.id.viewer_upload_layout).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.viewer_top_layout).getVisibility());
        assertEquals(activity.getString(R.string.viewer_upload_failed), text.getText().toString());
        assertFalse(root.findViewById(R.id.viewer_bookmark_toggle).isEnabled());
        viewer.setUploadState("cloud", false);
        assertEquals(View.GONE, root.findViewById(R.id.viewer_upload_layout).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.viewer_top_layout).getVisibility());
    }

    @Test
    public void progressAfterSuccessKeepsTheProgressText() {
        View root = viewer.getView();
        // Success is queued before progress; after 3 s of looper time, the test expects the
        // progress text to be visible and the message hidden.
        viewer.queueMessage(null, "success");
        viewer.queueMessage(null, "progressing");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, root.findViewById(R.id.viewer_hint_button_text).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.viewer_hint_message).getVisibility());
    }

    @Test
    public void theProgressTextIsShownAsItStartsFadingIn() {
        View text = viewer.getView().findViewById(R.id.viewer_hint_button_text);
        // Checked without idling: the text is already visible at alpha 0 right after queueing.
        viewer.queueMessage(null, "progressing");
        assertEquals(0f, text.getAlpha(), 0f);
        assertEquals(View.VISIBLE, text.getVisibility());
    }

    @Test
    public void navigationDialogShowsTheOutline() {
        // The navigation menu opens the same bookmarks_dialog, with an Outline tab showing the
        // PDF's single outline item.
        menu(R.id.viewer_navigation);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("bookmarks_dialog");
        List<String> texts = StartRun.visibleTexts(dialog.getDialog().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Outline", "Bookmarks", "Chapter One")));
    }

    @Test
    public void toolSetDialogSavesTheEditedToolSet() {
        // The tool dialog is a child fragment of the viewer, so it is found through the child
        // fragment manager.
        menu(R.id.viewer_tools);
        PageToolsDialog dialog = (PageToolsDialog) viewer.getChildFragmentManager().findFragmentByTag(PageToolsDialog.TAG);
        View content = dialog.getDialog().getWindow().getDecorView();
        assertFalse(StartRun.visibleTexts(content).contains("Customize ✕"));
        click(content, "Note ✕");
        // The annotate set is saved at once as comma-terminated indices; removing Note leaves
        // 0,1,3, and reset writes 0,1,2,3, back.
        assertEquals("0,1,3,", activity.getSharedPreferences("tool_sets", Context.MODE_PRIVATE).getString("annotate", null));
        click(content, activity.getString(R.string.viewer_done));
        menu(R.id.viewer_tools);
        dialog = (PageToolsDialog) viewer.getChildFragmentManager().findFragmentByTag(PageToolsDialog.TAG);
        content = dialog.getDialog().getWindow().getDecorView();
        List<String> texts = StartRun.visibleTexts(content);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Highlight ✕", "Signature ✕")) && !texts.contains("Note ✕"));
        click(content, activity.getString(R.string.viewer_reset));
        assertEquals("0,1,2,3,", activity.getSharedPreferences("tool_sets", Context.MODE_PRIVATE).getString("annotate", null));
        click(content, activity.getString(R.string.viewer_done));
        // Done closes the dialog, so no fragment is left under its tag.
        assertNull(viewer.getChildFragmentManager().findFragmentByTag(PageToolsDialog.TAG));
    }

    /**
     * Ends the last count downloads, the first with a small PNG and the others failed, and waits
     * until events has imports entries; returns the first download's file.
     */
    static File completeDownloads(MainActivity activity, int count, List<String> events, int imports) throws Exception {
        ShadowDownloadManager shadow = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        // first is the id of the oldest of the last count requests; in round 2 of the signature
        // test, four requests so far and a count of 3 give 1.
        long first = shadow.getRequestCount() - count; // ids count up from 0
        // Only the first download's destination gets a file, so the other completions find nothing
        // at their paths.
        File file = new File(shadowOf(shadow.getRequest(first)).getDestination().getPath());
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 4×4 PNG is enough to be a decodable image.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        for (long id = first; id < shadow.getRequestCount(); id++) {
            // One completion broadcast per id, carrying the id as DownloadManager does.
            activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
        // Waits up to 300 rounds of 10 ms for the expected number of events.
        for (int i = 0; i < 300 && events.size() < imports; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return file;
    }

    @Test
    public void downloadedSignaturesAreImportedEachTime() throws Exception {
        for (int round = 1; round <= 2; round++) {
            HashMap<String, String> urls = new HashMap<>(); // round 2: three, two of them fail
            // Keys include the round, so round 2's names differ from round 1's, while the values
            // repeat between rounds.
            for (int k = 0; k < 2 * round - 1; k++) urls.put("user/sig" + round + k + ".png", "https://example.com/" + k);
            viewer.setSignatureUrls(urls);
            File file = completeDownloads(activity, urls.size(), events, round);
            // One event per round, however many downloads failed.
            assertEquals(round, events.size());
            // signatureUris holds one entry per URL of the round, each an existing file, while the
            // downloaded file itself is gone afterwards.
            assertEquals(urls.size(), viewer.signatureUris.size());
            for (String uri : viewer.signatureUris) assertTrue(uri, new File(uri).isFile());
            assertFalse(file.exists());
        }
    }

    @Test
    public void exportWritesTheSelectedPagesAndTellsJs() throws Exception {
        SparseBooleanArray pages = new SparseBooleanArray();
        // Zero-based pages 0 and 2 are chosen, and the event reports them as 1 and 3.
        pages.put(0, true);
        pages.put(2, true);
        viewer.H0(pages);
        // The export is found as the only file in the sampleapp folder under the public Downloads
        // directory.
        File[] exported = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "sampleapp").listFiles(File::isFile);
        assertEquals(1, exported.length);
        try (PDDocument doc = Loader.loadPDF(exported[0])) {
            assertEquals(2, doc.getNumberOfPages());
            // The second exported page is 300 wide, which is original page 3.
            assertEquals(300, (int) doc.getPage(1).getMediaBox().getWidth());
        }
        assertTrue(events.toString(), events.get(0).contains("documentSplitPages") && events.get(0).contains("pageNumbers=[1.0, 3.0]"));
    }

    /**
     * Idles after the menu action, so the dialog it opens is committed before the lookup.
     */
    private void menu(int id) {
        Toolbar toolbar = viewer.getView().findViewById(R.id.viewer_toolbar);
        toolbar.getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View view, String text) {
        View found = find(view, text);
        // Fails with the text as its message when no view shows it.
        assertNotNull(text, found);
        found.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first with each parent checked before its children; returns the first TextView whose
     * text equals text, compared by content so spanned text also matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) view).getChildCount(); k++) {
                View found = find(((ViewGroup) view).getChildAt(k), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Each page of the saved document as "width:rotation". */
    private List<String> savedPages() throws Exception {
        // TemporaryFolder.newFile throws if the file already exists, so this can run only once per
        // test.
        File saved = folder.newFile("saved.pdf");
        // Saved with REMOVE_UNUSED and read back with PDFBox, so the check covers the written file
        // and not the viewer's state.
        view.getDoc().save(saved.getPath(), new SDFDoc.SaveMode[]{SDFDoc.SaveMode.REMOVE_UNUSED}, null);
        List<String> pages = new ArrayList<>();
        try (PDDocument doc = Loader.loadPDF(saved)) {
            // The width is truncated to an int, and the rotation is the value stored on the page.
            for (PDPage page : doc.getPages()) pages.add((int) page.getMediaBox().getWidth() + ":" + page.getRotation());
        }
        return pages;
    }
}
