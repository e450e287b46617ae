package app.event;

import java.util.ArrayList;
import java.util.List;

// The app's event channel. Nothing subscribes, so posted events are only kept, in order.
public final class EventDispatcher {
    public static final EventDispatcher instance = new EventDispatcher();

    public final List<Object> posted = new ArrayList<>();

    public static EventDispatcher getInstance() {
        return instance;
    }

    public final void post(Object event) {
        posted.add(event);
    }
}
