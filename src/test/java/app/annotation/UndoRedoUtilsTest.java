/*
 * Drives the undo and redo stacks kept by UndoRedoUtils. The server's copy of each annotation is
 * loaded first, local changes are recorded, and undo or redo then asks a host callback to apply
 * the earlier or later XFDF. Recording finishes on the main looper, so tests idle the looper
 * before reading the stacks. A fake host records each request and sends single-annotation changes
 * to a captured JS emitter. Tests clear the stacks first because they are shared from one test to
 * the next.
 */
package app.annotation;

import android.os.Looper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import model.XfdfAnnotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UndoRedoUtilsTest {
    /**
     * The server's copy of a1 (red); undoing the first modify is expected to hand back this exact
     * string.
     */
    private static final String ADD = "<xfdf><add><square name=\"a1\" page=\"0\" rect=\"10,10,50,50\" color=\"#FF0000\"/></add><modify/><delete/></xfdf>";
    private static final String MODIFY = modify("#00FF00");

    private static String modify(String color) {
        // The same a1 with a larger rect and the given colour, placed in the modify section.
        return "<xfdf><add/><modify><square name=\"a1\" page=\"0\" rect=\"10,10,90,90\" color=\"" + color + "\"/></modify><delete/></xfdf>";
    }

    private static String custom(String id) {
        // A square carrying custom data; the JSON in bytes is XML-escaped with &quot;.
        return "<square name=\"" + id + "\" page=\"0\" rect=\"10,10,50,50\"><trn-custom-data bytes=\"{&quot;value&quot;:&quot;v&quot;}\"/></square>";
    }

    /** The server's state of the annotations, as the host loads it. */
    private static void load(String... idsAndXfdfs) {
        // Arguments come in id, xfdf pairs. Each pair becomes an XfdfAnnotation with action add,
        // serialized by Gson into one array string.
        WritableArray current = Arguments.createArray();
        for (int i = 0; i < idsAndXfdfs.length; i += 2) {
            XfdfAnnotation server = new XfdfAnnotation();
            server.setId(idsAndXfdfs[i]);
            server.setXfdf(idsAndXfdfs[i + 1]);
            server.setAction("add");
            current.pushString(new Gson().toJson(server));
        }
        UndoRedoUtilsKt.loadCurrentAnnots(current);
    }

    /** Records a local change and waits until it is on the undo stack. */
    private static void record(String xfdf, String action) throws InterruptedException {
        int before = UndoRedoUtilsKt.getUndoStack().size();
        UndoRedoUtilsKt.updateUndoRedoStack(xfdf, action, false);
        // Polls for up to 200 rounds of 10 ms until the stack grows; returns quietly on timeout.
        for (int i = 0; i < 200 && UndoRedoUtilsKt.getUndoStack().size() == before; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Plays the host: records what undo and redo ask of it, and sends each change to JS. */
    private static class Host implements UndoRedoCallback, AnnotationActionCallback {
        final List<String> calls = new ArrayList<>();
        final List<String> events = new ArrayList<>();
        final ReactContext js = new ReactContext(RuntimeEnvironment.getApplication());

        Host() {
            // Each event is recorded as tag, event name, action and annotationId.
            js.registerJSModule(RCTEventEmitter.class, (tag, name, event) ->
                    events.add(tag + " " + name + " " + event.getString("action") + " " + event.getString("annotationId")));
        }

        @Override public void onBatchStart(int count) { calls.add("batch " + count); }
        @Override public void applyAnnotation(String id, String xfdf, String action) {
            calls.add(action + " " + id + " " + xfdf);
            // Also sends the change through emitChangeEvent with tag 7, as a host would after
            // applying it.
            UndoRedoUtilsKt.emitChangeEvent(id, xfdf, action, js, 7);
        }
        @Override public void applyAnnotations(List<String> ids, String xfdf, String action) { calls.add(action + " " + ids); }
        @Override public void undoAddReply(String inReplyTo, String id, String xfdf) { calls.add("undo reply " + id); }
        @Override public void undoAdd(String id, int page, String xfdf, String action) { calls.add("undo add " + id + " " + page); }
    }

    @Test
    public void undoRestoresThePreviousStateAndRedoTheChange() throws Exception {
        UndoRedoUtilsKt.clearAllStacks();
        List<String> buttons = new ArrayList<>();
        // Records hasUndo/hasRedo at each state change.
        UndoRedoUtilsKt.setBtnStateListener((hasUndo, hasRedo) -> buttons.add(hasUndo + "/" + hasRedo));
        XfdfAnnotation server = new XfdfAnnotation();
        server.setId("a1");
        server.setXfdf(ADD);
        server.setAction("add");
        WritableArray current = Arguments.createArray();
        current.pushString(new Gson().toJson(server));
        UndoRedoUtilsKt.loadCurrentAnnots(current);

        UndoRedoUtilsKt.updateUndoRedoStack(MODIFY, "modify", false);
        // Waits for the first button update, which arrives once the recording has reached the main
        // thread.
        for (int i = 0; i < 200 && buttons.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Host host = new Host();
        // Undo applies the loaded server XFDF with action add, and redo applies MODIFY again;
        // undo(null) still moves the change to the redo stack without a host, as the button states
        // show.
        UndoRedoUtilsKt.undo(host);
        UndoRedoUtilsKt.redo(null, host);
        UndoRedoUtilsKt.undo(null);
        UndoRedoUtilsKt.undo(host); // nothing left to undo

        assertEquals(List.of("add a1 " + ADD, "modify a1 " + MODIFY), host.calls);
        assertEquals(List.of("7 topChange add a1", "7 topChange modify a1"), host.events);
        // Button states: true/false after recording, false/true after undo, true/false after redo,
        // false/true after undo(null); the empty undo adds no entry.
        assertEquals(List.of("true/false", "false/true", "true/false", "false/true"), buttons);
    }

    @Test
    public void aRecordedChangeReachesTheStacksOnTheMainThread() throws Exception {
        UndoRedoUtilsKt.clearAllStacks();
        UndoRedoUtilsKt.updateUndoRedoStack(MODIFY, "modify", false);
        // Waits until a task is posted to the main looper, then checks that the stack stays empty
        // until that task runs.
        for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(10);
        assertFalse(UndoRedoUtilsKt.hasUndo());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UndoRedoUtilsKt.hasUndo());
    }

    @Test
    public void undoOfTheLastOfSeveralModificationsRestoresTheOneBefore() throws Exception {
        UndoRedoUtilsKt.clearAllStacks();
        load("a1", ADD);
        // Three modifies in a row; undoing the last one hands back the second colour, not the
        // server's.
        for (String color : new String[]{"#00FF00", "#0000FF", "#FFFF00"}) record(modify(color), "modify");
        Host host = new Host();
        UndoRedoUtilsKt.undo(host);

        assertEquals(List.of("modify a1 " + modify("#0000FF")), host.calls);
    }

    @Test
    public void undoOfABatchAddWithCustomDataUndoesEveryAnnotation() throws Exception {
        UndoRedoUtilsKt.clearAllStacks();
        String b1 = "<xfdf><add>" + custom("b1") + "</add><modify/><delete/></xfdf>";
        String b2 = "<xfdf><add>" + custom("b2") + "</add><modify/><delete/></xfdf>";
        load("b1", b1, "b2", b2);
        // One recorded add that holds both annotations.
        record("<xfdf><add>" + custom("b1") + custom("b2") + "</add><modify/><delete/></xfdf>", "add");
        Host host = new Host();
        UndoRedoUtilsKt.undo(host);

        // Undo opens a batch of 2, then applies each annotation's loaded server XFDF in order.
        assertEquals(List.of("batch 2", "add b1 " + b1, "add b2 " + b2), host.calls);
    }

    @Test
    public void aChangeOfAnInlineImageStampIsSentWithItsXfdf() {
        String stamp = "<xfdf><add><stamp name=\"st1\" page=\"0\" rect=\"0,0,10,10\"><imagedata>data:image/png;base64,iVBORw0KGgo=</imagedata></stamp></add><modify/><delete/></xfdf>";
        List<String> sent = new ArrayList<>();
        ReactContext js = new ReactContext(RuntimeEnvironment.getApplication());
        js.registerJSModule(RCTEventEmitter.class, (tag, name, event) -> sent.add(event.getString("xfdf")));
        // The emitted xfdf is the input string unchanged, image data included.
        UndoRedoUtilsKt.emitChangeEvent("st1", stamp, "add", js, 7);

        assertEquals(List.of(stamp), sent);
    }

    @Test
    public void aRedactionIsFoundByItsTag() {
        // clearAll runs first; getXfdfAttribute is expected to find name on a redact element.
        UndoRedoUtilsKt.clearAll();
        assertEquals("r1", UndoRedoUtilsKt.getXfdfAttribute("<xfdf><add><redact name=\"r1\" page=\"0\" rect=\"0,0,9,9\"/></add></xfdf>", "name"));
    }
}
