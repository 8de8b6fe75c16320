package photo.grid.lib.filter.cpu.normal;

import java.util.Arrays;

import photo.grid.lib.filter.cpu.util.Quantizer;

/**
 * Reduces the image to numColors colours, the most frequent ones, optionally with Floyd-Steinberg
 * dithering that runs alternate rows backwards when serpentine.
 */
public class QuantizeFilter {
    private int numColors = 256;
    private boolean dither;
    private boolean serpentine = true;

    public void setNumColors(int numColors) {
        this.numColors = numColors;
    }

    public void setDither(boolean dither) {
        this.dither = dither;
    }

    public void setSerpentine(boolean serpentine) {
        this.serpentine = serpentine;
    }

    public int[] filter(int[] argb, int w, int h) {
        Quantizer quantizer = new PopularityQuantizer();
        quantizer.setup(numColors);
        quantizer.addPixels(argb, 0, w * h);
        int[] table = quantizer.buildColorTable();
        int[] dst = new int[w * h];
        if (!dither) {
            for (int i = 0; i < dst.length; i++) {
                dst[i] = (argb[i] & 0xff000000) | table[quantizer.getIndexForColor(argb[i])];
            }
            return dst;
        }
        // Working copy of the channels, so that spread errors may leave 0..255.
        int[][] rgb = new int[3][w * h];
        for (int i = 0; i < dst.length; i++) {
            for (int c = 0; c < 3; c++) {
                rgb[c][i] = (argb[i] >> (16 - 8 * c)) & 0xff;
            }
        }
        for (int y = 0; y < h; y++) {
            boolean reverse = serpentine && (y & 1) == 1;
            int dir = reverse ? -1 : 1;
            for (int k = 0; k < w; k++) {
                int x = reverse ? w - 1 - k : k;
                int i = y * w + x;
                int[] v = new int[3];
                for (int c = 0; c < 3; c++) {
                    v[c] = Math.min(Math.max(rgb[c][i], 0), 255);
                }
                int color = table[quantizer.getIndexForColor(v[0] << 16 | v[1] << 8 | v[2])];
                dst[i] = (argb[i] & 0xff000000) | color;
                for (int c = 0; c < 3; c++) {
                    int err = v[c] - ((color >> (16 - 8 * c)) & 0xff);
                    spread(rgb[c], w, h, x + dir, y, err * 7 / 16);
                    spread(rgb[c], w, h, x - dir, y + 1, err * 3 / 16);
                    spread(rgb[c], w, h, x, y + 1, err * 5 / 16);
                    spread(rgb[c], w, h, x + dir, y + 1, err / 16);
                }
            }
        }
        return dst;
    }

    private static void spread(int[] channel, int w, int h, int x, int y, int err) {
        if (x >= 0 && x < w && y < h) {
            channel[y * w + x] += err;
        }
    }

    /**
     * Counts colours in 4096 boxes of 4 bits per channel; the table holds the mean colour of the
     * fullest boxes.
     */
    private static class PopularityQuantizer implements Quantizer {
        private int ncolors;
        private long[][] boxes = new long[4096][4];
        private int[] table;

        @Override
        public void setup(int ncolors) {
            this.ncolors = ncolors;
        }

        @Override
        public void addPixels(int[] pixels, int start, int count) {
            for (int i = start; i < start + count; i++) {
                int c = pixels[i];
                long[] box = boxes[(c >> 12) & 0xf00 | (c >> 8) & 0xf0 | (c >> 4) & 0xf];
                box[0]++;
                box[1] += (c >> 16) & 0xff;
                box[2] += (c >> 8) & 0xff;
                box[3] += c & 0xff;
            }
        }

        @Override
        public int[] buildColorTable() {
            long[] order = new long[4096];
            for (int i = 0; i < 4096; i++) {
                order[i] = boxes[i][0] << 12 | i;
            }
            Arrays.sort(order);
            int n = 0;
            table = new int[ncolors];
            for (int i = 4095; i >= 0 && n < ncolors; i--) {
                long[] box = boxes[(int) (order[i] & 0xfff)];
                if (box[0] > 0) {
                    table[n++] = (int) (box[1] / box[0]) << 16 | (int) (box[2] / box[0]) << 8 | (int) (box[3] / box[0]);
                }
            }
            table = Arrays.copyOf(table, Math.max(n, 1));
            return table;
        }

        @Override
        public int getIndexForColor(int rgb) {
            int best = 0;
            int bestDistance = Integer.MAX_VALUE;
            for (int i = 0; i < table.length; i++) {
                int dr = ((rgb >> 16) & 0xff) - ((table[i] >> 16) & 0xff);
                int dg = ((rgb >> 8) & 0xff) - ((table[i] >> 8) & 0xff);
                int db = (rgb & 0xff) - (table[i] & 0xff);
                int d = dr * dr + dg * dg + db * db;
                if (d < bestDistance) {
                    bestDistance = d;
                    best = i;
                }
            }
            return best;
        }
    }
}
