/*
 * Thin wrapper that opens the given package's store page through OtherApp.openInMarket.
 */
package photo.grid.lib.rate;

import android.app.Activity;

import photo.grid.lib.otherapp.OtherApp;

public class RateInMarket {
	public static void Rate(Activity activity, String packName) {
		OtherApp.openInMarket(activity, packName);
	}
}
