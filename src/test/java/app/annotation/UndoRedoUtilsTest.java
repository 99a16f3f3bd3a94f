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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UndoRedoUtilsTest {
    private static final String ADD = "<xfdf><add><square name=\"a1\" page=\"0\" rect=\"10,10,50,50\" color=\"#FF0000\"/></add><modify/><delete/></xfdf>";
    private static final String MODIFY = "<xfdf><add/><modify><square name=\"a1\" page=\"0\" rect=\"10,10,90,90\" color=\"#00FF00\"/></modify><delete/></xfdf>";

    /** Plays the host: records what undo and redo ask of it, and sends each change to JS. */
    private static class Host implements UndoRedoCallback, AnnotationActionCallback {
        final List<String> calls = new ArrayList<>();
        final List<String> events = new ArrayList<>();
        final ReactContext js = new ReactContext(RuntimeEnvironment.getApplication());

        Host() {
            js.registerJSModule(RCTEventEmitter.class, (tag, name, event) ->
                    events.add(tag + " " + name + " " + event.getString("action") + " " + event.getString("annotationId")));
        }

        @Override public void onBatchStart(int count) { calls.add("batch " + count); }
        @Override public void applyAnnotation(String id, String xfdf, String action) {
            calls.add(action + " " + id + " " + xfdf);
            UndoRedoUtilsKtKt.emitChangeEvent(id, xfdf, action, js, 7);
        }
        @Override public void applyAnnotations(List<String> ids, String xfdf, String action) { calls.add(action + " " + ids); }
        @Override public void undoAddReply(String inReplyTo, String id, String xfdf) { calls.add("undo reply " + id); }
        @Override public void undoAdd(String id, int page, String xfdf, String action) { calls.add("undo add " + id + " " + page); }
    }

    @Test
    public void undoRestoresThePreviousStateAndRedoTheChange() throws Exception {
        UndoRedoUtilsKtKt.clearAllStacks();
        List<String> buttons = new ArrayList<>();
        UndoRedoUtilsKtKt.setBtnStateListener((hasUndo, hasRedo) -> buttons.add(hasUndo + "/" + hasRedo));
        XfdfAnnotation server = new XfdfAnnotation();
        server.setId("a1");
        server.setXfdf(ADD);
        server.setAction("add");
        WritableArray current = Arguments.createArray();
        current.pushString(new Gson().toJson(server));
        UndoRedoUtilsKtKt.loadCurrentAnnots(current);

        UndoRedoUtilsKtKt.updateUndoRedoStack(MODIFY, "modify", false);
        for (int i = 0; i < 200 && buttons.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Host host = new Host();
        UndoRedoUtilsKtKt.undo(host);
        UndoRedoUtilsKtKt.redo(null, host);
        UndoRedoUtilsKtKt.undo(null);
        UndoRedoUtilsKtKt.undo(host); // nothing left to undo

        assertEquals(List.of("add a1 " + ADD, "modify a1 " + MODIFY), host.calls);
        assertEquals(List.of("7 topChange add a1", "7 topChange modify a1"), host.events);
        assertEquals(List.of("true/false", "false/true", "true/false", "false/true"), buttons);
    }
}
