/*
 * Warps the image by sampling each output pixel from a point turbulence pixels away. The direction
 * comes from smooth value noise over the pixel position, so neighbouring pixels shift in similar
 * directions. noise blends four lattice values, and lattice is a pure hash, so the same settings
 * always give the same result.
 */
package photo.grid.lib.filter.cpu.normal;

/**
 * Displaces pixels along a smooth noise field, xScale and yScale pixels per noise cell, by up to
 * turbulence pixels.
 */
public class MarbleFilter {
    private float xScale = 4;
    private float yScale = 4;
    private float turbulence = 1;

    public void setXScale(float xScale) {
        this.xScale = xScale;
    }

    public void setYScale(float yScale) {
        this.yScale = yScale;
    }

    public void setTurbulence(float turbulence) {
        this.turbulence = turbulence;
    }

    public int[] filter(int[] argb, int w, int h) {
        int[] dst = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Noise in 0..1 becomes an angle of 0..2π; with xScale 4 the noise crosses into a
                // new lattice cell every 4 pixels.
                double angle = noise(x / xScale, y / yScale) * 2 * Math.PI;
                int sx = Math.min(Math.max((int) (x + Math.cos(angle) * turbulence), 0), w - 1);
                int sy = Math.min(Math.max((int) (y + Math.sin(angle) * turbulence), 0), h - 1);
                dst[y * w + x] = argb[sy * w + sx];
            }
        }
        return dst;
    }

    // Value noise in 0..1: random lattice values blended with smoothstep weights.
    private static float noise(float x, float y) {
        int ix = (int) Math.floor(x);
        int iy = (int) Math.floor(y);
        float fx = x - ix;
        float fy = y - iy;
        // The smoothstep 3t²-2t³ flattens the weights near 0 and 1, so there are no creases at
        // lattice lines. For example, fx 0.5 stays 0.5 but 0.1 becomes 0.028.
        fx = fx * fx * (3 - 2 * fx);
        fy = fy * fy * (3 - 2 * fy);
        float top = lattice(ix, iy) + (lattice(ix + 1, iy) - lattice(ix, iy)) * fx;
        float bottom = lattice(ix, iy + 1) + (lattice(ix + 1, iy + 1) - lattice(ix, iy + 1)) * fx;
        return top + (bottom - top) * fy;
    }

    private static float lattice(int x, int y) {
        // Integer hash of the lattice corner, masked to non-negative and divided by 0x7fffffff to
        // give 0..1.
        int n = x * 73856093 ^ y * 19349663;
        n = (n << 13) ^ n;
        return ((n * (n * n * 15731 + 789221) + 1376312589) & 0x7fffffff) / (float) 0x7fffffff;
    }
}
