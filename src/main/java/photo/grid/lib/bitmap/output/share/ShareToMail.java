/*
 * Shares an image by email through an ACTION_SEND_MULTIPLE chooser. shareImage writes the bitmap
 * to a JPG file via BitmapIoCache, turns that path into a file URI and passes it to
 * shareImageFromUri. That method wraps the URI in a one-item stream list with fixed placeholder
 * recipients, body and subject.
 */
package photo.grid.lib.bitmap.output.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import photo.grid.lib.io.BitmapIoCache;
import photo.grid.lib.packages.AppPackages;
import photo.grid.lib.sysutillib.R;

public class ShareToMail {

    public static void shareImageFromUri(Activity activity, Uri shareUri) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);

        String[] to = {"", ""};
        String[] cc = {};
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_CC, cc);
        intent.putExtra(Intent.EXTRA_TEXT, "body");
        intent.putExtra(Intent.EXTRA_SUBJECT, "subject");

        ArrayList<Uri> uris = new ArrayList<Uri>();
        uris.add(shareUri);

        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.setType("image/*");
        // This second setType replaces the first, so the intent's MIME type ends up as
        // message/rfc822.
        intent.setType("message/rfc822");
        activity.startActivity(Intent.createChooser(intent, "Choose Email Client"));
    }

    public static void shareImage(Activity activity, Bitmap shareBitmap) {
        try {
            if (shareBitmap != null && !shareBitmap.isRecycled()) {

                // The file name is the app name looked up from the package name plus .jpg; a null
                // path means nothing is shared.
                String shareImagePath = BitmapIoCache.putJPG(AppPackages.getAppName(activity.getPackageName())
                        + ".jpg", shareBitmap);

                if (shareImagePath != null) {
                    Uri localUri = Uri.fromFile(new File(shareImagePath));
                    if (localUri != null) {
                        shareImageFromUri(activity, localUri);
                    }
                }

            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.warning_no_image),
                        Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            // Any failure while writing or launching is printed and swallowed, so the caller gets
            // no signal.
            ex.printStackTrace();
        }
    }
}
