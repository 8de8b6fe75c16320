/*
 * Crystallizes a bitmap with gray edges, edge thickness 0.3 and randomness 0.3, filtering a copy
 * of its pixels into a new ARGB_8888 bitmap of the same size.
 */
package photo.grid.lib.filter.cpu.special;

import android.graphics.Bitmap;
import android.graphics.Color;

import photo.grid.lib.filter.cpu.normal.CrystallizeFilter;

public class Filter8 {

	public static Bitmap filter(Bitmap src) {

		CrystallizeFilter aFilter = new CrystallizeFilter();
		aFilter.setEdgeColor(Color.GRAY);
		aFilter.setEdgeThickness(0.3f);
		aFilter.setRandomness(0.3f);
		int w = src.getWidth();
		int h = src.getHeight();
		int[] Pixs = new int[w * h];
		src.getPixels(Pixs, 0, w, 0, 0, w, h);
		Pixs = aFilter.filter(Pixs, w, h);
		return Bitmap.createBitmap(Pixs, w, h, Bitmap.Config.ARGB_8888);
		
	}

}
