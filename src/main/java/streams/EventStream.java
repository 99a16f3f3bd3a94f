package streams;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import events.EventObserver;

/**
 * The events of a component as a stream that observers subscribe to.
 */
public class EventStream<E> {
    private final Observable<E> events;

    public EventStream(Observable<E> events) {
        this.events = events;
    }

    public Disposable subscribe(EventObserver<E> observer) {
        return events.subscribe(observer::publish);
    }
}
