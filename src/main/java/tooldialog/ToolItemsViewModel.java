/* The viewer's tool-set editor model: the items being edited and the editor's events. */
package tooldialog;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import toolitems.ToolItem;

public class ToolItemsViewModel extends ViewModel {
    /**
     * Holds no value until setItems is first called, so observers receive nothing before then;
     * setValue must run on the main thread.
     */
    private final MutableLiveData<ArrayList<ToolItem>> items = new MutableLiveData<>();
    /**
     * A PublishSubject replays nothing: an event sent while no one subscribes is lost.
     */
    private final PublishSubject<ToolItemsEvent> events = PublishSubject.create();

    public void setItems(ArrayList<ToolItem> items) {
        this.items.setValue(items);
    }

    public MutableLiveData<ArrayList<ToolItem>> getItems() {
        return items;
    }

    public Observable<ToolItemsEvent> getEvents() {
        return events;
    }

    public void send(ToolItemsEvent event) {
        events.onNext(event);
    }
}
