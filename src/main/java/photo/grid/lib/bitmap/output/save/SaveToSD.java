/*
 * Saves a bitmap into an external-storage folder chosen by SaveDIR, then asks the media scanner to
 * index it. saveImage gets the folder from getDir, writes the file and reports the path or any
 * exception to SaveDoneListener, so no exception reaches the caller.
 */
package photo.grid.lib.bitmap.output.save;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

import photo.grid.lib.packages.AppPackages;

/**
 * Writes a bitmap as a new file named by the time of the save, then reports its path and file Uri
 * to the listener on the calling thread.
 */
public class SaveToSD {

    public static void saveImage(Context context, Bitmap bitmap, SaveDIR saveDIR,
                                 Bitmap.CompressFormat format, SaveDoneListener listener) {
        FileOutputStream out = null;
        try {
            File dir = getDir(context, saveDIR);
            // If a folder cannot be made, opening the stream below fails and the error reaches
            // onSavingException.
            dir.mkdirs();
            String ext = format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg";
            long time = System.currentTimeMillis();
            File file = new File(dir, time + ext);
            // Names are millisecond stamps, and a taken name moves the stamp up by one until a
            // free name is found: if 5000.jpg exists, 5001.jpg is tried next.
            while (file.exists()) {
                file = new File(dir, ++time + ext);
            }
            out = new FileOutputStream(file);
            // Quality 100 applies to JPEG, while PNG is lossless and ignores it. A false return
            // becomes an exception so the listener hears of it.
            if (!bitmap.compress(format, 100, out)) {
                throw new Exception("compress failed: " + file);
            }
            // The stream is closed before the scan and the callback so the file is complete. out
            // is nulled so the catch block does not close it a second time.
            out.close();
            out = null;
            Uri uri = Uri.fromFile(file);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            listener.onSaveDone(file.getAbsolutePath(), uri);
        } catch (Exception e) {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
            listener.onSavingException(e);
        }
    }

    /**
     * Any SaveDIR value not listed falls through to the storage root.
     */
    private static File getDir(Context context, SaveDIR saveDIR) {
        String appName = AppPackages.getAppName(context.getPackageName());
        switch (saveDIR) {
            case DCIM:
                return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            case PICTURES:
                return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            case PICTURESAPPDIR:
                return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), appName);
            case APPDIR:
                return new File(Environment.getExternalStorageDirectory(), appName);
            default:
                return Environment.getExternalStorageDirectory();
        }
    }
}
