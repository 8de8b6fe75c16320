package photo.grid.lib.filter.cpu.normal;

import android.graphics.Bitmap;

/**
 * Box blur in Java, run twice over rows and columns.
 */
public class FastBlurFilter {

    /**
     * Returns null for a null or recycled source. With canReuseInBitmap a mutable source is
     * blurred in place and returned; otherwise a blurred copy is returned.
     */
    public static Bitmap blur(Bitmap src, int radius, boolean canReuseInBitmap) {
        if (src == null || src.isRecycled()) {
            return null;
        }
        Bitmap dst = canReuseInBitmap && src.isMutable() ? src : src.copy(Bitmap.Config.ARGB_8888, true);
        if (dst == null || radius < 1) {
            return dst;
        }
        int w = dst.getWidth();
        int h = dst.getHeight();
        int[] pix = new int[w * h];
        int[] tmp = new int[w * h];
        dst.getPixels(pix, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            // Each call blurs the rows and writes them as columns, so two calls cover both axes.
            blurRows(pix, tmp, w, h, radius);
            blurRows(tmp, pix, h, w, radius);
        }
        dst.setPixels(pix, 0, w, 0, 0, w, h);
        return dst;
    }

    private static void blurRows(int[] in, int[] out, int w, int h, int r) {
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            for (int i = -r; i <= r; i++) {
                int c = in[row + Math.min(Math.max(i, 0), w - 1)];
                sa += c >>> 24;
                sr += (c >> 16) & 0xff;
                sg += (c >> 8) & 0xff;
                sb += c & 0xff;
            }
            for (int x = 0; x < w; x++) {
                out[x * h + y] = (sa / div) << 24 | (sr / div) << 16 | (sg / div) << 8 | (sb / div);
                int add = in[row + Math.min(x + r + 1, w - 1)];
                int sub = in[row + Math.max(x - r, 0)];
                sa += (add >>> 24) - (sub >>> 24);
                sr += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
                sg += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
                sb += (add & 0xff) - (sub & 0xff);
            }
        }
    }
}
