// Stand-in for library internals that R8 folded into the app's classes; no part of this app reaches it.
// Named channels of items (TaskRunnable kind 4) and a queue of events (kind 6).
package app.analytics;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.LinkedList;

import androidx.fragment.app.ChannelItem;
import app.event.Event;

public final class ChannelStore {
    public final HashMap<String, LinkedList<ChannelItem>> channels = new HashMap<>();
    public final ArrayDeque<Event> events;

    public ChannelStore(int capacity) {
        events = new ArrayDeque<>(capacity);
    }

    public static void addToList(LinkedList<ChannelItem> list, ChannelItem item) {
        synchronized (list) {
            list.add(item);
        }
    }

    public Event poll() {
        return events.poll();
    }
}
