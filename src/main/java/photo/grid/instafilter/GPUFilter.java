package photo.grid.instafilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

import photo.grid.lib.filter.cpu.normal.CommonCurve;
import photo.grid.lib.filter.gpu.GPUFilterType;
import photo.grid.lib.filter.listener.OnPostFilteredListener;

/**
 * The filters of the filter bar. The tone types are curves read from assets/filters/<type>.acv
 * and computed on the CPU; NOFILTER and every other type give the source back.
 */
public class GPUFilter {

    /**
     * Runs on the calling thread. Returns null for a null or recycled source; src itself is
     * never changed or recycled.
     */
    public static Bitmap filterForType(Context ctx, Bitmap srcBitmap, GPUFilterType filterType) {
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            return null;
        }
        switch (filterType) {
            case TONE_YOUNG: case TONE_WARM: case TONE_NATURAL: case TONE_ROMANCE:
            case TONE_PURE: case TONE_TIME: case TONE_MORNING: case TONE_ONCE:
            case TONE_CUPCAKE: case TONE_FROYO: case TONE_ECLAIR: case TONE_APPLE:
            case TONE_CHERRY: case TONE_COCONUT: case TONE_PINK: case TONE_YELLOW:
            case TONE_HULK: case TONE_BLUE:
                return CommonCurve.filter(ctx.getResources(), srcBitmap, 1,
                        "filters/" + filterType.name().toLowerCase(Locale.US) + ".acv", null, false);
            default:
                return srcBitmap;
        }
    }

    /**
     * Filters on a worker thread and calls postListener once on the UI thread, with the source
     * itself if filtering fails.
     */
    public static void asyncFilterForType(final Context ctx, final Bitmap srcBitmap,
                                          final GPUFilterType filterType,
                                          final OnPostFilteredListener postListener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                Bitmap result;
                try {
                    result = filterForType(ctx, srcBitmap, filterType);
                } catch (Throwable t) {
                    result = srcBitmap;
                }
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
