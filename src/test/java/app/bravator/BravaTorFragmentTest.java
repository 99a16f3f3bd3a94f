/*
 * Opens a one-page PDF in a BravaTorFragment inside MainActivity and attaches a ViewerListener
 * that records each onSignaturesDeleted callback. It then gives the fragment two rounds of
 * signature URLs and completes their downloads through a helper from BravaTorFragment2Test. Each
 * round checks that exactly one more callback arrived and that the label list matches only that
 * round's URLs.
 */
package app.bravator;

import com.facebook.react.bridge.ReactApplicationContext;
import com.soldebex.pdf.controls.d0_2;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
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
import java.util.HashMap;
import java.util.List;

import app.MainActivity;
import app.start.ViewerListener;

import static org.junit.Assert.assertEquals;

/** The other version of the viewer screen on a one-page PDF, driven as the JS host would. */
@RunWith(RobolectricTestRunner.class)
public class BravaTorFragmentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainActivity activity;
    private BravaTorFragment viewer;
    private final List<String> events = new ArrayList<>();

    @Before
    public void open() throws Exception {
        // PDFBox writes a real one-page file, so the fragment's arguments point at a document on
        // disk.
        File pdf = folder.newFile("one.pdf");
        try (PDDocument doc = new PDDocument()) {
            doc.addPage(new PDPage());
            doc.save(pdf);
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        viewer = new BravaTorFragment();
        viewer.setArguments(d0_2.createArgs(pdf.getPath()));
        // commitNow attaches the fragment synchronously, so the listener below is set on a
        // fragment that is already in the activity.
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, viewer, "viewer").commitNow();
        // Only onSignaturesDeleted is overridden, so events counts those callbacks and nothing
        // else.
        viewer.setListener(new ViewerListener(new ReactApplicationContext(RuntimeEnvironment.getApplication()), 7) {
            @Override public void onSignaturesDeleted() { events.add("onSignaturesDeleted"); }
        });
    }

    @Test
    public void downloadedSignaturesAreImportedEachTime() throws Exception {
        for (int round = 1; round <= 2; round++) {
            HashMap<String, String> urls = new HashMap<>(); // round 1: three, two of them fail; round 2: one
            // Each key carries the round and the index, so round 2's single key never matches one
            // of round 1's three keys.
            for (int k = 0; k < 5 - 2 * round; k++) urls.put("user/sig" + round + k + ".png", "https://example.com/" + k);
            viewer.setSignatureUrls(urls);
            BravaTorFragment2Test.completeDownloads(activity, urls.size(), events, round);
            // One callback per round: the list holds 1 event after round 1 and 2 after round 2.
            assertEquals(round, events.size());
            // After round 2 the list holds 1 label, not 4, so round 1's labels are not kept next
            // to the new ones.
            assertEquals(urls.size(), viewer.signatureLabels.size());
        }
    }
}
