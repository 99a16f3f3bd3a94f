/* The viewer's tool-set editor event. */
package tooldialog;

public class ToolItemsEvent {
    public enum EventType {
        RESET
    }

    /**
     * Set once by the constructor with no check, so a null type comes back unchanged from getType.
     */
    private final EventType type;

    public ToolItemsEvent(EventType type) {
        this.type = type;
    }

    public EventType getType() {
        return type;
    }
}
