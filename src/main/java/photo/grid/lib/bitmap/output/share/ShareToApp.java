package photo.grid.lib.bitmap.output.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

import photo.grid.lib.io.BitmapIoCache;
import photo.grid.lib.sysutillib.R;

public class ShareToApp {

    /**
     * Sends the image and the tag text to the one app of packageName; a toast tells when that app
     * is missing.
     */
    public static void shareImageFromUri(Activity activity, String packageName, String name, String tag, Uri shareUri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, shareUri);
        intent.putExtra(Intent.EXTRA_TEXT, tag);
        intent.setPackage(packageName);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, activity.getResources().getString(R.string.warning_no_installed),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Writes the bitmap to a cached JPG called name, then shares it by file Uri. A null or recycled
     * bitmap only shows a warning toast.
     */
    public static void shareImage(Activity activity, String packageName, String name, String tag, Bitmap shareBitmap) {
        try {
            if (shareBitmap != null && !shareBitmap.isRecycled()) {
                String shareImagePath = BitmapIoCache.putJPG(name + ".jpg", shareBitmap);
                if (shareImagePath != null) {
                    shareImageFromUri(activity, packageName, name, tag, Uri.fromFile(new File(shareImagePath)));
                }
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.warning_no_image),
                        Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
