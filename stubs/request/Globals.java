package request;

// Stands in for the file downloader library's singleton: the one core that holds the running request.
public final class Globals {
    public static final RequestConfig instance = new RequestConfig();
}
