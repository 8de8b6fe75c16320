package photo.grid.lib.filter.cpu.normal;

/**
 * Prints the image as cyan, magenta and yellow dot screens at different angles on white; the
 * largest dot has dotRadius pixels.
 */
public class ColorHalftoneFilter {
    private static final double[] ANGLES = {Math.toRadians(108), Math.toRadians(162), Math.toRadians(90)};
    private float dotRadius = 2;

    public void setdotRadius(float dotRadius) {
        this.dotRadius = dotRadius;
    }

    public int[] filter(int[] argb, int w, int h) {
        int[] dst = new int[w * h];
        float cell = 2 * dotRadius * 0.7071f;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int out = argb[y * w + x] & 0xff000000;
                for (int c = 0; c < 3; c++) {
                    int shift = 16 - 8 * c;
                    double cos = Math.cos(ANGLES[c]);
                    double sin = Math.sin(ANGLES[c]);
                    // The pixel in the screen's rotated frame, then the centre of its cell back
                    // in image space.
                    double u = x * cos + y * sin;
                    double v = -x * sin + y * cos;
                    double cu = (Math.floor(u / cell) + 0.5) * cell;
                    double cv = (Math.floor(v / cell) + 0.5) * cell;
                    int sx = Math.min(Math.max((int) (cu * cos - cv * sin), 0), w - 1);
                    int sy = Math.min(Math.max((int) (cu * sin + cv * cos), 0), h - 1);
                    double ink = 1 - ((argb[sy * w + sx] >> shift) & 0xff) / 255.0;
                    double r = dotRadius * Math.sqrt(ink);
                    double d = Math.sqrt((u - cu) * (u - cu) + (v - cv) * (v - cv));
                    out |= (d < r ? 0 : 255) << shift;
                }
                dst[y * w + x] = out;
            }
        }
        return dst;
    }
}
