/*
 * Declares setup by color count, adding pixel ranges, building a color table, and color-to-index
 * lookup.
 */
package photo.grid.lib.filter.cpu.util;

public interface Quantizer {
	public void setup(int ncolors);

	public void addPixels(int[] pixels, int start, int count);

	public int[] buildColorTable();

	public int getIndexForColor(int rgb);

}
