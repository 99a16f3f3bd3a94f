/*
 * Checks under Robolectric that events a component's view publishes reach every subscriber of
 * getData. It also checks that a subscription the component keeps in disposables stops once its
 * lifecycle owner is destroyed, while an outside subscriber keeps receiving. A test view publishes
 * one click event carrying a shared item, and a test component subscribes to its own stream at
 * construction. The test clicks the row before and after destroying the activity and counts what
 * each side got.
 */
package annotation.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;

import com.soldebex.collab.ui.base.component.BaseComponentView;
import com.soldebex.collab.ui.base.component.BaseUIComponent;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.subjects.PublishSubject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.MainActivity;
import items.AnnotationItem;

@RunWith(RobolectricTestRunner.class)
public class BaseUIComponentTest {
    /**
     * One shared instance, so assertSame can check that the event carries this very object and not
     * an equal copy.
     */
    static final AnnotationItem ITEM = new AnnotationItem();

    /** A view with one row that publishes a click on the item. */
    static class RowView extends BaseComponentView<AnnotationItemComponent> {
        RowView(ViewGroup container) {
            super(container);
            View row = new View(container.getContext());
            container.addView(row);
            // callback is read only when the row is clicked, after the base constructor has
            // finished.
            row.setOnClickListener(v -> callback.onNext(new AnnotationItemComponent(
                    AnnotationItemComponent.EventType.ANNOTATION_ITEM_CLICKED, ITEM)));
        }
    }

    /** A component that also listens to its own events until its owner is destroyed. */
    static class RowComponent extends BaseUIComponent<RowView, AnnotationItemComponent, ViewModel> {
        final List<AnnotationItemComponent> own = new ArrayList<>();

        RowComponent(ViewGroup container, LifecycleOwner owner) {
            super(container, owner, new ViewModel() { }, PublishSubject.create());
            // Added to disposables, so the test's second click shows whether this subscription was
            // disposed when the owner was destroyed.
            disposables.add(getData().subscribe(own::add));
        }

        @Override
        protected RowView createView(ViewGroup container) {
            return new RowView(container);
        }
    }

    @Test
    public void viewEventsReachSubscribersUntilTheOwnerIsDestroyed() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        FrameLayout container = new FrameLayout(controller.get());
        RowComponent component = new RowComponent(container, controller.get());
        List<AnnotationItemComponent> received = new ArrayList<>();
        component.getData().subscribe(received::add);

        // The test reads the row as the container's first child right after construction, where
        // RowView added it.
        container.getChildAt(0).performClick();
        assertEquals(1, received.size());
        assertEquals(AnnotationItemComponent.EventType.ANNOTATION_ITEM_CLICKED, received.get(0).getFirst());
        assertSame(ITEM, received.get(0).getSecond());

        // After destroy, the outside subscriber still gets the second click (2 events), while own
        // is expected to stay at 1.
        controller.destroy();
        container.getChildAt(0).performClick();
        assertEquals(2, received.size());
        assertEquals(1, component.own.size());
    }
}
