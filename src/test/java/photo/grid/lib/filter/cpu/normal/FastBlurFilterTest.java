package photo.grid.lib.filter.cpu.normal;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FastBlurFilterTest {

    @Test
    public void blurSoftensAHardEdge() {
        // Left half black, right half white.
        int[] pix = new int[64 * 64];
        for (int i = 0; i < pix.length; i++) {
            pix[i] = i % 64 < 32 ? Color.BLACK : Color.WHITE;
        }
        Bitmap src = Bitmap.createBitmap(pix, 64, 64, Bitmap.Config.ARGB_8888);
        Bitmap out = FastBlurFilter.blur(src, 10, true);
        assertEquals(64, out.getWidth());
        int edge = Color.red(out.getPixel(31, 32));
        assertTrue(edge > 60 && edge < 195);
        assertTrue(Color.red(out.getPixel(25, 32)) < Color.red(out.getPixel(28, 32)));
        assertEquals(Color.BLACK, out.getPixel(0, 32));
        assertEquals(Color.WHITE, out.getPixel(63, 0));
        assertEquals(Color.BLACK, src.getPixel(31, 32));

        assertNull(FastBlurFilter.blur(null, 18, true));
    }
}
