package app.media;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

// Hands a saved file to the media scanner so galleries see it.
public final class FileSystem {
    public static void scanFile(Context context, File file) {
        // A null mime array lets the scanner infer the type from the extension. A null callback
        // means no completion notice.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}
