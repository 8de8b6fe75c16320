/*
 * Applies tone curves to a bitmap on the CPU. filter reads its curves from an ACV resource, and
 * filter2 reads them from a DAT resource as r, g and b tables. Both run a CurvesFilter crvTimes
 * times over the source's ARGB pixel array and wrap the result in a new ARGB_8888 bitmap. When
 * gray is set, that bitmap is then converted to grayscale.
 */
package photo.grid.lib.filter.cpu.normal;

import android.content.res.Resources;
import android.graphics.Bitmap;

import photo.grid.lib.filter.cpu.util.ACVFileReader;
import photo.grid.lib.filter.cpu.util.DATFileReader;

public class CommonCurve {

	public static Bitmap filter(Resources res, Bitmap src, int crvTimes,
			String acvFile, String[] lenFiles, Boolean gray) {

		CurvesFilter aFilter = new CurvesFilter();
		aFilter.setCurves(ACVFileReader.getFromInputStream(res, acvFile));

		int w = src.getWidth();
		int h = src.getHeight();
		int[] Pixs = new int[w * h];
		src.getPixels(Pixs, 0, w, 0, 0, w, h);

		// Each pass feeds the previous output back in, so crvTimes 2 applies the curve twice; 0 or
		// a negative count returns the source pixels unchanged.
		for (int i = 0; i < crvTimes; i++) {
			Pixs = aFilter.filter(Pixs, w, h);
		}
		Bitmap dst = Bitmap.createBitmap(Pixs, w, h, Bitmap.Config.ARGB_8888);
		// Passing true recycles the intermediate curve bitmap, so only the gray copy is returned.
		if (gray) {
			dst = GrayscaleFilter.filter(dst, true);
		}
		return dst;
	}

	public static Bitmap filter2(Resources res, Bitmap src, int crvTimes,
			String datFile, String[] lenFiles, Boolean gray) {

		DATFileReader aReader = new DATFileReader();
		aReader.loadFile(res, datFile);
		// Unlike filter, the curves come as the three per-channel tables the reader filled from
		// the DAT resource.
		CurvesFilter aFilter = new CurvesFilter(aReader.r, aReader.g, aReader.b);

		int w = src.getWidth();
		int h = src.getHeight();
		int[] Pixs = new int[w * h];
		src.getPixels(Pixs, 0, w, 0, 0, w, h);

		for (int i = 0; i < crvTimes; i++) {
			Pixs = aFilter.filter(Pixs, w, h);
		}
		Bitmap dst = Bitmap.createBitmap(Pixs, w, h, Bitmap.Config.ARGB_8888);
		if (gray) {
			dst = GrayscaleFilter.filter(dst, true);
		}
		return dst;
	}
}
