/*
 * Robolectric tests for AnnotationConfirmDialog shown inside a real MainActivity. show() builds a
 * dialog for a mode, wires a listener that records each callback in calls, and commits it under
 * the tag "confirm". click() presses a button and then asserts that no fragment with that tag is
 * left. Both helpers idle the main looper after acting, so pending fragment transactions and
 * dismissals have run before anything is read or asserted.
 */
package com.soldebex.reactnative.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.MainActivity;
import app.R;

@RunWith(RobolectricTestRunner.class)
public class AnnotationConfirmDialogTest {
    /**
     * JUnit builds a new test instance for each test method, so this list starts empty in every
     * test and holds callbacks in the order they fired.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * setup() takes the activity through create, start and resume, so its fragment manager can
     * commit the dialog right away.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final FragmentActivity activity = controller.get();

    private AnnotationConfirmDialog show(int mode) {
        AnnotationConfirmDialog dialog = new AnnotationConfirmDialog(mode);
        dialog.setListener(new AnnotationConfirmDialog.ConfirmListener() {
            @Override public void confirm() { calls.add("confirm"); }
            @Override public void cancel() { calls.add("cancel"); }
        });
        dialog.show(activity.getSupportFragmentManager(), "confirm");
        // show() only schedules the transaction; without idling, requireView() below would find no
        // view yet.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private void click(AnnotationConfirmDialog dialog, int id) {
        dialog.requireView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tag must be gone after the click, so each button has to dismiss the dialog as well
        // as call the listener.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("confirm"));
    }

    @Test
    public void confirmAndCancelReachTheListenerAndClose() {
        // Mode 1 must yield the title "Delete annotation"; the wording for mode 0 is not checked.
        AnnotationConfirmDialog dialog = show(1);
        TextView title = dialog.requireView().findViewById(R.id.title_text);
        assertEquals("Delete annotation", title.getText().toString());
        click(dialog, R.id.confirm_button);
        // The second dialog is shown only after the first is dismissed, so calls must read confirm
        // then cancel.
        click(show(0), R.id.cancel_button);
        assertEquals(Arrays.asList("confirm", "cancel"), calls);
    }

    @Test
    public void aDialogRecreatedWithItsActivityKeepsItsWording() {
        show(1);
        // recreate() swaps in a new activity, so the dialog must be looked up again through
        // controller.get() rather than the old activity field.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // This test sets no listener on the restored dialog, so it checks only the wording; a
        // dialog that was not restored gives null here and fails on the next line.
        AnnotationConfirmDialog dialog = (AnnotationConfirmDialog) controller.get().getSupportFragmentManager().findFragmentByTag("confirm");
        TextView title = dialog.requireView().findViewById(R.id.title_text);
        assertEquals("Delete annotation", title.getText().toString());
    }
}
