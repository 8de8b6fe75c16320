/*
 * Renders the image as round dots. For each pixel it finds the nearest dot centre among the
 * neighbouring 3x3 cells and takes the source colour under that centre. It then blends towards
 * edgeColor by distance from that centre. Centres are jittered by a per-cell hash scaled by
 * amount, so the same settings always give the same dots.
 */
package photo.grid.lib.filter.cpu.normal;

/**
 * Paints the image as round dots, one per scale x scale cell, on the edge colour. amount (0..1)
 * moves the dots off their grid; gridType 0 is a square grid, any other staggers odd rows by
 * half a cell. fuzziness softens the dot rims.
 */
public class PointillizeFilter {
    private float amount = 0;
    private int edgeColor = 0xff000000;
    private float scale = 16;
    private float fuzziness = 0.1f;
    private int gridType = 0;

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setEdgeColor(int edgeColor) {
        this.edgeColor = edgeColor;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setFuzziness(float fuzziness) {
        this.fuzziness = fuzziness;
    }

    public void setGridType(int gridType) {
        this.gridType = gridType;
    }

    public int[] filter(int[] argb, int w, int h) {
        int[] dst = new int[w * h];
        float radius = scale / 2;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int row = (int) Math.floor(y / scale);
                float best = Float.MAX_VALUE;
                int color = edgeColor;
                for (int cy = row - 1; cy <= row + 1; cy++) {
                    float shift = gridType != 0 && (cy & 1) == 1 ? radius : 0;
                    // The column is found after removing this row's stagger, so staggered rows
                    // search the cells around the shifted position.
                    int col = (int) Math.floor((x - shift) / scale);
                    for (int cx = col - 1; cx <= col + 1; cx++) {
                        float px = (cx + 0.5f) * scale + shift + amount * scale * (hash(cx, cy) - 0.5f);
                        float py = (cy + 0.5f) * scale + amount * scale * (hash(cy, cx) - 0.5f);
                        // Squared distances are compared; the square root is taken once, after the
                        // search.
                        float d = (px - x) * (px - x) + (py - y) * (py - y);
                        if (d < best) {
                            best = d;
                            int sx = Math.min(Math.max((int) px, 0), w - 1);
                            int sy = Math.min(Math.max((int) py, 0), h - 1);
                            color = argb[sy * w + sx];
                        }
                    }
                }
                // t is the distance in dot radii: with scale 16 the radius is 8, so a pixel 6 away
                // has t 0.75.
                float t = (float) Math.sqrt(best) / radius;
                float inner = 1 - fuzziness;
                // With fuzziness 0.1, t up to 0.9 keeps the dot colour, t 0.95 gives an even mix,
                // and t 1 or more gives edgeColor. Fuzziness 0 never divides, because every t up
                // to 1 is caught by the first test.
                float edge = t <= inner ? 0 : t >= 1 ? 1 : (t - inner) / fuzziness;
                dst[y * w + x] = mix(color, edgeColor, edge);
            }
        }
        return dst;
    }

    private static int mix(int c1, int c2, float f) {
        // Linear blend of every channel, alpha included; f 0 returns c1 and f 1 returns c2.
        int a = (int) (((c1 >>> 24) * (1 - f)) + (c2 >>> 24) * f);
        int r = (int) ((((c1 >> 16) & 0xff) * (1 - f)) + ((c2 >> 16) & 0xff) * f);
        int g = (int) ((((c1 >> 8) & 0xff) * (1 - f)) + ((c2 >> 8) & 0xff) * f);
        int b = (int) (((c1 & 0xff) * (1 - f)) + (c2 & 0xff) * f);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static float hash(int x, int y) {
        int n = x * 73856093 ^ y * 19349663;
        n = (n << 13) ^ n;
        return ((n * (n * n * 15731 + 789221) + 1376312589) & 0x7fffffff) / (float) 0x7fffffff;
    }
}
