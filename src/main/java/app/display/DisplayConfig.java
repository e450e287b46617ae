package app.display;

// The display setting the web view controllers read when they start.
public final class DisplayConfig {
    public static int value = 0;
}
