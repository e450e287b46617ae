package app.settings;

// The text zoom the web views apply, in percent; the saved value replaces it when the view starts.
public final class ZoomConfig {
    /**
     * It is static, so every web view shares one value; 100 means unscaled text.
     */
    public static int textZoom = 100;
}
