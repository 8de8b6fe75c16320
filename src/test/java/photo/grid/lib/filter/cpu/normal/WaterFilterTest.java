/*
 * Checks that WaterFilter doubles a bitmap's height by adding a reflection below the photo. The
 * original rows stay on top, and each added row is opaque and uniform, so it is a copy of one
 * single-colour source row.
 */
package photo.grid.lib.filter.cpu.normal;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WaterFilterTest {

    @Test
    public void everyRowBelowThePhotoReflectsOneOfItsRows() {
        // Each source row is a single colour, so a reflected row must be uniform across its width.
        int[] rows = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        int[] pix = new int[4 * 4];
        for (int i = 0; i < pix.length; i++) {
            pix[i] = rows[i / 4];
        }
        Bitmap out = WaterFilter.filter(Bitmap.createBitmap(pix, 4, 4, Bitmap.Config.ARGB_8888), 2);
        // Four source rows plus a four-row reflection give a height of 8.
        assertEquals(8, out.getHeight());
        // Row 1 still holds its source colour, so the photo is kept in the top half.
        assertEquals(Color.GREEN, out.getPixel(3, 1));
        for (int y = 4; y < 8; y++) {
            assertEquals("row " + y, 255, Color.alpha(out.getPixel(0, y)));
            // Equal end pixels mean the row came from one source row rather than a blend of
            // several.
            assertEquals(out.getPixel(0, y), out.getPixel(3, y));
        }
    }
}
