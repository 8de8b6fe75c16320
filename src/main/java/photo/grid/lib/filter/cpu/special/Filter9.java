/*
 * Renders a color halftone of a bitmap with dot radius 3, filtering a copy of its pixels and
 * returning a new ARGB_8888 bitmap.
 */
package photo.grid.lib.filter.cpu.special;

import android.graphics.Bitmap;

import photo.grid.lib.filter.cpu.normal.ColorHalftoneFilter;

public class Filter9 {
	public static Bitmap filter(Bitmap src) {

		ColorHalftoneFilter aFilter = new ColorHalftoneFilter();
		aFilter.setdotRadius(3);
		int w = src.getWidth();
		int h = src.getHeight();
		int[] Pixs = new int[w * h];
		src.getPixels(Pixs, 0, w, 0, 0, w, h);
		Pixs = aFilter.filter(Pixs, w, h);
		return Bitmap.createBitmap(Pixs, w, h, Bitmap.Config.ARGB_8888);
		
	}

}
