package app.event;

// The app's event channel. Nothing subscribes, so it only keeps the last event posted.
public final class EventDispatcher {
    public static final EventDispatcher instance = new EventDispatcher();

    public Object last;

    public static EventDispatcher getInstance() {
        return instance;
    }

    public final void post(Object event) {
        // Each post replaces the previous event, so only the most recent one is ever kept.
        last = event;
    }
}
