// Stand-in for StompProtocolAndroid 1.1.x (ua.naiksoftware.stomp, RxJava 1), which is not served: part of a small working STOMP-over-WebSocket client, with only the members the app calls.
package ua.naiksoftware.stomp;

/**
 * A change of the WebSocket under a StompClient: opened, closed, or failed with an exception.
 */
public class LifecycleEvent {

    public enum Type {
        OPENED, CLOSED, ERROR
    }

    private final Type type;
    private final Exception exception;

    public LifecycleEvent(Type type) {
        this(type, null);
    }

    public LifecycleEvent(Type type, Exception exception) {
        this.type = type;
        this.exception = exception;
    }

    public Type getType() {
        return type;
    }

    /**
     * Set for ERROR events, null otherwise.
     */
    public Exception getException() {
        return exception;
    }
}
