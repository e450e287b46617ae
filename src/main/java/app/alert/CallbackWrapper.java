package app.alert;

// Holds the owner (a BrowserActivity) that TaskRunnable kind 8 loads a URL into.
public final class CallbackWrapper {
    /**
     * PostedTask kind 10 casts this to Context, so it must be one.
     */
    public final Object owner;

    public CallbackWrapper(Object owner) {
        this.owner = owner;
    }
}
