/*
 * Feeds synthetic touch streams into the sticker canvas and checks hit-test selection, one-finger
 * drags, two-finger scaling, rotation by the corner handle, double-tap and edit-handle callbacks,
 * and the final drawing. Each sticker is a 40x40 solid-colour bitmap placed by translation alone.
 * The callback logs every event as one string naming the sticker by its top-left pixel in hex, or
 * "text" or "none", so a whole event order can be asserted in one comparison. A shared clock moves
 * each event 50 ms later than the one before.
 */
package photo.grid.lib.sticker.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import photo.grid.lib.instatextview.text.TextDrawer;
import photo.grid.lib.instatextview.text.sticker.core.TextSticker;
import photo.grid.lib.sticker.core.Sticker;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerCanvasViewTest {

    private StickerCanvasView canvas;
    private final List<String> calls = new ArrayList<String>();
    /**
     * Event time in ms for the synthetic events; it starts at 1000 and each touch() call adds 50.
     */
    private long time = 1000;

    @Before
    public void setUp() {
        canvas = new StickerCanvasView(RuntimeEnvironment.getApplication());
        // Laying the view out at 320x320 gives it a size without a parent, so touches and drawing
        // have an area to work in.
        canvas.layout(0, 0, 320, 320);
        canvas.setStickerCallBack(new StickerCanvasView.StickerCallBack() {
            public void onStickerSelected(Sticker s) {
                calls.add("selected " + name(s));
            }

            public void onDoubleClick(Sticker s) {
                calls.add("double " + name(s));
            }

            public void onEditText(TextSticker s) {
                calls.add("edit " + name(s));
            }
        });
    }

    private static String name(Sticker s) {
        // For example, a red sticker logs "ffff0000", because Color.RED is 0xFFFF0000.
        return s == null ? "none" : s instanceof TextSticker ? "text" : Integer.toHexString(s.getBitmap().getPixel(0, 0));
    }

    private Sticker sticker(int color, float x, float y) {
        Sticker s = new Sticker(320);
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        s.setBitmap(b);
        // The translation puts the sticker's local (0,0) at (x,y), so a sticker placed at (20,20)
        // covers 20..60 on both axes.
        s.getTransform().setTranslate(x, y);
        canvas.addSticker(s);
        return s;
    }

    /**
     * Builds one MotionEvent from flat x,y pairs, with one pointer per pair and ids 0, 1 and so
     * on. It returns whether the canvas consumed the event.
     */
    private boolean touch(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        time += 50;
        return canvas.onTouchEvent(MotionEvent.obtain(0, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * Maps a point from the sticker's own bitmap coordinates to canvas coordinates through its
     * current matrix.
     */
    private float[] map(Sticker s, float x, float y) {
        float[] p = {x, y};
        s.getTransform().mapPoints(p);
        return p;
    }

    @Test
    public void stickersAreSelectedMovedScaledRotatedAndDrawn() {
        Sticker red = sticker(Color.RED, 20, 20);
        Sticker blue = sticker(Color.BLUE, 200, 200);
        // The sticker added last starts out selected.
        assertSame(blue, canvas.getSelectedSticker());

        // tap and drag the red one by (+60, +40)
        assertTrue(touch(MotionEvent.ACTION_DOWN, 30, 30));
        // (30,30) lies inside red (20..60) and outside blue (200..240), so the press selects red.
        assertSame(red, canvas.getSelectedSticker());
        touch(MotionEvent.ACTION_MOVE, 90, 70);
        touch(MotionEvent.ACTION_UP, 90, 70);
        // The drag of (+60,+40) moves the origin from (20,20) to (80,60).
        float[] p = map(red, 0, 0);
        assertEquals(80, p[0], 0.01);
        assertEquals(60, p[1], 0.01);

        // two fingers spread to twice their distance around the sticker's centre
        touch(MotionEvent.ACTION_DOWN, 90, 70);
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 90, 70, 110, 90);
        touch(MotionEvent.ACTION_MOVE, 80, 60, 120, 100);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 80, 60, 120, 100);
        touch(MotionEvent.ACTION_UP, 80, 60);
        p = map(red, 40, 40);
        // After scaling, the 40-pixel width covers 80 canvas units, and local (20,20) still maps
        // to x=100, so the centre did not move.
        assertEquals(80, p[0] - map(red, 0, 0)[0], 0.01);
        assertEquals(100, map(red, 20, 20)[0], 0.01);

        // the corner handle turns it a quarter round its centre (100,80)
        float[] corner = map(red, 40, 40);
        touch(MotionEvent.ACTION_DOWN, corner[0], corner[1]);
        touch(MotionEvent.ACTION_MOVE, 100 - (corner[1] - 80), 80 + (corner[0] - 100));
        touch(MotionEvent.ACTION_UP, 100 - (corner[1] - 80), 80 + (corner[0] - 100));
        // The local top-right corner (40,0) was at (140,40); the quarter turn about (100,80)
        // carries it to (140,120).
        p = map(red, 40, 0);
        assertEquals(140, p[0], 0.01);
        assertEquals(120, p[1], 0.01);

        Bitmap out = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        // The turned 80x80 square still covers 60..140 by 40..120, so both (100,80) and (65,45)
        // are red. Blue is unmoved at (220,220), and red's first spot at (20,20) is now empty.
        canvas.drawStickers(new Canvas(out));
        assertEquals(Color.RED, out.getPixel(100, 80));
        assertEquals(Color.RED, out.getPixel(65, 45));
        assertEquals(Color.BLUE, out.getPixel(220, 220));
        assertEquals(0, out.getPixel(20, 20));
        // Each of the three gestures that began on red logged one selection.
        assertEquals("[selected ffff0000, selected ffff0000, selected ffff0000]", calls.toString());
        // Selecting and moving red did not reorder the list; blue is still second.
        assertSame(blue, canvas.getStickers().get(1));
    }

    @Test
    public void hitTestingPicksTheTopStickerUnderTheFingerAndLetsMissesThrough() {
        // Before any rotation, low covers 0..40 and top covers 20..60 on both axes.
        Sticker low = sticker(Color.RED, 0, 0);
        Sticker top = sticker(Color.BLUE, 20, 20);
        // Turning top 45 degrees about its centre (40,40) makes a diamond with a half-diagonal of
        // about 28.3. The point (30,30) lies 20 away in x+y distance, so it is inside; (22,22)
        // lies 36 away, so it is outside and falls through to low.
        top.getTransform().postRotate(45, 40, 40);
        touch(MotionEvent.ACTION_DOWN, 30, 30);
        touch(MotionEvent.ACTION_UP, 30, 30);
        assertSame(top, canvas.getSelectedSticker());
        // inside the unrotated square but outside the turned one: the sticker below gets it
        touch(MotionEvent.ACTION_DOWN, 22, 22);
        touch(MotionEvent.ACTION_UP, 22, 22);
        assertSame(low, canvas.getSelectedSticker());
        // empty space clears the selection and is not taken
        assertFalse(touch(MotionEvent.ACTION_DOWN, 300, 300));
        // A press on empty space returns false, so the event can reach what lies below. The
        // callback receives null, which is logged as "none".
        assertNull(canvas.getSelectedSticker());
        // substring(9) strips the 9-character prefix "selected ".
        assertEquals("none", calls.get(calls.size() - 1).substring(9));

        // With setTouchResult(false), even a press on a sticker returns false and leaves nothing
        // selected.
        canvas.setTouchResult(false);
        assertFalse(touch(MotionEvent.ACTION_DOWN, 30, 30));
        assertNull(canvas.getSelectedSticker());
    }

    @Test
    public void doubleTapAndEditHandleAskTheHostToEdit() {
        sticker(Color.RED, 0, 0);
        TextSticker text = new TextSticker(new TextDrawer(canvas.getContext(), "Hi"), 320);
        text.getTransform().setTranslate(150, 150);
        canvas.addSticker(text);
        // Two taps on red, 50 ms apart: the first logs a selection, and the second logs another
        // selection followed by a double click.
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_UP, 10, 10);
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_UP, 10, 10);
        // The same two taps on the text sticker log two selections and then an edit request
        // instead of a double click.
        touch(MotionEvent.ACTION_DOWN, 160, 160);
        touch(MotionEvent.ACTION_UP, 160, 160);
        touch(MotionEvent.ACTION_DOWN, 160, 160);
        touch(MotionEvent.ACTION_UP, 160, 160);
        // edit handle on the text sticker's top-left corner
        touch(MotionEvent.ACTION_DOWN, 150, 150);
        // The press on the text sticker's top-left corner (150,150) adds the second edit request.
        assertEquals("[selected ffff0000, selected ffff0000, double ffff0000, selected text, selected text, edit text, edit text]",
                calls.toString());
    }
}
