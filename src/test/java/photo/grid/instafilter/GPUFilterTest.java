/*
 * Runs every filter the manager offers through GPUFilter.asyncFilterForType on a 32 by 32
 * gradient. It checks how many callbacks arrive, on which thread, and what result they carry.
 * Filtering finishes off the main thread and is delivered on the main looper. filterAsync
 * therefore alternates short real sleeps with idling the paused looper until a result appears,
 * then waits once more to catch a duplicate. gradient() and difference() are public so the
 * resource test can reuse them.
 */
package photo.grid.instafilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import minebex.maker.photoeditor.resource.FilterArtManager;
import photo.grid.instafilter.resource.GPUFilterRes;
import photo.grid.lib.filter.gpu.GPUFilterType;
import photo.grid.lib.filter.listener.OnPostFilteredListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GPUFilterTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Red rises with x and green with y, each from 0 to 248, while blue falls from 255 to 7 as x+y
     * grows, so a colour shift from any filter shows. For example, x=1 and y=2 give red 8, green
     * 16 and blue 243.
     */
    public static Bitmap gradient() {
        int[] pix = new int[32 * 32];
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 32; x++) {
                pix[y * 32 + x] = 0xff000000 | (x * 8) << 16 | (y * 8) << 8 | (255 - x * 4 - y * 4);
            }
        }
        return Bitmap.createBitmap(pix, 32, 32, Bitmap.Config.ARGB_8888);
    }

    /** Mean absolute difference per channel. */
    public static double difference(Bitmap a, Bitmap b) {
        // Exactly 32 by 32 pixels are read, so both bitmaps must be at least that size.
        int[] pa = new int[32 * 32];
        int[] pb = new int[32 * 32];
        a.getPixels(pa, 0, 32, 0, 0, 32, 32);
        b.getPixels(pb, 0, 32, 0, 0, 32, 32);
        long sum = 0;
        for (int i = 0; i < pa.length; i++) {
            // Shifts of 0, 8 and 16 pick blue, green and red; alpha is skipped.
            for (int s = 0; s < 24; s += 8) {
                sum += Math.abs(((pa[i] >> s) & 0xff) - ((pb[i] >> s) & 0xff));
            }
        }
        // Dividing by three channels per pixel gives a mean on the 0 to 255 scale. The tests treat
        // a mean above 8 as a visible change.
        return sum / (3.0 * pa.length);
    }

    private List<Bitmap> filterAsync(Bitmap src, GPUFilterType type) throws InterruptedException {
        final List<Bitmap> results = new ArrayList<Bitmap>();
        GPUFilter.asyncFilterForType(ctx, src, type, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap result) {
                // Fails inside the callback if delivery is not on the main looper.
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                results.add(result);
            }
        });
        // Polls up to 400 times at 10 ms each, about four seconds, idling the looper so that
        // posted callbacks run.
        for (int i = 0; i < 400 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A last pause and idle gives a duplicate callback the chance to arrive, so the size
        // checks would catch it.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        return results;
    }

    @Test
    public void everyOfferedFilterChangesThePhotoItsOwnWay() throws Exception {
        FilterArtManager manager = FilterArtManager.getSingletManager(ctx);
        // The manager is expected to offer 19 filters, and the distinct-look check at the end
        // relies on the same count.
        assertEquals(19, manager.getCount());
        Bitmap src = gradient();
        Set<Integer> looks = new HashSet<Integer>();
        for (int i = 0; i < manager.getCount(); i++) {
            GPUFilterType type = ((GPUFilterRes) manager.getRes(i)).getFilterType();
            List<Bitmap> results = filterAsync(src, type);
            assertEquals(type.name(), 1, results.size());
            Bitmap result = results.get(0);
            // NOFILTER must return the very same bitmap; every other filter must differ from the
            // source by more than 8 on average.
            if (type == GPUFilterType.NOFILTER) {
                assertSame(src, result);
            } else {
                assertTrue(type.name(), difference(src, result) > 8);
            }
            // Combines two sample pixels into a single key. 19 distinct keys mean no two filters
            // produced the same result at those points.
            looks.add(result.getPixel(8, 8) * 31 + result.getPixel(24, 24));
        }
        assertEquals(19, looks.size());
    }

    @Test
    public void aFailedCropStillGetsOneCallback() throws Exception {
        // A null source still gives exactly one callback, and its result is null.
        List<Bitmap> results = filterAsync(null, GPUFilterType.TONE_WARM);
        assertEquals(1, results.size());
        assertNull(results.get(0));

        Bitmap recycled = gradient();
        recycled.recycle();
        // A recycled source must also give exactly one callback, whatever that callback carries.
        assertEquals(1, filterAsync(recycled, GPUFilterType.TONE_BLUE).size());
    }
}
