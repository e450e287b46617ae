package app.web;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import app.main.R;

import java.io.File;
import java.io.IOException;
import java.util.Random;

import app.config.AppConfig;
import app.core.StringDecoder;
import app.core.BrowserActivity;
import app.files.ExtensionHelper;
import app.media.FileSystem;
import app.permission.PermissionHelper;
import app.util.Toaster;

public final class DownloadTask implements Runnable {
    public final Context context;
    public final String fileName;
    public final String url;
    public final int action;

    public DownloadTask(Context context, String fileName, String url, int action) {
        this.action = action;
        this.context = context;
        this.fileName = fileName;
        this.url = url;
    }

    // Strings are stored as Base64 text with a marker-separated payload; the input is returned when it cannot be unpacked.
    public static String decode(String s) {
        String payload;
        try {
            String decoded = new String(Base64.decode(s, 0));
            payload = decoded.split("\u016ba\u0111")[1];
        } catch (Exception e) {
            return s;
        }
        return payload.replace("\\'", "'").replace("\\n", "\n").replace("\\r", "");
    }

    private static boolean isInsideFolder(String prefix, String location) {
        try {
            File parent = new File(prefix + "_").getAbsoluteFile().getParentFile();
            if (parent == null) {
                return false;
            }
            String basePath = parent.getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath += File.separator;
            }
            return new File(location).getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public final void run() {
        String nameChars = StringDecoder.decode(decode(""));
        String namePrefix = StringDecoder.decode(decode(""));
        String filePrefix = StringDecoder.decode(decode(""));
        String fileSizeError = StringDecoder.decode(decode(""));
        String downloadDir = StringDecoder.decode(decode(""));
        String url = this.url;
        String fileTypeError = StringDecoder.decode(decode(""));
        String permission = StringDecoder.decode(decode(""));
        String fileName = this.fileName;
        String downloadError = StringDecoder.decode(decode(""));
        String checkedPermission = StringDecoder.decode(decode(""));
        // Files saved with this suffix get their real extension detected afterwards.
        String placeholderSuffix = StringDecoder.decode(decode(""));
        if (!fileName.equals("") && !isInsideFolder(filePrefix, filePrefix + fileName)) {
            Toaster.show(context, downloadError);
            return;
        }
        switch (action) {
            case 0: {
                try {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                        if(PermissionHelper.checkPermission(context,checkedPermission) !=
                                PackageManager.PERMISSION_GRANTED) {
                            PermissionHelper.requestPermissions((Activity) context, new String[]{permission,checkedPermission});
                        }
                    }
                    if (((BrowserActivity) context).checkStoragePermission()) {
                        if (fileName.equals("")) {
                            String mime = url.substring(0, url.indexOf(";")).substring(url.indexOf(":") + 1);
                            mime = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
                            if(mime==null){
                                Toaster.show(context,fileTypeError);
                                return;
                            }
                            int count = 4;
                            Random rnd = new Random();
                            StringBuilder sb = new StringBuilder(count);
                            for (int i = 0; i < count; i++)
                                sb.append(nameChars.charAt(rnd.nextInt(36)));

                            fileName = namePrefix + sb + "." + mime;
                        }
                        if (!fileName.contains(".")) {
                            Toaster.show(context,fileTypeError);
                        } else {
                            if(url.contains(",")) {
                                try {
                                    url = url.substring(url.indexOf(",") + 1);
                                } catch (OutOfMemoryError e) {
                                    Toaster.show(context, fileSizeError);
                                    return;
                                }
                            }
                            File data = new File(downloadDir);
                            if (!data.exists()) {
                                data.mkdirs();
                            }
                            String location = filePrefix + fileName;
                            AppConfig.saveData(url, location);
                            if (location.endsWith(placeholderSuffix)) {
                                String extension = ExtensionHelper.getFileExtension(new File(location));
                                String newName = location.replace(placeholderSuffix, "." + extension);
                                new File(location).renameTo(new File(newName));
                                location = newName;
                            }
                            Toaster.show(context, String.format(context.getString(R.string.xylv), location));
                            FileSystem.scanFile(context, new File(location));
                        }
                    }
                } catch (Exception e) {
                    Toaster.show(context, downloadError);
                }
                break;
            }
            default: {
                try {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                        if(PermissionHelper.checkPermission(context,checkedPermission) !=
                                PackageManager.PERMISSION_GRANTED) {
                            PermissionHelper.requestPermissions((Activity) context, new String[]{permission,checkedPermission});
                        }
                    }
                    if (((BrowserActivity) context).checkStoragePermission()) {
                        if (fileName.equals("")) {
                            String mime = url.substring(0, url.indexOf(";")).substring(url.indexOf(":") + 1);
                            mime = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
                            if(mime==null){
                                Toaster.show(context,fileTypeError);
                                return;
                            }
                            int count = 4;
                            Random rnd = new Random();
                            StringBuilder sb = new StringBuilder(count);
                            for (int i = 0; i < count; i++)
                                sb.append(nameChars.charAt(rnd.nextInt(36)));

                            fileName = namePrefix + sb + "." + mime;
                        }
                        if (!fileName.contains(".")) {
                            Toaster.show(context,fileTypeError);
                        } else {
                            if(url.contains(",")) {
                                try {
                                    url = url.substring(url.indexOf(",") + 1);
                                } catch (OutOfMemoryError e) {
                                    Toaster.show(context, fileSizeError);
                                    return;
                                }
                            }
                            File data = new File(downloadDir);
                            if (!data.exists()) {
                                data.mkdirs();
                            }
                            String location = filePrefix + fileName;
                            AppConfig.saveData(url, location);
                            if (location.endsWith(placeholderSuffix)) {
                                String extension = ExtensionHelper.getFileExtension(new File(location));
                                String newName = location.replace(placeholderSuffix, "." + extension);
                                new File(location).renameTo(new File(newName));
                                location = newName;
                            }
                            Toaster.show(context, String.format(context.getString(R.string.xylv), location));
                            FileSystem.scanFile(context, new File(location));
                        }
                    }
                } catch (Exception e) {
                    Toaster.show(context, downloadError);
                }
            }
        }
    }
}
