/*
 * Blends a bitmap with an overlay through a 256x256 lookup map. Each output channel is read from
 * the map, using the source channel value as the column and the overlay channel value as the row.
 */
package photo.grid.lib.filter.cpu.special;

import android.graphics.Bitmap;
import android.graphics.Color;

public class MapBlendFilter {

	public static Bitmap filter(Bitmap src, Bitmap overlay, Bitmap map) {

		int width = src.getWidth();
		int height = src.getHeight();

		// Scaling the overlay to the source's size lets both share one pixel index.
		Bitmap bitmap = Bitmap.createScaledBitmap(overlay, width, height, false);

		int[] srcPixs = new int[width * height];
		int[] overlayPixs = new int[width * height];
		// The map must be at least 256x256, and only that top-left area is read.
		int[] mapPixs = new int[256 * 256];
		int[] dstPixs = new int[width * height];
		src.getPixels(srcPixs, 0, width, 0, 0, width, height);
		bitmap.getPixels(overlayPixs, 0, width, 0, 0, width, height);
		map.getPixels(mapPixs, 0, 256, 0, 0, 256, 256);

		for (int i = 0; i < height; i++) {
			for (int k = 0; k < width; k++) {

				int pos = i * width + k;
				int sr = Color.red(srcPixs[pos]);
				int or = Color.red(overlayPixs[pos]);
				// For example, source red 10 and overlay red 200 give the red of map pixel 10 +
				// 200*256, which is row 200, column 10.
				int r = Color.red(mapPixs[sr + or * 256]);
				int sg = Color.green(srcPixs[pos]);
				int og = Color.green(overlayPixs[pos]);
				int g = Color.green(mapPixs[sg + og * 256]);
				int sb = Color.blue(srcPixs[pos]);
				int ob = Color.blue(overlayPixs[pos]);
				int b = Color.blue(mapPixs[sb + ob * 256]);
				// Color.rgb makes each output pixel fully opaque, dropping any source alpha.
				dstPixs[pos] = Color.rgb(r, g, b);

			}
		}

		return Bitmap.createBitmap(dstPixs, width, height,
				Bitmap.Config.ARGB_8888);
	}
}
