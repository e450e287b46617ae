package dispatch;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Runs posted work, in order, on one background thread.
public final class Dispatcher {
    public static Dispatcher instance;

    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized Dispatcher getInstance() {
        // synchronized, so two first callers cannot each build a dispatcher with its own thread.
        if (instance == null) {
            instance = new Dispatcher();
        }
        return instance;
    }

    public void post(Runnable runnable) {
        // Tasks run one at a time in post order, so a task that blocks delays every later one.
        executor.execute(runnable);
    }
}
