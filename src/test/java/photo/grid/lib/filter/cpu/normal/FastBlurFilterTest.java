/*
 * Checks FastBlurFilter on a bitmap that is half black and half white after BitmapCrop has
 * centre-cropped and upscaled it. The blur must soften the hard edge while leaving pixels beyond
 * its radius untouched. A null source must pass through crop and blur as null.
 */
package photo.grid.lib.filter.cpu.normal;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import photo.grid.lib.bitmap.BitmapCrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FastBlurFilterTest {

    @Test
    public void blurredBackgroundSoftensAHardEdge() {
        // Left half black, right half white, cropped and blurred as the collage adapters do.
        int[] pix = new int[64 * 64];
        for (int i = 0; i < pix.length; i++) {
            // Columns 0 to 31 are black and 32 to 63 are white.
            pix[i] = i % 64 < 32 ? Color.BLACK : Color.WHITE;
        }
        Bitmap src = Bitmap.createBitmap(pix, 64, 64, Bitmap.Config.ARGB_8888);
        // Scaling 64 to 256 is a factor of 4, so the black-white edge lands at x=128 before the
        // radius-10 blur.
        Bitmap out = FastBlurFilter.blur(BitmapCrop.cropCenterScaleBitmap(src, 256, 256), 10, true);
        assertEquals(256, out.getWidth());
        int edge = Color.red(out.getPixel(127, 128));
        // The pixel beside the edge must be a mid grey, neither black nor white.
        assertTrue(edge > 60 && edge < 195);
        // Brightness rises on the approach to the edge from the black side.
        assertTrue(Color.red(out.getPixel(118, 128)) < Color.red(out.getPixel(124, 128)));
        // Pixels further from the edge than the blur radius keep their pure colours.
        assertEquals(Color.BLACK, out.getPixel(0, 128));
        assertEquals(Color.WHITE, out.getPixel(255, 0));
        // The source bitmap still holds its original colour at this pixel.
        assertEquals(Color.BLACK, src.getPixel(31, 32));

        // A null bitmap gives a null result from the crop, and blur passes that null through.
        assertNull(FastBlurFilter.blur(BitmapCrop.cropCenterScaleBitmap(null, 300, 300), 18, true));
    }
}
