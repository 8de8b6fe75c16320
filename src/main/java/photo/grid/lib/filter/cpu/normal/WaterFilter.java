/*
 * Builds a bitmap twice the source's height. The top half is the source, and the bottom half is a
 * reflection whose rows are chosen through a sine-based offset, giving a rippled mirror.
 */
package photo.grid.lib.filter.cpu.normal;

import android.graphics.Bitmap;

public class WaterFilter {

	public static Bitmap filter(Bitmap src, double Radius) {

		int Width = src.getWidth();
		int Height = src.getHeight();
		int[] pixels = new int[Width * Height];
		src.getPixels(pixels, 0, Width, 0, 0, Width, Height);
		Bitmap dst = Bitmap
				.createBitmap(Width, Height * 2, Bitmap.Config.ARGB_8888);
		int[] pixels2 = new int[Width * Height * 2];
		dst.getPixels(pixels2, 0, Width, 0, 0, Width, Height * 2);

		int rowid = 0;
		// The pixels are copied row-major into the first Width*Height entries, which fills exactly
		// the top half.
		for (int i = 0; i < pixels.length; i++) {
			pixels2[i] = pixels[i];

		}
		double amplitude = Math.PI / Radius;
		// every row of the lower half gets a rippled reflection
		while (rowid < Height) {
			int stop_y = (int) ((1.0 + rowid / (2.0 * Radius)) * Math.sin(Height / (2.0 * Radius) * (Height - rowid) / 1 + amplitude));
			// Without the offset, reflection row rowid would take source row Height-1-rowid; the
			// offset shifts that pick, and the clamp keeps it within 0..Height-1.
			int target_y = Math.min(Math.max(Height - 1 - (stop_y + rowid), 0), Height - 1);
			for (int column = 0; column < Width; column++) {
				int pixel = pixels[target_y * Width + column];
				pixels2[(Height + rowid) * Width + column] = pixel;
			}
			rowid++;
		}
		dst.setPixels(pixels2, 0, Width, 0, 0, Width, Height * 2);

		return dst;
	}
}
