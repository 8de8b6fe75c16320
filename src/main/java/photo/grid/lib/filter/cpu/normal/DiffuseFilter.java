/*
 * Scatters pixels: each output pixel copies the source pixel at a random angle and a random
 * distance below scale, clamped to the image edges. A new unseeded Random per call makes repeated
 * runs give different results.
 */
package photo.grid.lib.filter.cpu.normal;

import java.util.Random;

/**
 * Moves every pixel to a random spot within scale pixels.
 */
public class DiffuseFilter {
    private float scale = 4;

    public void setScale(float scale) {
        this.scale = scale;
    }

    public int[] filter(int[] argb, int w, int h) {
        Random random = new Random();
        int[] dst = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double angle = random.nextDouble() * 2 * Math.PI;
                double d = random.nextDouble() * scale;
                int sx = Math.min(Math.max((int) (x + Math.cos(angle) * d), 0), w - 1);
                int sy = Math.min(Math.max((int) (y + Math.sin(angle) * d), 0), h - 1);
                dst[y * w + x] = argb[sy * w + sx];
            }
        }
        return dst;
    }
}
