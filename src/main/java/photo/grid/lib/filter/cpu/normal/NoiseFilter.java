/*
 * Adds one Gaussian offset to all three channels of each chosen pixel alike, so the noise is grey
 * rather than coloured; alpha is kept.
 */
package photo.grid.lib.filter.cpu.normal;

import java.util.Random;

/**
 * Adds grey noise of strength amount (0..100) to density percent of the pixels.
 */
public class NoiseFilter {
    private int amount = 25;
    private int density = 100;

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setDensity(int density) {
        this.density = density;
    }

    public int[] filter(int[] argb, int w, int h) {
        Random random = new Random();
        int[] dst = new int[w * h];
        for (int i = 0; i < dst.length; i++) {
            int c = argb[i];
            // nextInt(100) is 0..99, so density 100 touches every pixel and 0 touches none.
            if (random.nextInt(100) < density) {
                // amount acts as the standard deviation of the offset; each channel result is
                // clamped to 0..255.
                int n = (int) (random.nextGaussian() * amount);
                int r = Math.min(Math.max(((c >> 16) & 0xff) + n, 0), 255);
                int g = Math.min(Math.max(((c >> 8) & 0xff) + n, 0), 255);
                int b = Math.min(Math.max((c & 0xff) + n, 0), 255);
                c = (c & 0xff000000) | (r << 16) | (g << 8) | b;
            }
            dst[i] = c;
        }
        return dst;
    }
}
