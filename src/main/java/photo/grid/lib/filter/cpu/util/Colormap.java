/*
 * Maps a float value to an int color chosen by the implementation.
 */
package photo.grid.lib.filter.cpu.util;

public interface Colormap {
	public int getColor(float v);
}
