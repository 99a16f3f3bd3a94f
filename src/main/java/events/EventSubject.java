package events;

import io.reactivex.subjects.PublishSubject;

import streams.EventStream;

/**
 * An observer that passes each published event on to the subscribers of its stream.
 */
public class EventSubject<E> implements EventObserver<E> {
    private final PublishSubject<E> subject = PublishSubject.create();

    @Override
    public void publish(E event) {
        subject.onNext(event);
    }

    public EventStream<E> asStream() {
        return new EventStream<>(subject.hide());
    }
}
