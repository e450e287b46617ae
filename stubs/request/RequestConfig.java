package request;

// Stands in for the file downloader library's shared core (the library is not served): the
// options every request reads and the request now running, which a new start() replaces.
public final class RequestConfig {
    public static final Object lock = new Object();

    public final Options options = new Options();
    public RequestBuilder running;

    public static final class Options {
        // Seconds allowed for connecting and for each read.
        public int timeout = 30;
    }
}
