// Stand-in for library internals that R8 folded into the first commit's classes; no part of this app reaches it.
// Nothing subscribes, so posted events are only kept, in order.
package app.event;

import java.util.ArrayList;
import java.util.List;

public class EventBus {
    public final List<Event> posted = new ArrayList<>();

    public void post(Event event) {
        posted.add(event);
    }
}
