/*
 * Reduces a bitmap to 3 colors with serpentine dithering, filtering a copy of its pixels and
 * returning a new ARGB_8888 bitmap of the same size.
 */
package photo.grid.lib.filter.cpu.special;

import android.graphics.Bitmap;

import photo.grid.lib.filter.cpu.normal.QuantizeFilter;

public class Filter7 {
	public static Bitmap filter(Bitmap src) {

		QuantizeFilter aFilter = new QuantizeFilter();
		aFilter.setNumColors(3);
		aFilter.setDither(true);
		aFilter.setSerpentine(true);
		int w = src.getWidth();
		int h = src.getHeight();
		int[] Pixs = new int[w * h];
		src.getPixels(Pixs, 0, w, 0, 0, w, h);
		Pixs = aFilter.filter(Pixs, w, h);
		return Bitmap.createBitmap(Pixs, w, h, Bitmap.Config.ARGB_8888);
		
	}
}
