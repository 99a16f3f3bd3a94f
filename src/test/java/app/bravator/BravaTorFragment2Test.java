package app.bravator;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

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
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.MainActivity;
import app.R;
import app.annotation.BookmarkHelper;
import app.start.StartRun;
import app.start.ViewerListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The viewer screen on a five-page PDF (page n is 100·n points wide), driven as a user and the JS host would. */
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
            for (int n = 1; n <= 5; n++) doc.addPage(new PDPage(new PDRectangle(100 * n, 800)));
            doc.save(pdf);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).setData(Uri.fromFile(pdf));
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        viewer = (BravaTorFragment2) activity.getSupportFragmentManager().findFragmentByTag("viewer");
        view = viewer.j2().Z2();
        ReactApplicationContext react = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        react.registerJSModule(RCTEventEmitter.class, (tag, name, event) -> events.add(event.toHashMap().toString()));
        viewer.setListener(new ViewerListener(react, 7));
    }

    @Test
    public void opensTheDocument() {
        List<String> texts = StartRun.visibleTexts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Page 1 of 5", "Bookmark", "Pages", "Bookmarks")));
    }

    @Test
    public void bookmarkToggleAddsAndRemovesThePageBookmark() throws Exception {
        view.setCurrentPage(2);
        Toolbar toolbar = viewer.getView().findViewById(R.id.viewer_toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.viewer_bookmark_toggle, 0);
        assertEquals(Arrays.asList(2), view.getDoc().getPageBookmarks());
        toolbar.getMenu().performIdentifierAction(R.id.viewer_bookmark_toggle, 0);
        assertEquals(Arrays.asList(), view.getDoc().getPageBookmarks());
        assertEquals(2, events.size());
        assertTrue(events.get(0), events.get(0).contains("onUserBookmarkEventType=onUserBookmarkAddPage") && events.get(0).contains("pageNumbers=[2.0]"));
        assertTrue(events.get(1), events.get(1).contains("onUserBookmarkEventType=onUserBookmarkRemovePage"));
    }

    @Test
    public void manipulationStepsChangeTheSavedDocument() throws Exception {
        viewer.setManipulationSteps("[{\"type\":\"ROTATE_PAGE\",\"data\":{\"pages\":1,\"direction\":1}},"
                + "{\"type\":\"REMOVE_PAGE\",\"data\":{\"pages\":3}},"
                + "{\"type\":\"MOVE_PAGE\",\"data\":{\"fromPage\":4,\"toPage\":1}},"
                + "{\"type\":\"INSERT_BLANK_PAGE\",\"data\":{\"pages\":[2,3]}}]");
        for (int i = 0; i < 200 && view.getPageCount() != 6; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("500:0", "612:0", "612:0", "100:90", "200:0", "400:0"), savedPages());
    }

    @Test
    public void emptyStepsChangeNothing() throws Exception {
        viewer.setManipulationSteps("[]");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("100:0", "200:0", "300:0", "400:0", "500:0"), savedPages());
    }

    @Test
    public void bookmarksFromJsonShowInTheBookmarksDialog() throws Exception {
        BookmarkHelper.INSTANCE.parseBookmarks("[{\"pageNumber\":\"2\"},{\"pageNumber\":\"4\"}]");
        BookmarkHelper.INSTANCE.onDocumentLoaded("7", viewer, view, null, null);
        viewer.U2(1);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("bookmarks_dialog");
        List<String> texts = StartRun.visibleTexts(dialog.getDialog().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Page 2", "Page 4")));
        assertEquals(Arrays.asList(2, 4), view.getDoc().getPageBookmarks());
    }

    /** Each page of the saved document as "width:rotation". */
    private List<String> savedPages() throws Exception {
        File saved = folder.newFile("saved.pdf");
        view.getDoc().save(saved.getPath(), new SDFDoc.SaveMode[]{SDFDoc.SaveMode.REMOVE_UNUSED}, null);
        List<String> pages = new ArrayList<>();
        try (PDDocument doc = Loader.loadPDF(saved)) {
            for (PDPage page : doc.getPages()) pages.add((int) page.getMediaBox().getWidth() + ":" + page.getRotation());
        }
        return pages;
    }
}
