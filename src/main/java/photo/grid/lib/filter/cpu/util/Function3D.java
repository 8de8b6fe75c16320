/*
 * Contract for a three-argument float function that returns a float.
 */
package photo.grid.lib.filter.cpu.util;

public interface Function3D {
	public float evaluate(float x, float y, float z);
}
