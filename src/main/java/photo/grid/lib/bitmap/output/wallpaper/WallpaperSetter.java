/*
 * Sets a bitmap as the device wallpaper, showing a toast instead when the bitmap is null or
 * recycled, or when setting it fails.
 */
package photo.grid.lib.bitmap.output.wallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.widget.Toast;

import photo.grid.lib.sysutillib.R;
import photo.grid.lib.sysutillib.ScreenInfoUtil;

public class WallpaperSetter {

    public void setImage(Activity activity, Bitmap shareBitmap) {
        try {
            if (shareBitmap != null && !shareBitmap.isRecycled()) {

                ScreenInfoUtil.screenWidth(activity);
                ScreenInfoUtil.screenHeight(activity);
                
                WallpaperManager.getInstance(activity).setBitmap(shareBitmap);
            } else {
                Toast.makeText(activity, R.string.warning_no_image, Toast.LENGTH_LONG)
                        .show();
            }
        } catch (Throwable e) {
            // Throwable is caught so errors such as running out of memory also end in this toast
            // rather than a crash.
            Toast.makeText(activity, R.string.warning_failed_wallpaper, Toast.LENGTH_LONG).show();
        }

    }

}
