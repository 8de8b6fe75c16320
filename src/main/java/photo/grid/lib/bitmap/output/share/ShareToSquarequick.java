/*
 * Shares an image URI to the squarequick package by delegating to ShareToApp with the default tag
 * from ShareTag.
 */
package photo.grid.lib.bitmap.output.share;

import android.app.Activity;
import android.net.Uri;

import photo.grid.lib.packages.OtherAppPackages;

public class ShareToSquarequick {
	public static void shareImageFromUri(Activity activity, Uri bitmapUri){
		ShareToApp.shareImageFromUri(activity, OtherAppPackages.squarequick, "sharesq", ShareTag.getDefaultTag(activity), bitmapUri);
	}
}
