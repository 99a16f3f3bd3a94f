/*
 * Checks that a page action given to PageEditor waits until the host reports a page manager, and
 * is then applied on the main thread. It also checks that this still works after
 * shutdownScheduler. A fake host records each page call with its step count and thread. The test
 * flips ready after a delay and runs the main looper with tick while it waits.
 */
package app.annotation;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.bravator.BravaTorFragment;
import pageactions.PageActionItem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PageEditorTest {
    /**
     * One rotate step for page 1; the test expects it to arrive as the single item of the rotate
     * call among four calls.
     */
    private static final String ROTATE = "{\"type\":\"ROTATE_PAGE\",\"data\":{\"pages\":1,\"direction\":1}}";

    /** Plays the host whose page manager opens later: records each call and whether it came on the main thread. */
    private static class Host extends BravaTorFragment {
        /**
         * Synchronized because record may run on any thread while the test reads the list.
         */
        final List<String> calls = Collections.synchronizedList(new ArrayList<>());
        /**
         * Volatile, so the test thread's write is seen by whichever thread calls
         * hasViewerFragment.
         */
        volatile boolean ready;

        @Override public boolean hasViewerFragment() { return ready; }
        @Override public void insertBlankPages(List<PageActionItem> steps, boolean refresh) { record("insert", steps); }
        @Override public void rotatePages(List<PageActionItem> steps, boolean refresh) { record("rotate", steps); }
        @Override public void movePages(List<PageActionItem> steps, boolean refresh) { record("move", steps); }
        @Override public void removePages(List<PageActionItem> steps, boolean refresh) { record("remove", steps); }

        private void record(String name, List<PageActionItem> steps) {
            calls.add(name + " " + steps.size() + (Looper.myLooper() == Looper.getMainLooper() ? " main" : " background"));
        }
    }

    /**
     * Runs millis / 20 rounds of a 20 ms sleep followed by a main-looper idle; tick(300) is 15
     * rounds.
     */
    private static void tick(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void anActionWaitsForThePageManagerAndIsAppliedOnTheMainThreadAlsoAfterAShutdown() throws Exception {
        // Expected order and thread of the calls: all four kinds are called on the main thread,
        // although only rotate carries a step.
        List<String> applied = List.of("insert 0 main", "rotate 1 main", "move 0 main", "remove 0 main");
        Host host = new Host();
        PageEditor.INSTANCE.handleActionJson(ROTATE, host);
        tick(300);
        // While the host is not ready, nothing is applied within 300 ms.
        assertEquals(List.of(), host.calls);
        host.ready = true;
        tick(1500);
        assertEquals(applied, host.calls);

        // After shutdown, a second host must still get the same four calls; the final shutdown
        // keeps the scheduler from outliving the test.
        PageEditor.INSTANCE.shutdownScheduler();
        Host next = new Host();
        PageEditor.INSTANCE.handleActionJson(ROTATE, next);
        next.ready = true;
        tick(1500);
        assertEquals(applied, next.calls);
        PageEditor.INSTANCE.shutdownScheduler();
    }
}
