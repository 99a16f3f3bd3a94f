/*
 * Exercises the XFDF import, export, stamp, form-fill and save helpers on a real two-page PDF
 * under Robolectric. Each test starts from a fresh PDFBox-built file, a viewer control showing it,
 * and a ReactContext whose emitter appends every emitted map to events. The helpers report through
 * callbacks, some of which run only after work posted to the main looper. Tests therefore poll
 * with await, which idles the looper between checks, and then compare the exported XFDF with what
 * was imported.
 */
package app.annotation;

import android.content.Context;
import android.os.Looper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.soldebex.pdf.PDFDoc;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.f_2;
import com.soldebex.common.PDFNetException;
import com.soldebex.sdf.SDFDoc;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import collab.CollabManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Plays the document view host: a viewer control on a two-page PDF, its collab manager and JS. */
@RunWith(RobolectricTestRunner.class)
public class DocumentViewUtilsTest {
    /**
     * Inline image data URI; tests only compare it as a whole string.
     */
    private static final String PNG = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAAC0lEQVQIHWNgAAIAAAUAAY27m/MAAAAASUVORK5CYII=";

    @Rule public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Receives "done" or "again" from import completion callbacks; tests wait on its size.
     */
    private final List<String> done = new ArrayList<>();
    /**
     * Every map sent through the registered RCTEventEmitter, in the order it was sent.
     */
    private final List<WritableMap> events = new ArrayList<>();
    private PDFDoc doc;
    private PDFViewCtrl view;
    private ReactContext js;

    @Before
    public void openDocument() throws Exception {
        // TemporaryFolder writes this file fresh for each test, so document changes never carry
        // over between tests.
        File pdf = folder.newFile("two.pdf");
        try (PDDocument d = new PDDocument()) {
            d.addPage(new PDPage());
            d.addPage(new PDPage());
            d.save(pdf);
        }
        doc = new PDFDoc(pdf.getPath());
        view = new PDFViewCtrl(context);
        view.setDoc(doc);
        js = new ReactContext(context);
        // Replaces the JS event emitter module with a lambda, so emitted events are captured
        // instead of reaching a JS runtime.
        js.registerJSModule(RCTEventEmitter.class, (tag, name, event) -> events.add(event));
        // Runs before every test, so each test starts from the state this reset sets and not from
        // whatever an earlier test left.
        DocumentViewUtilsKt.resetDocumentViewState();
    }

    /**
     * Builds a one-annotation XFDF with empty modify and delete sections and a fixed rect;
     * add("square", "a1", 0, "") gives <xfdf><add><square name="a1" page="0"
     * rect="10,10,110,60"></square></add><modify/><delete/></xfdf>.
     */
    private static String add(String tag, String id, int page, String body) {
        return "<xfdf><add><" + tag + " name=\"" + id + "\" page=\"" + page + "\" rect=\"10,10,110,60\">" + body
                + "</" + tag + "></add><modify/><delete/></xfdf>";
    }

    /**
     * Packs the strings into a React array in order; no arguments give an empty array.
     */
    private static WritableArray commands(String... xfdfs) {
        WritableArray array = Arguments.createArray();
        for (String xfdf : xfdfs) array.pushString(xfdf);
        return array;
    }

    /**
     * Polls until condition holds or millis pass. Each round idles the main looper so posted
     * callbacks run, then sleeps 20 ms so other threads can progress. A timeout returns quietly
     * and leaves the failure to the caller's assertions.
     */
    private static void await(BooleanSupplier condition, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private String export() throws Exception {
        // A one-element array lets the lambda store the callback value, since a captured local
        // must be effectively final; it stays null if the callback does not fire within 2 s.
        String[] xfdf = new String[1];
        DocumentViewUtilsKt.getExportXfdfFromDoc(doc, value -> xfdf[0] = value);
        await(() -> xfdf[0] != null, 2000);
        return xfdf[0];
    }

    private void importAll(String... xfdfs) throws Exception {
        // Uses a new CollabManager on the same document and no tool manager; completion adds
        // "done", and the import gets up to 20 s to finish.
        DocumentViewUtilsKt.importAnnotationFirstTimeNoMergeXfdfInOne(context, commands(xfdfs), view,
                new CollabManager(doc), null, () -> done.add("done"));
        await(() -> !done.isEmpty(), 20000);
    }

    @Test
    public void twoAddCommandsImportAndExportAgainWithTheirIds() throws Exception {
        // Pages 0 and 1 are the document's two pages, and the export is expected to keep both ids
        // with their pages.
        importAll(add("square", "a1", 0, ""), add("circle", "a2", 1, "<contents>two</contents>"));

        String xfdf = export();
        assertEquals(List.of("done"), done);
        assertTrue(xfdf, xfdf.contains("<square name=\"a1\" page=\"0\""));
        assertTrue(xfdf, xfdf.contains("<circle name=\"a2\" page=\"1\""));
    }

    @Test
    public void aModifyAndADeleteChangeTheExport() throws Exception {
        List<Boolean> flags = new ArrayList<>();
        String[] steps = {
                "<xfdf><add><square name=\"a1\" page=\"0\" rect=\"1,1,9,9\"/><square name=\"a2\" page=\"1\" rect=\"1,1,9,9\"/></add></xfdf>",
                "<xfdf><modify><square name=\"a1\" page=\"0\" rect=\"1,1,9,9\"><contents>new</contents></square></modify></xfdf>",
                "<xfdf><delete><id>a2</id></delete></xfdf>"};
        // The steps are: add two squares, change a1's contents, then delete a2 by id.
        for (String step : steps) {
            int before = flags.size();
            // Each call adds one flag when it finishes; waiting for the list to grow keeps the
            // next step from starting before this one is done.
            DocumentViewUtilsKt.importXfdfFirstTimeNoLockDocument(step, view, flags::add, new CollabManager(doc));
            await(() -> flags.size() > before, 5000);
        }
        String[] pages = new String[1];
        // Exports through the page-range helper with 1 and 2 as bounds; the assertions expect a1's
        // new contents and no trace of a2.
        DocumentViewUtilsKt.getExportXfdfFromDocForPageRage(view, 1, 2, doc, value -> pages[0] = value);
        await(() -> pages[0] != null, 2000);

        // One true per step: add, modify and delete each reported success.
        assertEquals(List.of(true, true, true), flags);
        assertTrue(pages[0], pages[0].contains("<contents>new</contents>"));
        assertFalse(pages[0], pages[0].contains("a2"));
    }

    @Test
    public void aChunkedImportOfMoreThanTenCommandsFinishesWithFreeTextsLast() throws Exception {
        String[] xfdfs = new String[12];
        // The free text comes first in the input, while squares s1 to s11 alternate between pages
        // 1 and 0 through i % 2.
        xfdfs[0] = add("freetext", "f1", 0, "<contents>note</contents>");
        for (int i = 1; i < xfdfs.length; i++) xfdfs[i] = add("square", "s" + i, i % 2, "");
        importAll(xfdfs);

        String xfdf = export();
        assertEquals(List.of("done"), done);
        for (int i = 1; i < xfdfs.length; i++) assertTrue(xfdf.contains("name=\"s" + i + "\""));
        // In the export, f1 comes after s11 even though it came first in the input.
        assertTrue(xfdf, xfdf.indexOf("name=\"f1\"") > xfdf.indexOf("name=\"s11\""));
    }

    @Test
    public void aChunkedImportWithoutFreeTextsMergesEachCommandOnceAndLeavesNothingForTheNext() throws Exception {
        List<String> merged = Collections.synchronizedList(new ArrayList<>());
        // Reopens the same file through an anonymous subclass that records every string passed to
        // n1 and then calls the inherited n1; the view switches to this document so the import
        // goes through the override.
        doc = new PDFDoc(new File(folder.getRoot(), "two.pdf").getPath()) {
            @Override public void n1(String xfdf, f_2 options) throws PDFNetException {
                merged.add(xfdf);
                super.n1(xfdf, options);
            }
        };
        view.setDoc(doc);
        String[] xfdfs = new String[12];
        for (int i = 0; i < xfdfs.length; i++) xfdfs[i] = add("square", "s" + i, i % 2, "");
        importAll(xfdfs);
        // Twelve commands led to exactly twelve n1 calls, one per command.
        assertEquals(12, merged.size());

        // An empty first list and one new circle: a thirteenth n1 call and no more means no
        // command from the earlier import was passed again.
        DocumentViewUtilsKt.mergeXfdfsByChunkData(List.of(), List.of(add("circle", "c1", 0, "")), view, () -> done.add("again"), new CollabManager(doc));
        await(() -> done.size() > 1, 10000);
        // done gets "again" after the first import's "done", and "done" does not repeat.
        assertEquals(List.of("done", "again"), done);
        assertEquals(13, merged.size());
    }

    @Test
    public void aBase64StampIsMigratedAndSentAsOnAddNewStamp() throws Exception {
        // Only the stamp carries inline image data, and the migration count expects just that one.
        importAll(add("square", "a1", 0, ""), add("stamp", "st1", 1, "<imagedata>" + PNG + "</imagedata>"));
        assertEquals(1, DocumentViewUtilsKt.getMigrationStampCount());
        List<Boolean> loading = new ArrayList<>();

        // The counter is set explicitly because StampImporter is a singleton object whose state
        // stays in place from one test to the next.
        StampImporter.INSTANCE.setCounter(0);
        StampImporter.INSTANCE.finishMigration(true, js, 7, null, loading::add);
        await(() -> !events.isEmpty(), 2000);

        // Loading is reported exactly once, as false.
        assertEquals(List.of(false), loading);
        WritableMap event = events.get(0);
        assertEquals("onAddNewStamp", event.getString("onAddNewStamp"));
        assertEquals("st1", event.getString("annotId"));
        // XFDF page 1 arrives as pageNumber 2, so the event numbers pages from 1.
        assertEquals(2, event.getInt("pageNumber"));
        assertEquals(PNG, event.getString("uriStampImage"));
        assertTrue(event.getBoolean("migrateSignature") && event.getBoolean("isMigrateData"));
        // The stamp is still in the document after the migration finishes.
        assertTrue(export().contains("name=\"st1\""));
    }

    @Test
    public void saveDocumentWritesAFileThatReopensWithTheAnnotations() throws Exception {
        // The annotation is added directly through CollabManager, so this test does not depend on
        // the import helpers.
        new CollabManager(doc).importXfdfCommand(add("square", "a1", 1, "<contents>kept</contents>"));
        String path = new File(folder.getRoot(), "saved.pdf").getPath();
        List<String> results = new ArrayList<>();
        // Incremental save to a new path; onResult should receive that path, and onError should
        // not be called.
        DocumentViewUtilsKt.saveDocument(view, path, new SDFDoc.SaveMode[]{SDFDoc.SaveMode.INCREMENTAL}, new ResultCallback() {
            @Override public void onResult(String result) { results.add(result); }
            @Override public void onError(Exception error) { results.add("error " + error); }
        });
        await(() -> !results.isEmpty(), 5000);

        assertEquals(List.of(path), results);
        // Reopens the saved file from disk, so the annotation is checked in the written file and
        // not in the open document.
        String reopened = new PDFDoc(path).fdfExtract(PDFDoc.e_annots_only).x();
        assertTrue(reopened, reopened.contains("name=\"a1\"") && reopened.contains("<contents>kept</contents>"));
    }

    @Test
    public void aLocalChangeIsExportedToJsWithoutItsAppearance() {
        String xfdf = add("square", "a1", 0, "<appearance>AAAA</appearance><contents>mine</contents>");
        // There is no await here: the export event is expected in events as soon as the call
        // returns.
        DocumentViewUtilsKt.importStampXfdf(xfdf, "add", Arguments.createArray(), Arguments.createMap(), false, "me",
                js, 7, null, view, context);

        assertEquals("onExportAnnotationCommand", events.get(0).getString("onExportAnnotationCommand"));
        // The emitted command equals the input with only the appearance element removed.
        assertEquals(add("square", "a1", 0, "<contents>mine</contents>"), events.get(0).getString("xfdfCommand"));
    }

    @Test
    public void aNewImageStampShowsItsPlaceholderAndIsSentAsOnAddNewStamp() throws Exception {
        String xfdf = add("stamp", "st1", 0, "<imagedata>" + PNG + "</imagedata>");
        // The stamp is placed in the document first, then reported as new together with the view's
        // tool manager.
        new CollabManager(doc).importXfdfCommand(xfdf);
        DocumentViewUtilsKt.importStampXfdf(xfdf, "add", Arguments.createArray(), Arguments.createMap(), true, "s3",
                js, 7, view.getToolManager(), view, context);
        await(() -> !events.isEmpty(), 2000);

        assertEquals("onAddNewStamp", events.get(0).getString("onAddNewStamp"));
        assertEquals(PNG, events.get(0).getString("uriStampImage"));
        // After the call, the exported XFDF no longer holds the inline image data.
        assertFalse(export().contains(PNG));
    }

    @Test
    public void aRemoteFormFieldChangeFillsTheField() throws Exception {
        // The field starts with one value, and the remote XFDF then sets a different one.
        new CollabManager(doc).importXfdfCommand("<xfdf><fields><field name=\"city\"><value>Oslo</value></field></fields></xfdf>");
        List<Boolean> loading = new ArrayList<>();
        DocumentViewUtilsKt.handleXfdfFormFill(view, doc, "<xfdf><fields><field name=\"city\"><value>Rome</value></field></fields></xfdf>",
                new CollabManager(doc), loading::add);
        await(() -> !loading.isEmpty(), 6000);

        // The loading callback fires once with true, and the extract of fields and annotations
        // holds the new value.
        assertEquals(List.of(true), loading);
        assertTrue(doc.fdfExtract(PDFDoc.e_both).x().contains("<value>Rome</value>"));
    }

    @Test
    public void anEmptyCommandListCallsNothing() throws Exception {
        // Both an empty array and null must return without calling the completion callback.
        DocumentViewUtilsKt.importAnnotationFirstTimeNoMergeXfdfInOne(context, commands(), view, new CollabManager(doc), null, () -> done.add("done"));
        DocumentViewUtilsKt.importAnnotationFirstTimeNoMergeXfdfInOne(context, null, view, new CollabManager(doc), null, () -> done.add("done"));
        // Waits the full 3 s, since success here means the callback never runs.
        await(() -> !done.isEmpty(), 3000);

        assertTrue(done.isEmpty());
        // No name attribute in the export means no annotation was imported.
        assertFalse(export().contains("name="));
    }
}
