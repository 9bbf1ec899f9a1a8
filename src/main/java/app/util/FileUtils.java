package app.util;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies between the app's own files and the shared media store.
 */
public final class FileUtils {
    private FileUtils() {
    }

    /**
     * Publishes the file at path into DCIM/appName/{photo|video} of the media store (API 29+) and
     * returns the path of its content URI (callers prefix "content://media").
     */
    public static String saveToGallery(Context context, String path, String name, String appName) throws IOException {
        boolean photo = name.toLowerCase().endsWith("jpg");
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, photo ? "image/jpeg" : "video/mp4");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH,
                Environment.DIRECTORY_DCIM + File.separator + appName + File.separator + (photo ? "photo" : "video"));
        Uri uri = context.getContentResolver().insert(photo ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            throw new IOException("cannot insert " + name);
        }
        try (InputStream in = new FileInputStream(path);
             OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            copy(in, out);
        }
        return uri.getPath();
    }

    /**
     * Copies the content at uri into Movies/temp/name of the app's files and returns that path.
     */
    public static String copyUriToTemp(Context context, Uri uri, String name) throws IOException {
        File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "temp");
        dir.mkdirs();
        File file = new File(dir, name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            copy(in, out);
        }
        return file.getAbsolutePath();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
