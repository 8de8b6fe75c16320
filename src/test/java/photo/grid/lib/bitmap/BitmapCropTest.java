/*
 * Tests the bitmap crop helpers: bounded synchronous decoding, centre crop and flip, asset loading
 * failures, and the single and multi asynchronous crops. photo() writes a solid red PNG into the
 * cache folder and returns its file URI. waitFor polls the paused main looper until a callback
 * list is filled or about five seconds pass, then idles once more so a second callback would show.
 */
package photo.grid.lib.bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import minebex.maker.photoeditor.utils.SampleAsyncMultiBitmapCrop;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import photo.grid.lib.bitmap.multi.AsyncMultiBitmapsCrop;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapCropTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private Uri photo(String name, int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        File file = new File(context.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the red checks can compare exact colour values.
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(file);
    }

    private static void waitFor(List<?> calls) throws Exception {
        // Polls up to 500 times at 10 ms each; the trailing sleep and idle let duplicate callbacks
        // show up.
        for (int i = 0; i < 500 && calls.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cropBoundsTheLongestSideAndFailsWithNull() throws Exception {
        // A 400 by 200 photo bounded to 100 keeps its 2:1 ratio, giving a longest side of 100 and
        // a shorter side of 50.
        Bitmap crop = BitmapCrop.CropItemImage(context, photo("wide.png", 400, 200), 100);
        assertEquals(100, crop.getWidth());
        assertEquals(50, crop.getHeight());
        // The last row and the last column must still be red, so the scaled result has no blank
        // edge.
        Bitmap odd = BitmapCrop.CropItemImage(context, photo("odd.png", 800, 600), 354);
        assertEquals(Color.RED, odd.getPixel(odd.getWidth() / 2, odd.getHeight() - 1));
        assertEquals(Color.RED, odd.getPixel(odd.getWidth() - 1, odd.getHeight() / 2));
        // A missing file yields null rather than an exception.
        assertNull(BitmapCrop.CropItemImage(context, Uri.fromFile(new File("/no/such.png")), 100));
    }

    @Test
    public void centreCropAndFlipReturnNewBitmaps() {
        Bitmap src = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        // The centre crop of a 300 by 100 source comes back as a new bitmap 50 pixels wide; a null
        // source gives null.
        Bitmap centre = BitmapCrop.cropCenterScaleBitmap(src, 50, 50);
        assertNotSame(src, centre);
        assertEquals(50, centre.getWidth());
        assertNull(BitmapCrop.cropCenterScaleBitmap(null, 50, 50));
        // Flipping with false returns a new bitmap and leaves the source unrecycled.
        Bitmap flipped = BitmapUtil.FlipHorizontal(src, false);
        assertNotSame(src, flipped);
        assertTrue(!src.isRecycled());
        // Both asset loaders return null for a missing asset.
        assertNull(BitmapUtil.getImageFromAssetsFile(context.getResources(), "no/such.png"));
        assertNull(BitmapUtil.getImageFromAssetsFile(context.getResources(), "no/such.png", 2));
    }

    @Test
    public void asyncCropCallsBackOnceOnTheMainThread() throws Exception {
        final List<Bitmap> results = new ArrayList<Bitmap>();
        final List<Boolean> onMain = new ArrayList<Boolean>();
        // A missing file still produces exactly one callback, with null, delivered on the main
        // looper.
        AsyncBitmapCropExecute.asyncBitmapCrop(context, Uri.fromFile(new File("/no/such.jpg")), 100,
                new OnBitmapCropListener() {
                    @Override
                    public void onBitmapCropFinish(Bitmap bitmap) {
                        results.add(bitmap);
                        onMain.add(Looper.myLooper() == Looper.getMainLooper());
                    }
                });
        waitFor(results);
        assertEquals(Arrays.asList((Bitmap) null), results);
        assertEquals(Arrays.asList(true), onMain);
    }

    @Test
    public void multiCropGivesOneBitmapPerUriInOrder() throws Exception {
        // The three photos have different shapes and are all within the 100 bound, so each keeps
        // its size and the result order can be checked by width or height.
        List<Uri> uris = Arrays.asList(photo("a.png", 40, 20), photo("b.png", 20, 40), photo("c.png", 30, 30));
        final List<List<Bitmap>> results = new ArrayList<List<Bitmap>>();
        SampleAsyncMultiBitmapCrop.AsyncMutiBitmapCropExecute(context, uris, 100,
                new AsyncMultiBitmapsCrop.OnMultiBitmapCropListener() {
                    @Override
                    public void onMultiBitmapCropStart() {
                    }

                    @Override
                    public void onMultiBitmapCropSuccess(List<Bitmap> bitmaps) {
                        // Success must arrive on the main looper.
                        assertTrue(Looper.myLooper() == Looper.getMainLooper());
                        results.add(bitmaps);
                    }

                    @Override
                    public void onMultiBitmapCriopFaile() {
                    }
                });
        waitFor(results);
        assertEquals(1, results.size());
        List<Bitmap> bitmaps = results.get(0);
        assertEquals(3, bitmaps.size());
        assertEquals(40, bitmaps.get(0).getWidth());
        assertEquals(20, bitmaps.get(1).getWidth());
        assertNotNull(bitmaps.get(2));
        assertEquals(30, bitmaps.get(2).getHeight());
    }
}
