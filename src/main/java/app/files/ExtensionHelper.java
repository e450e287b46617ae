package app.files;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

// Tells a file's type from its first bytes.
public final class ExtensionHelper {
    // The extension, without the dot, for the content's magic number; "bin" when none matches.
    public static String getFileExtension(File file) throws IOException {
        // 12 bytes covers the furthest check, WEBP at offsets 8 to 11.
        byte[] head = new byte[12];
        int n;
        try (InputStream in = new FileInputStream(file)) {
            // One read may return fewer than 12 bytes, or -1 for an empty file. starts() checks
            // against n, so unread zero bytes never match.
            n = in.read(head);
        }
        if (starts(head, n, 0, 0x89, 'P', 'N', 'G')) {
            return "png";
        }
        if (starts(head, n, 0, 0xFF, 0xD8, 0xFF)) {
            return "jpg";
        }
        if (starts(head, n, 0, 'G', 'I', 'F', '8')) {
            return "gif";
        }
        if (starts(head, n, 0, 'R', 'I', 'F', 'F') && starts(head, n, 8, 'W', 'E', 'B', 'P')) {
            return "webp";
        }
        if (starts(head, n, 0, 'B', 'M')) {
            return "bmp";
        }
        if (starts(head, n, 0, '%', 'P', 'D', 'F')) {
            return "pdf";
        }
        if (starts(head, n, 0, 'P', 'K', 3, 4)) {
            return "zip";
        }
        if (starts(head, n, 4, 'f', 't', 'y', 'p')) {
            return "mp4";
        }
        return "bin";
    }

    // Whether the n bytes read hold the given bytes at offset.
    private static boolean starts(byte[] head, int n, int offset, int... bytes) {
        // An n of -1 or a short file fails every check that reaches past it, so such a file gives
        // "bin".
        if (n < offset + bytes.length) {
            return false;
        }
        for (int i = 0; i < bytes.length; i++) {
            // & 0xFF turns the signed byte into 0 to 255, so 0x89 and 0xFF compare equal to the
            // ints given.
            if ((head[offset + i] & 0xFF) != bytes[i]) {
                return false;
            }
        }
        return true;
    }
}
