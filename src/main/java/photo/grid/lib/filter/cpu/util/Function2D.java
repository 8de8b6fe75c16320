/*
 * Contract for a two-argument float function that returns a float.
 */
package photo.grid.lib.filter.cpu.util;

public interface Function2D {
	public float evaluate(float x, float y);
}
