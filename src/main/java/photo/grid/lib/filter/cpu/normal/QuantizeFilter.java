/*
 * Builds a palette from all pixels with the nested median-cut quantizer, then maps each pixel to
 * its nearest palette colour, keeping the source alpha. The quantizer calls must come in the order
 * setup, addPixels, buildColorTable, then getIndexForColor, since the lookup reads the table built
 * last. With dither on, each pixel's rounding error is pushed onto neighbours not yet visited, in
 * a working copy of the channels.
 */
package photo.grid.lib.filter.cpu.normal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import photo.grid.lib.filter.cpu.util.Quantizer;

/**
 * Reduces the image to numColors colours chosen by median cut, optionally with Floyd-Steinberg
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
        Quantizer quantizer = new MedianCutQuantizer();
        quantizer.setup(numColors);
        quantizer.addPixels(argb, 0, w * h);
        int[] table = quantizer.buildColorTable();
        int[] dst = new int[w * h];
        if (!dither) {
            for (int i = 0; i < dst.length; i++) {
                // Table entries carry no alpha, so the source alpha is ORed back in.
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
            // On odd rows with serpentine, the scan runs right to left and dir flips, so the error
            // always goes forward along the scan direction.
            boolean reverse = serpentine && (y & 1) == 1;
            int dir = reverse ? -1 : 1;
            for (int k = 0; k < w; k++) {
                int x = reverse ? w - 1 - k : k;
                int i = y * w + x;
                int[] v = new int[3];
                for (int c = 0; c < 3; c++) {
                    // Spread errors can push a channel outside 0..255, so it is clamped before the
                    // lookup; err is then measured from the clamped value.
                    v[c] = Math.min(Math.max(rgb[c][i], 0), 255);
                }
                int color = table[quantizer.getIndexForColor(v[0] << 16 | v[1] << 8 | v[2])];
                dst[i] = (argb[i] & 0xff000000) | color;
                for (int c = 0; c < 3; c++) {
                    int err = v[c] - ((color >> (16 - 8 * c)) & 0xff);
                    // The weights 7, 3, 5 and 1 sixteenths go to the next pixel in the row and to
                    // the three pixels below. Integer division truncates toward zero, so err 10
                    // spreads 4, 1, 3 and 0.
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
        // Targets outside the image are dropped. y is never negative here, so only x's lower bound
        // needs checking.
        if (x >= 0 && x < w && y < h) {
            channel[y * w + x] += err;
        }
    }

    /**
     * Median cut: the box of colours with the widest channel range is split at its median until
     * there are ncolors boxes; the table holds the mean colour of each box.
     */
    private static class MedianCutQuantizer implements Quantizer {
        private int ncolors;
        /**
         * The RGB of every added pixel, alpha dropped; buildColorTable reorders it in place.
         */
        private int[] colors = new int[0];
        private int[] table;

        @Override
        public void setup(int ncolors) {
            this.ncolors = ncolors;
        }

        @Override
        public void addPixels(int[] pixels, int start, int count) {
            int old = colors.length;
            // Grows by copying, so repeated addPixels calls append to the pixels already added.
            colors = Arrays.copyOf(colors, old + count);
            for (int i = 0; i < count; i++) {
                colors[old + i] = pixels[start + i] & 0xffffff;
            }
        }

        @Override
        public int[] buildColorTable() {
            // Each box is a range [from, to) of the colours array.
            List<int[]> boxes = new ArrayList<int[]>();
            boxes.add(new int[]{0, colors.length});
            // Stops at ncolors boxes, or earlier when no box has any channel spread left. For
            // example, a single-colour image ends with one box.
            while (boxes.size() < ncolors) {
                int[] widest = null;
                int widestShift = 0;
                int widestRange = 0;
                for (int[] box : boxes) {
                    // Shifts 0, 8 and 16 select blue, green and red.
                    for (int shift = 0; shift <= 16; shift += 8) {
                        int min = 255;
                        int max = 0;
                        for (int i = box[0]; i < box[1]; i++) {
                            int v = (colors[i] >> shift) & 0xff;
                            min = Math.min(min, v);
                            max = Math.max(max, v);
                        }
                        // Strictly greater keeps the first box and channel on ties, and never
                        // picks a box whose channels are all equal.
                        if (max - min > widestRange) {
                            widestRange = max - min;
                            widest = box;
                            widestShift = shift;
                        }
                    }
                }
                if (widest == null) {
                    break;
                }
                // The box's colours are sorted on the chosen channel and written back, so the
                // box's range is ordered along that channel before it is cut.
                Integer[] part = new Integer[widest[1] - widest[0]];
                for (int i = 0; i < part.length; i++) {
                    part[i] = colors[widest[0] + i];
                }
                final int shift = widestShift;
                Arrays.sort(part, new Comparator<Integer>() {
                    @Override
                    public int compare(Integer a, Integer b) {
                        return ((a >> shift) & 0xff) - ((b >> shift) & 0xff);
                    }
                });
                for (int i = 0; i < part.length; i++) {
                    colors[widest[0] + i] = part[i];
                }
                // The lower half keeps the existing box array and the upper half is appended:
                // range [0,5) splits at 2 into [0,2) and [2,5).
                int middle = widest[0] + part.length / 2;
                boxes.add(new int[]{middle, widest[1]});
                widest[1] = middle;
            }
            table = new int[boxes.size()];
            for (int b = 0; b < table.length; b++) {
                int[] box = boxes.get(b);
                long r = 0, g = 0, bl = 0;
                // n is at least 1, so the empty box of an empty image gives black instead of
                // dividing by zero.
                int n = Math.max(box[1] - box[0], 1);
                for (int i = box[0]; i < box[1]; i++) {
                    r += (colors[i] >> 16) & 0xff;
                    g += (colors[i] >> 8) & 0xff;
                    bl += colors[i] & 0xff;
                }
                // Each entry is the truncated mean of each channel; long sums guard against
                // overflow in large boxes.
                table[b] = (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (bl / n);
            }
            return table;
        }

        @Override
        public int getIndexForColor(int rgb) {
            // A linear scan for the smallest squared RGB distance, with ties keeping the lower
            // index. It runs once per pixel, so the cost grows with pixels times table size.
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
