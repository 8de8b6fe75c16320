package photo.grid.cutoutlayout.view;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import photo.grid.lib.bitmap.BitmapUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutoutViewTest {

    /** A 100 x 100 red photo shown at twice its size in a 200 x 200 view. */
    private final Bitmap src = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
    private final Matrix shown = new Matrix();

    private CutoutView view() {
        src.eraseColor(Color.RED);
        shown.setScale(2, 2);
        CutoutView v = new CutoutView(RuntimeEnvironment.getApplication(), null);
        v.layout(0, 0, 200, 200);
        return v;
    }

    private static void touch(CutoutView v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void cutsAlongTheTracedPath() {
        CutoutView v = view();
        assertTrue(v.isDraw());
        assertFalse(v.isCutout());
        // a square from (40,40) to (120,120) in view coordinates = (20,20)-(60,60) of the photo
        touch(v, MotionEvent.ACTION_DOWN, 40, 40);
        touch(v, MotionEvent.ACTION_MOVE, 120, 40);
        touch(v, MotionEvent.ACTION_MOVE, 120, 120);
        touch(v, MotionEvent.ACTION_MOVE, 40, 120);
        touch(v, MotionEvent.ACTION_UP, 40, 120);
        assertTrue(v.isCutout());

        Bitmap out = v.drawCutoutCanvas(src, shown, 200, 200);
        assertEquals(40, out.getWidth(), 1);
        assertEquals(40, out.getHeight(), 1);
        assertEquals(Color.RED, out.getPixel(20, 20));
    }

    @Test
    public void cutsThroughTheShapeMaskAndLeavesTheRestTransparent() {
        CutoutView v = view();
        v.setMaskBitmap(BitmapUtil.getImageFromAssetsFile(RuntimeEnvironment.getApplication().getResources(), "shape/res/01.png", 1));
        v.setDraw(false);
        assertTrue(v.isCutout());
        // the circle is 60% of 200 px = 120 view px = 60 photo px across, in the middle
        Bitmap out = v.drawCutoutCanvas(src, shown, 200, 200);
        assertEquals(60, out.getWidth(), 2);
        assertEquals(60, out.getHeight(), 2);
        assertEquals(Color.RED, out.getPixel(30, 30));
        assertEquals(0, Color.alpha(out.getPixel(2, 2)));
        assertEquals(0, Color.alpha(out.getPixel(57, 2)));

        // one finger drags it 60 px right: its right part leaves the photo and is cut off
        touch(v, MotionEvent.ACTION_DOWN, 100, 100);
        touch(v, MotionEvent.ACTION_MOVE, 160, 100);
        assertEquals(50, v.drawCutoutCanvas(src, shown, 200, 200).getWidth(), 2);
    }
}
