// Stand-in for library internals that R8 folded into the app's classes; no part of this app reaches it.
// Nothing subscribes, so it keeps only the last event posted, as EventDispatcher does.
package app.event;

public class EventBus {
    public Event last;

    public void post(Event event) {
        last = event;
    }
}
