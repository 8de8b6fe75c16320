/*
 * Tests the scrapbook view with one photo item and one sticker on a solid background. Two-finger
 * gestures on its surface view transform the photo, and bitmaps from getResultBitmap at two sizes
 * show how rounding, border, shadow and background settings are applied. setUp adds the items
 * before the view is measured and laid out, and the listener logs each callback by name so a test
 * can check which ones fired.
 */
package photo.grid.scrapbook.widget;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import photo.grid.lib.sticker.core.Sticker;
import photo.grid.scrapbook.view.ScrapSticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScrapViewTest {

    private ScrapView view;
    private final List<String> calls = new ArrayList<String>();

    private static Bitmap solid(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /**
     * EXACTLY specs force the measured size, and layout then places the view at that size.
     */
    private void size(int w, int h) {
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
    }

    /** A 200 x 200 page on blue, a red 100 x 100 photo at (50,100) and a green sticker at (150,150). */
    @Before
    public void setUp() {
        view = new ScrapView(RuntimeEnvironment.getApplication(), null);
        view.setOnDoubleClickListener(new ScrapView.OnDoubleClickListener() {
            public void doubleClick() { calls.add("double"); }
            public void hideClick() { calls.add("hide"); }
            public void editText() { calls.add("edit"); }
            public void refreshBar(Sticker s) { calls.add(s instanceof ScrapSticker ? "bar photo" : "bar sticker"); }
        });
        view.setBgBitmap(solid(10, 10, Color.BLUE));
        // placed before the view has a size, as the activity does in onCreate
        view.addScrapItem(solid(100, 100, Color.RED), 0.25f, 0.5f, 0, 1, 0);
        view.addSticker(solid(50, 50, Color.GREEN), 150, 150);
        // At 200x200, the fractions 0.25 and 0.5 given to addScrapItem put the photo's centre at
        // (50,100), so it spans 0..100 across and 50..150 down.
        size(200, 200);
        // The shadow starts off so pixels next to the photo read plain colours until a test turns
        // it on.
        view.showScrapStickerShadow(false);
    }

    private void touch(int action, float... xy) {
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < props.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Events go to the surface view, which holds the stickers and handles the gestures.
        view.getSurfaceView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, props.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private float[] centre(Sticker s) {
        float[] c = {s.getWidth() / 2f, s.getHeight() / 2f};
        s.getTransform().mapPoints(c);
        return c;
    }

    @Test
    public void twoFingersScaleAndRotateAnItem() {
        // The photo was added first, so it is at index 0.
        Sticker photo = view.getSurfaceView().getStickers().get(0);
        // The press lands on the photo's centre, and the move drags it by (+20,+10) to (70,110).
        touch(MotionEvent.ACTION_DOWN, 50, 100);
        touch(MotionEvent.ACTION_MOVE, 70, 110);
        // a second finger, then the two fingers twice as far apart and turned a quarter
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 70, 110, 90, 110);
        // The second finger came down 20 to the right of the first; moving it to 40 below the
        // first doubles the spread and turns it from +x to +y, a quarter turn.
        touch(MotionEvent.ACTION_MOVE, 70, 110, 70, 150);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 70, 110, 70, 150);
        touch(MotionEvent.ACTION_UP, 70, 110);
        float[] v = new float[9];
        photo.getTransform().getValues(v);
        assertEquals(0, v[0], 0.01);                          // cos 90
        assertEquals(2, v[3], 0.01);                          // 2 x sin 90

        // The scale and turn leave the centre at x 70, where the drag put it.
        assertEquals(70, centre(photo)[0], 0.5);
        // Only refreshBar fired, once, for the photo; there was no double click or edit request.
        assertEquals("[bar photo]", calls.toString());
    }

    @Test
    public void cornersShadowBorderAndBackgroundApplyToEveryPhotoAtAnySize() {
        // At 400x400 the page scales by two, so the photo centre (50,100) becomes (100,200) and
        // the photo spans x 0..200. At that height, x=4 lies in the frame along the photo's left
        // edge.
        Bitmap big = view.getResultBitmap(400, 400);
        assertEquals(Color.RED, big.getPixel(100, 200));
        assertEquals(Color.WHITE, big.getPixel(4, 200));                  // the white frame
        assertEquals(Color.GREEN, big.getPixel(300, 300));
        // Rounding is read back unchanged as progress.
        view.setScrapStickerRound(100);
        assertEquals(100, view.getProgress());
        // Full rounding cuts the photo's top-left corner: (2,52) sits just inside its left and top
        // edges at 0 and 50 and now shows the blue background.
        assertEquals(Color.BLUE, view.getResultBitmap(200, 200).getPixel(2, 52));

        view.setScrapStickerRound(0);
        view.setBorderColor(Color.BLACK);
        // (2,100) is on the photo's left edge, so with the border on it takes the border colour;
        // with the border off the photo's own red shows there.
        assertEquals(Color.BLACK, view.getResultBitmap(200, 200).getPixel(2, 100));
        view.setAddBorder(false);
        assertEquals(Color.RED, view.getResultBitmap(200, 200).getPixel(2, 100));

        // (103,153) is just past the photo's bottom-right corner (100,150), so it shows plain
        // background until the shadow is on.
        assertEquals(Color.BLUE, view.getResultBitmap(200, 200).getPixel(103, 153));
        view.showScrapStickerShadow(true);
        assertNotEquals(Color.BLUE, view.getResultBitmap(200, 200).getPixel(103, 153));

        // The background can be replaced after setup; (150,20) lies clear of both items.
        view.setBgBitmap(solid(10, 10, Color.CYAN));
        assertEquals(Color.CYAN, view.getResultBitmap(200, 200).getPixel(150, 20));
    }

}
