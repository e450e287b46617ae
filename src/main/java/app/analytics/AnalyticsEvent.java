package app.analytics;

// An event posted to EventDispatcher, named by its code.
public final class AnalyticsEvent {
    /**
     * Fixed at construction; the code alone names the event.
     */
    public final int code;

    public AnalyticsEvent(int code) {
        this.code = code;
    }
}
