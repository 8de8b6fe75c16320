/*
 * Shares a bitmap as a cached JPG through the system chooser rather than to a fixed package, so no
 * text extra is added.
 */
package photo.grid.lib.bitmap.output.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

import photo.grid.lib.io.BitmapIoCache;
import photo.grid.lib.packages.AppPackages;
import photo.grid.lib.sysutillib.R;

public class ShareToNoTagApp {

    /**
     * The image alone, no text, to any app the user picks from the chooser.
     */
    public static void shareImage(Activity activity, Bitmap shareBitmap) {
        try {
            if (shareBitmap != null && !shareBitmap.isRecycled()) {
                // The cache file is named after the app, so every share uses the same name.
                String shareImagePath = BitmapIoCache.putJPG(AppPackages.getAppName(activity.getPackageName())
                        + ".jpg", shareBitmap);
                // A null path from putJPG ends the call with no toast and no intent.
                if (shareImagePath != null) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(shareImagePath)));
                    activity.startActivity(Intent.createChooser(intent, "Share"));
                }
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.warning_no_image),
                        Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            // Any exception while caching or starting the chooser is printed and swallowed, so the
            // caller gets no signal.
            ex.printStackTrace();
        }
    }
}
