// Stand-in for library internals that R8 folded into the app's classes; no part of this app reaches it.
// The active subscriptions by id, and the holder of the manager they are registered with.
package app.subscription;

import java.util.HashMap;

public class Subscriptions {
    public final Holder holder = new Holder();
    public final HashMap<Integer, Subscription> active = new HashMap<>();

    public static class Holder {
        public Object manager;
    }
}
