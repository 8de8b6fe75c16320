/*
 * Turns a bitmap into a pointillized image with scale 14, fuzziness 0.1, amount 0 and black edges,
 * filtering a copy of its pixels into a new ARGB_8888 bitmap of the same size.
 */
package photo.grid.lib.filter.cpu.special;

import android.graphics.Bitmap;
import android.graphics.Color;

import photo.grid.lib.filter.cpu.normal.PointillizeFilter;

public class Filter6 {
	public static Bitmap filter(Bitmap src) {

		PointillizeFilter aFilter = new PointillizeFilter();
		aFilter.setAmount(0);
		aFilter.setEdgeColor(Color.BLACK);
		aFilter.setScale(14);
		aFilter.setFuzziness(0.1f);
		aFilter.setGridType(4);
		int w = src.getWidth();
		int h = src.getHeight();
		int[] Pixs = new int[w * h];
		src.getPixels(Pixs, 0, w, 0, 0, w, h);
		Pixs = aFilter.filter(Pixs, w, h);
		return Bitmap.createBitmap(Pixs, w, h, Bitmap.Config.ARGB_8888);
		
	}
}
