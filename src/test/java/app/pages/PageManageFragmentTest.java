/*
 * Drives the page manager end to end under Robolectric. MainActivity opens a generated five-page
 * PDF, and the viewer's thumbnails action shows PageManageFragment. Each test taps views, then
 * checks the grid, the document as saved and reloaded with PDFBox, and the events the viewer
 * passes on. Events reach one list by two paths: the RCTEventEmitter module records each JS event
 * map as its toString, and the ViewerListener overrides record import and edit-cancel callbacks as
 * plain strings. Time moves only when the helpers idle the paused main looper, so every tap is
 * followed by settle or waitFor before anything is read.
 */
package app.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.soldebex.pdf.PDFViewCtrl;
import com.squareup.picasso.PicassoProvider;
import com.soldebex.sdf.SDFDoc;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import app.MainActivity;
import app.R;
import app.bravator.BravaTorFragment2;
import app.start.ViewerListener;

/**
 * The page manager's jobs on a five-page PDF whose pages are 101..105 points wide, opened from the
 * viewer's thumbnails button; the viewer hands its events on to the JS host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp")
public class PageManageFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final List<String> events = new ArrayList<>();
    private ActivityController<MainActivity> controller;
    /**
     * The document behind this PDFViewCtrl is the one that saved() writes and that tests annotate
     * or bookmark directly.
     */
    private PDFViewCtrl ctrl;
    private PageManageFragment fragment;
    private BravaTorFragment2 viewer;

    @Before
    public void setUp() throws Exception {
        // The widths 101 to 105 identify each page in saved(); every page is 300 points high.
        File pdf = pdf("five.pdf", 101, 102, 103, 104, 105);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).setData(Uri.fromFile(pdf));
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        viewer = (BravaTorFragment2) controller.get().getSupportFragmentManager().findFragmentByTag("viewer");
        ctrl = viewer.j2().Z2();
        ReactApplicationContext react = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // JS events land here as map strings such as {pageNumbers=[2.0],
        // onRotatePages=onRotatePages}; numbers print as doubles because the map holds them that
        // way.
        react.registerJSModule(RCTEventEmitter.class, (tag, name, event) -> events.add(event.toHashMap().toString()));
        viewer.setListener(new ViewerListener(react, 7) {
            @Override
            public void onPagesImported(int destIndex, int sourceIndex, int asPages, int insertedPageCount) {
                events.add("onPagesImported " + destIndex + " " + sourceIndex + " " + asPages + " " + insertedPageCount);
            }

            @Override
            public void onEditCanceled() {
                events.add("onEditCanceled");
            }
        });
        // the host says where the file lives (editable) and allows selection
        viewer.setUploadState("s3", false);
        viewer.setBookmarksEnabled(true);
        open();
        // Anything emitted while opening is dropped, so each test sees only the events caused by
        // its own steps.
        events.clear();
    }

    private void open() {
        Toolbar toolbar = viewer.getView().findViewById(R.id.viewer_toolbar);
        // The thumbnails action in the viewer's toolbar opens the page manager under the tag
        // looked up below.
        toolbar.getMenu().performIdentifierAction(R.id.viewer_thumbnails, 0);
        settle();
        fragment = (PageManageFragment) controller.get().getSupportFragmentManager().findFragmentByTag("thumbnails_fragment");
        // Five children means every page's thumbnail is bound before any test taps one.
        waitFor(() -> grid().getChildCount() == 5);
    }

    @Test
    public void tabsShowAnnotatedAndBookmarkedPages() throws Exception {
        // The XFDF page indexes are zero-based: the highlight on index 2 is expected as page 3 in
        // the annotated tab, while the link on index 0 is expected not to count.
        ctrl.getDoc().n1("<xfdf><add><highlight name=\"h\" page=\"2\" rect=\"0,0,9,9\"/>"
                + "<link name=\"l\" page=\"0\" rect=\"0,0,9,9\"/></add></xfdf>", null);
        // The bookmark set on page 4 is the number the bookmarks tab then lists.
        ctrl.getDoc().setPageBookmark(4, true);
        assertEquals(Arrays.asList(3), tab(1));
        assertEquals(Arrays.asList(4), tab(2));
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), tab(0));
    }

    @Test
    public void addsBookmarkToPage() throws Exception {
        // Selecting tab 2 first shows no bookmarks and leaves that tab active for tab(-1) below.
        assertEquals(Arrays.asList(), tab(2));
        ((Toolbar) view(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_add_bookmark, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("2");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Arrays.asList(2), tab(-1));
        // The new bookmark shows both in the active tab's grid and in the document itself.
        assertEquals(Arrays.asList(2), ctrl.getDoc().getPageBookmarks());
    }

    @Test
    public void selectsAndDeselects() {
        // The first tap enters selection mode with nothing selected, and the second selects all
        // five pages.
        click(R.id.select_all_text);
        click(R.id.select_all_text);
        assertEquals("5 selected Deselect all", selection());
        click(R.id.select_all_text);
        assertEquals("0 selected Select all", selection());
        // In selection mode a tap on a thumbnail toggles it and marks its view as activated.
        grid().findViewHolderForAdapterPosition(2).itemView.performClick();
        settle();
        assertEquals("1 selected Select all", selection());
        assertTrue(grid().findViewHolderForAdapterPosition(2).itemView.isActivated());
        // more_button leaves selection mode, which resets the label to Select and clears the
        // activated state.
        click(R.id.more_button);
        assertEquals("Select", ((TextView) view(R.id.select_all_text)).getText().toString());
        assertFalse(grid().findViewHolderForAdapterPosition(2).itemView.isActivated());
    }

    @Test
    public void exportsSelectedPages() throws Exception {
        // Position 2 is tapped twice and ends deselected, leaving positions 1 and 3, which are
        // pages 2 and 4.
        select(1, 3, 2, 2);
        click(R.id.upload_file_layout);
        // The export lands in a sampleapp folder under the public Downloads directory with an
        // export_ name, and exactly one such file is expected.
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "sampleapp")
                .listFiles((dir, name) -> name.startsWith("export_"));
        assertEquals(1, files.length);
        try (PDDocument doc = Loader.loadPDF(files[0])) {
            assertEquals(2, doc.getNumberOfPages());
            // The second exported page is 104 points wide, so page 4 keeps both its size and its
            // order.
            assertEquals(104, Math.round(doc.getPage(1).getMediaBox().getWidth()));
        }
        assertTrue(events.toString(), events.get(0).contains("documentSplitPages") && events.get(0).contains("pageNumbers=[2.0, 4.0]"));
    }

    @Test
    public void asksForReloadAfterFiftyChanges() {
        select(0);
        // After each rotation, 600 ms of looper time passes before the next tap.
        for (int i = 0; i < 51; i++) {
            click(R.id.rotate_pages_layout);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
        // The first fifty taps each emit a rotate event; the 51st emits onEditCanceled instead, at
        // index 50.
        assertEquals(51, events.size());
        assertEquals("onEditCanceled", events.get(50));
        // Edit actions stay disabled until the host calls setToolsEnabled(true); after that,
        // rotating works again and reports page 1.
        assertFalse(view(R.id.delete_pages_layout).isEnabled());
        viewer.setToolsEnabled(true);
        assertTrue(view(R.id.delete_pages_layout).isEnabled());
        click(R.id.rotate_pages_layout);
        assertEquals("{pageNumbers=[1.0], onRotatePages=onRotatePages}", events.get(events.size() - 1));
    }

    @Test
    public void guidelineShowsOnFirstRunOnly() {
        // the system starts the provider that the manifest declares; Robolectric leaves it to the test
        Robolectric.setupContentProvider(PicassoProvider.class);
        // On a first run the guideline shows; next leads to the preview tip, and got it hides that
        // as well.
        assertEquals(View.VISIBLE, view(R.id.guideline_layout).getVisibility());
        click(R.id.guideline_next);
        assertEquals(View.GONE, view(R.id.guideline_layout).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.guideline_preview_layout).getVisibility());
        click(R.id.tip_got_it);
        assertEquals(View.GONE, view(R.id.guideline_preview_layout).getVisibility());
        fragment.dismiss();
        settle();
        // A new manager opened after dismissing the old one keeps the guideline hidden, so the
        // first-run state outlives the fragment.
        open();
        assertEquals(View.GONE, view(R.id.guideline_layout).getVisibility());
    }

    @Test
    public void rotatesSelectedPages() throws Exception {
        select(1, 2);
        click(R.id.rotate_pages_layout);
        // Positions 1 and 2 are pages 2 and 3; each is turned 90 degrees, which saved() writes as
        // r90.
        assertEquals(Arrays.asList("101", "102r90", "103r90", "104", "105"), saved());
        assertTrue(events.toString(), events.contains("{pageNumbers=[2.0, 3.0], onRotatePages=onRotatePages}"));
    }

    @Test
    public void deletesSelectedPage() throws Exception {
        select(3);
        click(R.id.delete_pages_layout);
        waitFor(() -> grid().getAdapter().getItemCount() == 4);
        assertEquals(Arrays.asList("101", "102", "103", "105"), saved());
        // deletedAnnotIds is empty because page 4 had no annotations, and totalPages is the count
        // after the deletion.
        assertTrue(events.toString(), events.contains("{deletedAnnotIds=[], pageNumbers=[4.0], totalPages=4.0, onDeletePages=onDeletePages}"));
        // leaving after a deletion asks the host to reload first; the manager closes once it has
        click(R.id.more_button);
        click(R.id.more_button);
        assertEquals("onEditCanceled", events.get(events.size() - 1));
        // The fragment is still added after onEditCanceled and is removed only once
        // setToolsEnabled(true) reaches it.
        viewer.setToolsEnabled(true);
        settle();
        assertFalse(fragment.isAdded());
    }

    @Test
    public void deletedPageTakesItsAnnotationsAlong() throws Exception {
        // By zero-based index, a2 is on the second page and a4 on the fourth.
        ctrl.getDoc().n1("<xfdf><add><highlight name=\"a2\" page=\"1\" rect=\"0,0,9,9\"><contents>on 2</contents></highlight>"
                + "<square name=\"a4\" page=\"3\" rect=\"0,0,9,9\"/></add></xfdf>", null);
        select(1);
        click(R.id.delete_pages_layout);
        waitFor(() -> grid().getAdapter().getItemCount() == 4);
        // The deleted highlight is reported by the text of its contents, on 2.
        assertTrue(events.toString(), events.contains("{deletedAnnotIds=[on 2], pageNumbers=[2.0], totalPages=4.0, onDeletePages=onDeletePages}"));
        // The square's page moves from 4 to 3 in the annotated tab.
        assertEquals(Arrays.asList(3), tab(1));
        // saved() is called here only because it writes saved.pdf, which is read back below.
        saved();
        List<String> names = new ArrayList<>();
        try (PDDocument doc = Loader.loadPDF(new File(tmp.getRoot(), "saved.pdf"))) {
            for (PDPage page : doc.getPages()) {
                names.add(page.getAnnotations().stream().map(PDAnnotation::getAnnotationName).collect(Collectors.joining()));
            }
        }
        // Each entry joins one page's annotation names; only the third page, formerly the fourth,
        // holds a4.
        assertEquals(Arrays.asList("", "", "a4", ""), names);
    }

    @Test
    public void refusesToDeleteAllPages() throws Exception {
        click(R.id.select_all_text);
        click(R.id.select_all_text);
        // With all five pages selected, the delete action is disabled.
        assertFalse(view(R.id.delete_pages_layout).isEnabled());
        // performClick runs the listener even on a disabled view, so this reaches the handler's
        // own check, which shows the warning toast.
        click(R.id.delete_pages_layout);
        assertEquals(controller.get().getString(R.string.delete_all_pages_warning), ShadowToast.getTextOfLatestToast());
        // No page was removed and no event reached the host.
        assertEquals(5, saved().size());
        assertTrue(events.isEmpty());
    }

    @Test
    public void deletesWhenADeselectedPageLeavesItsEntry() throws Exception {
        // every page tapped, the last one twice: four selected
        select(0, 1, 2, 3, 4, 4);
        click(R.id.delete_pages_layout);
        waitFor(() -> grid().getAdapter().getItemCount() == 1);
        // Positions 0 to 3 stay selected, so only the fifth page, 105 points wide, remains.
        assertEquals(Arrays.asList("105"), saved());
    }

    @Test
    public void movesDraggedPageToTheFront() throws Exception {
        grid().findViewHolderForAdapterPosition(0).itemView.performLongClick();
        settle();
        grid().findViewHolderForAdapterPosition(4).itemView.performLongClick();
        settle();
        // The item at position 4 is dragged to just past position 0.
        dragFromTo(4, 0);
        assertEquals(Arrays.asList("105", "101", "102", "103", "104"), saved());
        // Both insertBeforePage and pagesToMove are one-based page numbers.
        assertTrue(events.toString(), events.contains("{insertBeforePage=1.0, pagesToMove=5.0, onMovePages=onMovePages}"));
    }

    @Test
    public void addsBlankPagesThroughTheSetupDialog() throws Exception {
        addPagesOption(R.id.optionTwoLayout);
        DialogFragment setup = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("add_page_dialog");
        View root = setup.requireView();
        RecyclerView sizes = root.findViewById(R.id.page_size_list);
        // The third size entry, landscape, one press of increase and start page 1 lead to the two
        // inserted pages expected below.
        sizes.findViewHolderForAdapterPosition(2).itemView.performClick();
        root.findViewById(R.id.landscape_checkbox).performClick();
        root.findViewById(R.id.increase_button).performClick();
        ((EditText) root.findViewById(R.id.start_page_input)).setText("1");
        root.findViewById(R.id.ok_button).performClick();
        waitFor(() -> grid().getAdapter().getItemCount() == 7);
        // Both new pages are 842 points wide and sit at positions 2 and 3, which pushes page 102
        // behind them.
        assertEquals(Arrays.asList("101", "842", "842", "102", "103", "104", "105"), saved());
        assertTrue(events.toString(), events.contains("{onAddedBlankedPages=onAddedBlankedPages, pageNumbers=[2.0, 3.0], totalPages=7.0}"));
    }

    @Test
    public void blankPagesShowTheTypeChosen() throws Exception {
        // Lined, then Blank, each after page 1 and of its size
        for (int type : new int[] {1, 0}) {
            addPagesOption(R.id.optionTwoLayout);
            View root = ((DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("add_page_dialog")).requireView();
            // findViewWithTag compares with equals, so the button's tag must be an Integer of that
            // value.
            root.findViewWithTag(type).performClick();
            root.findViewById(R.id.ok_button).performClick();
            // Type 1 runs first and waits for 6 pages; type 0 then waits for 7.
            waitFor(() -> grid().getAdapter().getItemCount() == 7 - type);
        }
        saved();
        try (PDDocument doc = Loader.loadPDF(new File(tmp.getRoot(), "saved.pdf"))) {
            // Each insert lands after page 1, so the blank page is at index 1 and pushes the lined
            // page to index 2. renderImage draws at 72 dpi, one pixel per point.
            BufferedImage blank = new PDFRenderer(doc).renderImage(1), lined = new PDFRenderer(doc).renderImage(2);
            int x = blank.getWidth() / 2, ruled = 0;
            for (int y = 0; y < blank.getHeight(); y++) {
                // Every pixel down the middle column of the blank page must be white; the alpha
                // byte is masked off before comparing.
                assertEquals(0xFFFFFF, blank.getRGB(x, y) & 0xFFFFFF);
                if ((lined.getRGB(x, y) & 0xFFFFFF) != 0xFFFFFF) ruled++;
            }
            // a rule every 24 points down the 300-point page
            assertTrue(ruled >= 12);
        }
    }

    @Test
    public void mergesPickedPdf() throws Exception {
        // Option three starts a picker whose result is supplied by pick below.
        addPagesOption(R.id.optionThreeLayout);
        pick(Uri.fromFile(pdf("two.pdf", 201, 202)));
        waitFor(() -> grid().getAdapter().getItemCount() == 7);
        // The picked pages, 201 and 202 points wide, are appended after the original five.
        assertEquals(Arrays.asList("101", "102", "103", "104", "105", "201", "202"), saved());
        // In the listener's parameter order these are destIndex -1, sourceIndex 5, asPages 7 and
        // insertedPageCount 2.
        assertTrue(events.toString(), events.contains("onPagesImported -1 5 7 2"));
    }

    @Test
    public void importsPickedImage() throws Exception {
        addPagesOption(R.id.optionFiveLayout);
        File png = tmp.newFile("photo.png");
        // A new 30 by 40 pixel image is all black and becomes one page 30 points wide.
        ImageIO.write(new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB), "png", png);
        pick(Uri.fromFile(png));
        waitFor(() -> grid().getAdapter().getItemCount() == 6);
        assertEquals(Arrays.asList("101", "102", "103", "104", "105", "30"), saved());
        assertTrue(events.toString(), events.contains("onPagesImported -1 5 6 1"));
    }

    @Test
    public void dropsAPickedFileOverTheSizeBudget() throws Exception {
        // a two-page PDF made just over 200 MB by a blank run before its closing trailer
        File big = new File(controller.get().getCacheDir(), "big.pdf");
        byte[] pdf = Files.readAllBytes(pdf("two.pdf", 201, 202).toPath());
        // ISO-8859-1 maps each byte to one char, so lastIndexOf finds the final startxref at the
        // same offset as in the bytes.
        String text = new String(pdf, StandardCharsets.ISO_8859_1);
        String trailer = text.substring(text.lastIndexOf("startxref"));
        try (RandomAccessFile out = new RandomAccessFile(big, "rw")) {
            out.write(pdf);
            // 201L << 20 is 201 MiB, or 210,763,776 bytes, just over 200 MiB.
            out.setLength(201L << 20);
            out.seek(out.length());
            // Writing the saved trailer after the gap keeps startxref near the end of the file.
            out.write(("\n" + trailer).getBytes(StandardCharsets.ISO_8859_1));
        }
        // FileProvider is set up by hand so that the content URI below resolves.
        Robolectric.setupContentProvider(FileProvider.class);
        addPagesOption(R.id.optionThreeLayout);
        pick(FileProvider.getUriForFile(controller.get(), "com.drasanex.fileprovider", big));
        // refused; resuming again inserts nothing, and added blank pages are reported as such
        controller.pause().resume();
        settle();
        // There are still five pages, so the oversized file added nothing.
        assertEquals(5, grid().getAdapter().getItemCount());
        addPagesOption(R.id.optionTwoLayout);
        ((DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("add_page_dialog"))
                .requireView().findViewById(R.id.ok_button).performClick();
        waitFor(() -> grid().getAdapter().getItemCount() == 6);
        // The last event reports blank pages, not an import left over from the refused file.
        assertTrue(events.toString(), events.get(events.size() - 1).contains("onAddedBlankedPages"));
    }

    /** Picks the tab (-1: none) and returns the pages the grid shows once loaded. */
    private List<Integer> tab(int index) {
        if (index >= 0) {
            ((TabLayout) view(R.id.tab_layout)).getTabAt(index).select();
        }
        // The progress bar hides once the tab's page list has loaded.
        waitFor(() -> view(R.id.progress_bar).getVisibility() == View.GONE);
        List<Integer> pages = new ArrayList<>();
        for (int i = 0; i < grid().getAdapter().getItemCount(); i++) {
            // Items are one-based page numbers, as the full tab's list of 1 to 5 shows.
            pages.add(((PageThumbnailAdapter) grid().getAdapter()).getItem(i));
        }
        return pages;
    }

    private String selection() {
        // Message and label joined by a space, for example 5 selected Deselect all.
        return ((TextView) view(R.id.message_text)).getText() + " " + ((TextView) view(R.id.select_all_text)).getText();
    }

    private File pdf(String name, int... widths) throws Exception {
        File file = tmp.newFile(name);
        try (PDDocument doc = new PDDocument()) {
            for (int width : widths) {
                // Every page is 300 points high, so its width alone identifies it.
                doc.addPage(new PDPage(new PDRectangle(width, 300)));
            }
            doc.save(file);
        }
        return file;
    }

    /** The saved document's pages as width, and "r" and the rotation when rotated. */
    private List<String> saved() throws Exception {
        File out = new File(tmp.getRoot(), "saved.pdf");
        // An empty SaveMode array passes no save options.
        ctrl.getDoc().save(out.getPath(), new SDFDoc.SaveMode[0], null);
        List<String> pages = new ArrayList<>();
        try (PDDocument doc = Loader.loadPDF(out)) {
            for (PDPage page : doc.getPages()) {
                // A page with rotation 0 adds no suffix, so an unrotated page reads as its width
                // alone.
                pages.add(Math.round(page.getMediaBox().getWidth()) + (page.getRotation() == 0 ? "" : "r" + page.getRotation()));
            }
        }
        return pages;
    }

    private void select(int... positions) {
        // From the normal grid this tap enters selection mode with nothing selected, so the
        // positions then toggle from an empty selection.
        click(R.id.select_all_text);
        for (int position : positions) {
            grid().findViewHolderForAdapterPosition(position).itemView.performClick();
            settle();
        }
    }

    /** Taps Add, then the option in the add-pages sheet. */
    private void addPagesOption(int option) {
        click(R.id.add_pages_layout);
        // The bottom sheet is held by the fragment's child fragment manager, not the activity's.
        DialogFragment sheet = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("AddPageOptionsBottomSheetFragment");
        View root = sheet.requireView();
        root.findViewById(option).performClick();
        settle();
    }

    /** Hands the picker's result to the activity as the system would, then resumes it. */
    private void pick(Uri uri) {
        Activity activity = controller.get();
        // The most recent activity started for a result is the picker request that is being
        // answered.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
        controller.pause().resume();
    }

    /** A finger on the item at from, moved in steps a little past the item at to and lifted. */
    private void dragFromTo(int from, int to) {
        View source = grid().findViewHolderForAdapterPosition(from).itemView;
        View target = grid().findViewHolderForAdapterPosition(to).itemView;
        float x = source.getLeft() + source.getWidth() / 2f;
        float y = source.getTop() + source.getHeight() / 2f;
        float dx = target.getLeft() - source.getLeft();
        float dy = target.getTop() - source.getTop();
        touch(MotionEvent.ACTION_DOWN, x, y);
        for (int step = 1; step <= 12; step++) {
            // The steps run to 12 tenths of the distance, ending 20% past the target, and 300 ms
            // of looper time passes after each move.
            touch(MotionEvent.ACTION_MOVE, x + dx * step / 10, y + dy * step / 10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        touch(MotionEvent.ACTION_UP, x + dx * 1.2f, y + dy * 1.2f);
        settle();
    }

    private void touch(int action, float x, float y) {
        long time = SystemClock.uptimeMillis();
        // Each synthetic event uses the same down and event time, with meta state 0.
        grid().dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }

    private void settle() {
        // Robolectric's main looper is paused, so queued work and delayed callbacks run only as
        // this advances it by 50 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private void click(int id) {
        view(id).performClick();
        settle();
    }

    private View view(int id) {
        return fragment.requireView().findViewById(id);
    }

    private RecyclerView grid() {
        return fragment.requireView().findViewById(R.id.recycler_view);
    }

    private void waitFor(BooleanSupplier condition) {
        settle();
        // Up to 300 rounds, each 50 ms of looper time plus 10 ms of real sleep for background
        // threads, which is about 3 s of real time before the assertion fails.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            settle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
