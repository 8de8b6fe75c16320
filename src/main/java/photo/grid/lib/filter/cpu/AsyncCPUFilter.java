/*
 * Applies one CPU filter type to a bitmap, either on the calling thread through filter or on a new
 * thread through executeAsyncFilter. executeAsyncFilter hands the result to the listener through
 * the main looper. filter dispatches each type to its own art or normal filter. Every type without
 * its own case is treated as a tone curve, loaded from an asset named after the type.
 */
package photo.grid.lib.filter.cpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

import photo.grid.lib.filter.cpu.art.ClassicSketch;
import photo.grid.lib.filter.cpu.art.ColorSketch;
import photo.grid.lib.filter.cpu.art.Kraft;
import photo.grid.lib.filter.cpu.art.OldMovie;
import photo.grid.lib.filter.cpu.art.OldPhoto;
import photo.grid.lib.filter.cpu.normal.CommonCurve;
import photo.grid.lib.filter.cpu.normal.FastBlurFilter;
import photo.grid.lib.filter.cpu.normal.ShadowFilter;
import photo.grid.lib.filter.listener.OnPostFilteredListener;

public class AsyncCPUFilter {

    /**
     * Runs on the calling thread. The curve types read assets/filters/<type>.acv.
     */
    public static Bitmap filter(Context ctx, Bitmap src, CPUFilterType filterType) {
        // Null or recycled input is returned as it is, so callers may get back the same null or
        // recycled bitmap.
        if (src == null || src.isRecycled()) {
            return src;
        }
        switch (filterType) {
            // Both blur types use the Java box blur with radius 10 and canReuseInBitmap false, so
            // a copy is blurred and src is left untouched.
            case BLUR_FAST:
            case BLUR_RS:
                return FastBlurFilter.blur(src, 10, false);
            case SHADOW:
                return ShadowFilter.filter(src, Color.GRAY, 10);
            case SKETCH:
            case CLASSICSKETCH:
                return ClassicSketch.filter(ctx.getResources(), src);
            case COLORSKETCH:
                return ColorSketch.filter(ctx.getResources(), src);
            case KRAFT:
                return Kraft.filter(ctx.getResources(), src);
            case OLDPHOTO:
                return OldPhoto.filter(ctx.getResources(), src);
            case OLDMOVIE:
                return OldMovie.filter(ctx.getResources(), src);
            case NOFILTER:
                return src;
            default:
                // The asset name is the enum name lower-cased with Locale.US, so the name does not
                // change with the device locale.
                return CommonCurve.filter(ctx.getResources(), src, 1,
                        "filters/" + filterType.name().toLowerCase(Locale.US) + ".acv", null, false);
        }
    }

    /**
     * Filters on a worker thread and calls postListener once on the UI thread, with the source
     * itself if filtering fails.
     */
    public static void executeAsyncFilter(final Context ctx, final Bitmap src,
                                          final CPUFilterType filterType,
                                          final OnPostFilteredListener postListener) {
        // Created on the calling thread but bound to the main looper, so the listener runs on the
        // UI thread whichever thread called this.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                Bitmap result;
                try {
                    result = filter(ctx, src, filterType);
                } catch (Throwable t) {
                    result = src;
                }
                // Copied into a final local because result is assigned on two paths, and the
                // anonymous Runnable can only capture a final or effectively final variable.
                final Bitmap filtered = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        postListener.postFiltered(filtered);
                    }
                });
            }
        }.start();
    }
}
