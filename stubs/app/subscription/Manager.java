// Stand-in for library internals that R8 folded into the app's classes; no part of this app reaches it.
package app.subscription;

import java.util.ArrayList;
import java.util.List;

public class Manager {
    public final List<Subscription> registered = new ArrayList<>();

    public void unregister(Subscription subscription) {
        registered.remove(subscription);
    }
}
