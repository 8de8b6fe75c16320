/*
 * Exposes a native blur over an int pixel array of width w and height h with radius r, loading the
 * native library when the class initializes.
 */
package photo.grid.lib.filter.cpu.normal;

public class FastBlurFilterNative {

	static {
		System.loadLibrary("gpuimage-library");
	}

	public static void FastBlurCPP(int[] pix, int w, int h, int r) {
		initCBlur(pix, w, h, r);
	}

	private static native void initCBlur(int[] pix, int w, int h, int r);

}
