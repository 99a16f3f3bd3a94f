package events;

/**
 * Receives the events of a component: a component view hands each event it raises to publish.
 */
public interface EventObserver<E> {
    void publish(E event);
}
