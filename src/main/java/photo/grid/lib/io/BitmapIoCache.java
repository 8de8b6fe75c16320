/*
 * Each put method compresses a bitmap at quality 100 into a file and returns its absolute path, or
 * null on any failure. getBitmap and remove address the same files by name. Names are used as
 * given, with no extension added.
 */
package photo.grid.lib.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Bitmaps kept as files under one cache folder on external storage, by file name.
 */
public class BitmapIoCache {

    private static final String CACHE_FOLDER = ".BitmapIoCache";

    private static File cacheFile(String name) {
        // The folder is created on demand by every lookup, including getBitmap and remove.
        File dir = new File(Environment.getExternalStorageDirectory(), CACHE_FOLDER);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name);
    }

    /**
     * Returns the absolute path of the written file, or null when writing failed.
     */
    public static String putJPG(String name, Bitmap bitmap) {
        return write(cacheFile(name), bitmap, Bitmap.CompressFormat.JPEG);
    }

    public static String putPNG(String name, Bitmap bitmap) {
        return write(cacheFile(name), bitmap, Bitmap.CompressFormat.PNG);
    }

    /**
     * Writes a PNG to the given absolute path before returning.
     */
    public static String putBitmapFromPath(String path, Bitmap bitmap) {
        return write(new File(path), bitmap, Bitmap.CompressFormat.PNG);
    }

    public static Bitmap getBitmap(String name) {
        File file = cacheFile(name);
        // A missing file gives null rather than a decode attempt.
        if (!file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    public static boolean remove(String name) {
        // File.delete returns false when the file does not exist.
        return cacheFile(name).delete();
    }

    private static String write(File file, Bitmap bitmap, Bitmap.CompressFormat format) {
        // A null or recycled bitmap returns null before any file is opened, so no empty file is
        // left behind.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // compress returns false when it cannot encode; the caller then gets null.
            if (!bitmap.compress(format, 100, out)) {
                return null;
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed on every path, and errors while closing are ignored.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
