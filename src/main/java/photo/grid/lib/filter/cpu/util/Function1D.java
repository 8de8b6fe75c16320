/*
 * Contract for a one-argument float function that returns a float.
 */
package photo.grid.lib.filter.cpu.util;

public interface Function1D {
	public float evaluate(float v);
}
