package photo.grid.lib.filter.cpu.normal;

/**
 * Splits the image into crystal cells of 16 pixels, each filled with the colour at its centre and
 * outlined in the edge colour. edgeThickness (0..1) widens the outline; randomness (0..1) moves
 * the centres off their grid.
 */
public class CrystallizeFilter {
    private static final float SCALE = 16;
    private int edgeColor = 0xff000000;
    private float edgeThickness = 0.4f;
    private float randomness = 0.2f;

    public void setEdgeColor(int edgeColor) {
        this.edgeColor = edgeColor;
    }

    public void setEdgeThickness(float edgeThickness) {
        this.edgeThickness = edgeThickness;
    }

    public void setRandomness(float randomness) {
        this.randomness = randomness;
    }

    public int[] filter(int[] argb, int w, int h) {
        int[] dst = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int col = (int) Math.floor(x / SCALE);
                int row = (int) Math.floor(y / SCALE);
                float f1 = Float.MAX_VALUE;
                float f2 = Float.MAX_VALUE;
                int color = edgeColor;
                for (int cy = row - 1; cy <= row + 1; cy++) {
                    for (int cx = col - 1; cx <= col + 1; cx++) {
                        float px = (cx + 0.5f + randomness * (hash(cx, cy) - 0.5f)) * SCALE;
                        float py = (cy + 0.5f + randomness * (hash(cy, cx) - 0.5f)) * SCALE;
                        float d = (float) Math.sqrt((px - x) * (px - x) + (py - y) * (py - y));
                        if (d < f1) {
                            f2 = f1;
                            f1 = d;
                            int sx = Math.min(Math.max((int) px, 0), w - 1);
                            int sy = Math.min(Math.max((int) py, 0), h - 1);
                            color = argb[sy * w + sx];
                        } else if (d < f2) {
                            f2 = d;
                        }
                    }
                }
                // Half the gap to the second-nearest centre is the distance to the cell border.
                dst[y * w + x] = (f2 - f1) / 2 < edgeThickness * SCALE / 4 ? edgeColor : color;
            }
        }
        return dst;
    }

    private static float hash(int x, int y) {
        int n = x * 73856093 ^ y * 19349663;
        n = (n << 13) ^ n;
        return ((n * (n * n * 15731 + 789221) + 1376312589) & 0x7fffffff) / (float) 0x7fffffff;
    }
}
