/*
 * Builds collage templates from the app's template resources and shows each in a CollageView. The
 * view sits in a square content area as wide as the configured screen. The tests drive it with
 * synthetic touches and draw it into bitmaps. show() fills every cell with a given photo or a
 * solid colour from COLORS, so pixel checks can tell which cell drew where. Each touch goes
 * through dispatchTouchEvent and is followed by 50 ms of looper time so posted work runs. The swap
 * test instead idles a full second between down and move to make a long press.
 */
package photo.grid.lib.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import minebex.maker.photoeditor.resource.LayoutPuzzleManage;
import minebex.maker.photoeditor.resource.PuzzleRes;
import photo.grid.lib.collage.core.ImageLayout;
import photo.grid.lib.collage.core.LinePathImageLayout;
import photo.grid.lib.collage.create.DefaultLayoutBuilder;
import photo.grid.lib.collage.create.LayoutFactory;
import photo.grid.lib.collage.create.LayoutPuzzle;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageViewTest {
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
    private CollageView collageView;
    private LayoutPuzzle puzzle;
    private int size;
    private final List<Boolean> selectEvents = new ArrayList<>();

    @Before
    public void setUp() {
        // The collage is shown as a square of this size, so points such as size/4 and size/2
        // address known cells.
        size = (int) CollageConfig.getSingleton(RuntimeEnvironment.getApplication()).getScreenWidth();
    }

    /**
     * Looks up the template with this path among those for the given photo count and builds it
     * with the default builder. An unknown path fails the test, with the path as the message.
     */
    static LayoutPuzzle build(int number, String path) {
        for (PuzzleRes res : LayoutPuzzleManage.getSingletManager(RuntimeEnvironment.getApplication()).getPuzzleRess(number)) {
            if (res.getLayoutPath().equals(path)) {
                DefaultLayoutBuilder builder = new DefaultLayoutBuilder(RuntimeEnvironment.getApplication());
                new LayoutFactory().buildLayouts(res.getJsonObject(), builder);
                return builder.getResult();
            }
        }
        throw new AssertionError(path);
    }

    /** Shows a template the way the editor does: built, set on a CollageView, one photo a cell. */
    private void show(int number, String path, Bitmap... photos) {
        puzzle = build(number, path);
        // A plain activity hosts the view so it is attached and laid out.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        collageView = new CollageView(activity);
        activity.setContentView(collageView, new FrameLayout.LayoutParams(size, size));
        collageView.setLayoutPuzzle(puzzle);
        // Every selection change is recorded; the tap test expects true on select and false on
        // deselect.
        collageView.setSelectedEditListener(selectEvents::add);
        List<ImageLayout> cells = puzzle.getImageLayouts();
        for (int i = 0; i < cells.size(); i++) {
            // Cells without a given photo get 40 by 40 solid colours, cycling through the four
            // COLORS.
            Bitmap photo = i < photos.length ? photos[i] : solid(COLORS[i % COLORS.length], 40, 40);
            // The last two arguments are the cell's scale bounds; the pinch test expects zoom to
            // stop at 4.
            cells.get(i).setImageBitmap(photo, null, 1f, 4f);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static Bitmap solid(int color, int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    private void touch(int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        collageView.dispatchTouchEvent(e);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * A midpoint move is sent before the end point, so the view sees the drag arrive in two steps.
     */
    private void drag(float x0, float y0, float x1, float y1) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        touch(MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
        touch(MotionEvent.ACTION_MOVE, x1, y1);
        touch(MotionEvent.ACTION_UP, x1, y1);
    }

    /**
     * Fills and returns the cell's location rect, in the collage view's coordinates.
     */
    private static RectF rect(ImageLayout cell) {
        RectF r = new RectF();
        cell.getLocationRect(r);
        return r;
    }

    @Test
    public void everyTemplateBuildsOneCellPerPhotoAndTheCollageShowsThem() {
        // For each photo count from 1 to 15, every listed template must build exactly that many
        // cells.
        for (int k = 1; k <= 15; k++) {
            for (PuzzleRes res : LayoutPuzzleManage.getSingletManager(RuntimeEnvironment.getApplication()).getPuzzleRess(k)) {
                assertEquals(res.getLayoutPath(), k, build(k, res.getLayoutPath()).getImageLayouts().size());
            }
        }
        show(4, "templates/img_number_4/template1.json");
        assertEquals(4, puzzle.getImageLayouts().size());
        for (ImageLayout cell : puzzle.getImageLayouts()) {
            assertSame(collageView, cell.getParent());
            RectF r = rect(cell);
            // Each cell is a child of the collage view, and its view bounds match its location
            // rect to within one pixel.
            assertEquals(r.width(), cell.getWidth(), 1);
            assertEquals(r.left, cell.getLeft(), 1);
            assertTrue(cell.getmBitmap() != null);
        }
    }

    @Test
    public void tapSelectsACellAndTellsTheListenerTapAgainDeselects() {
        show(2, "templates/img_number_2/template3.json");
        ImageLayout cell = puzzle.getImageLayouts().get(1);
        RectF r = rect(cell);
        // A down and up on the second cell's centre selects it and shows the selection outline;
        // the same tap again clears the selection.
        touch(MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
        touch(MotionEvent.ACTION_UP, r.centerX(), r.centerY());
        assertSame(cell, collageView.getSelectedImageLayout());
        assertEquals(android.view.View.VISIBLE, collageView.getSelectedLayout().getVisibility());
        touch(MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
        touch(MotionEvent.ACTION_UP, r.centerX(), r.centerY());
        assertNull(collageView.getSelectedImageLayout());
        assertEquals(java.util.Arrays.asList(true, false), selectEvents);
    }

    private static Bitmap drawn(android.view.View view) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }

    @Test
    public void aRectCellIsOutlinedEvenAfterALinePathCellWas() {
        show(2, "templates/img_number_2/template2.json");
        // In this template the point at a quarter of the size lies in a line-path cell, as the
        // next assertion confirms.
        touch(MotionEvent.ACTION_DOWN, size / 4f, size / 4f);
        touch(MotionEvent.ACTION_UP, size / 4f, size / 4f);
        assertTrue(collageView.getSelectedImageLayout() instanceof LinePathImageLayout);
        // Drawing the outline once for a line-path cell sets up the case under test: a later rect
        // cell must still get its own outline.
        drawn(collageView.getSelectedLayout());

        puzzle = build(2, "templates/img_number_2/template3.json");
        // The rect template is set on the same view, so any outline state left from the line-path
        // cell carries over.
        collageView.setLayoutPuzzle(puzzle);
        RectF r = rect(puzzle.getImageLayouts().get(1));
        touch(MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
        touch(MotionEvent.ACTION_UP, r.centerX(), r.centerY());
        assertSame(puzzle.getImageLayouts().get(1), collageView.getSelectedImageLayout());
        Bitmap outline = drawn(collageView.getSelectedLayout());
        // One pixel in from the left edge has the outline colour while the centre is transparent,
        // so the rect is stroked, not filled.
        assertEquals(Color.parseColor("#4285F4"), outline.getPixel(1, outline.getHeight() / 2));
        assertEquals(0, outline.getPixel(outline.getWidth() / 2, outline.getHeight() / 2));
    }

    @Test
    public void draggingABorderResizesBothNeighboursDownToTheMinSize() {
        show(2, "templates/img_number_2/template3.json");
        ImageLayout a = puzzle.getImageLayouts().get(0), b = puzzle.getImageLayouts().get(1);
        // A non-empty list of vertical controls means the cells sit side by side, so the border is
        // the first cell's right edge; otherwise it is its bottom edge.
        boolean vertical = !puzzle.getVerControls().isEmpty();
        RectF ra = rect(a);
        float border = vertical ? ra.right : ra.bottom, mid = vertical ? ra.centerY() : ra.centerX();
        float total = vertical ? ra.width() + rect(b).width() : ra.height() + rect(b).height();
        if (vertical) {
            drag(border, mid, border + 20, mid);
        } else {
            drag(mid, border, mid, border + 20);
        }
        float wa = vertical ? rect(a).width() : rect(a).height();
        float wb = vertical ? rect(b).width() : rect(b).height();
        // Moving the border 20 pixels grows the first cell by 20 and shrinks the second by the
        // same amount, so their sum is unchanged.
        assertEquals(vertical ? ra.width() + 20 : ra.height() + 20, wa, 1);
        assertEquals(total, wa + wb, 0.01);
        // The next drag starts from the border's new position.
        border += 20;
        if (vertical) {
            // A 1000-pixel drag overshoots, so the second cell must stop at the layout minimum
            // size, both in its rect and in its view size.
            drag(border, mid, border + 1000, mid);
        } else {
            drag(mid, border, mid, border + 1000);
        }
        float min = CollageConfig.getSingleton(null).getLayoutMinSize();
        assertEquals(min, vertical ? rect(b).width() : rect(b).height(), 0.01);
        assertEquals(min, vertical ? b.getWidth() : b.getHeight(), 1);
    }

    @Test
    public void draggingATiltLineReshapesTheLinePathCells() {
        // The second photo is tall, 40 by 400, so checking its bitmap rect after the cell grows
        // tests that the photo still covers the cell.
        show(2, "templates/img_number_2/template2.json", solid(Color.RED, 40, 40), solid(Color.GREEN, 40, 400));
        LinePathImageLayout a = (LinePathImageLayout) puzzle.getImageLayouts().get(0);
        LinePathImageLayout b = (LinePathImageLayout) puzzle.getImageLayouts().get(1);
        // Vertex 0 of the first cell and vertex 3 of the second are both expected to follow the
        // dragged line by the same amount.
        float x = a.getOriVertexPointList().get(0).x;
        float half = size / 2f;
        // Grabbing the centre and moving 20 pixels left shifts the shared line, so the second cell
        // then contains a point 15 pixels left of centre.
        drag(half, half, half - 20, half);
        assertEquals(x - 20, a.getOriVertexPointList().get(0).x, 0.5);
        assertEquals(x - 20, b.getOriVertexPointList().get(3).x, 0.5);
        assertTrue(b.contains(half - 15, half));
        // the photo still covers the grown cell
        assertTrue(b.getBitmapRect().left <= x - 20);
        drag(half - 20, half, size, half);
        // the line's ends stop at its border_max of 800 units
        assertEquals(size * 0.8f, b.getOriVertexPointList().get(2).x, 1);
    }

    @Test
    public void aPhotoLongPressedAndDroppedOnAnotherCellSwaps() {
        show(2, "templates/img_number_2/template3.json");
        ImageLayout a = puzzle.getImageLayouts().get(0), b = puzzle.getImageLayouts().get(1);
        // The swap should exchange the two bitmaps and carry the first cell's source URI over to
        // the second.
        Bitmap pa = a.getmBitmap(), pb = b.getmBitmap();
        a.setOriImageUri(android.net.Uri.parse("file:///a.jpg"));
        RectF ra = rect(a), rb = rect(b);
        touch(MotionEvent.ACTION_DOWN, ra.centerX(), ra.centerY());
        // Holding the touch for a full second makes it a long press, which starts dragging the
        // photo.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(MotionEvent.ACTION_MOVE, (ra.centerX() + rb.centerX()) / 2, (ra.centerY() + rb.centerY()) / 2);
        touch(MotionEvent.ACTION_MOVE, rb.centerX(), rb.centerY());
        // While the drag is over the second cell, that cell is marked with isAvoid.
        assertTrue(b.isAvoid());
        touch(MotionEvent.ACTION_UP, rb.centerX(), rb.centerY());
        assertSame(pb, a.getmBitmap());
        assertSame(pa, b.getmBitmap());
        assertEquals("file:///a.jpg", String.valueOf(b.getOriImageUri()));
        // After the drop, the collage holds one child per cell plus five more views.
        assertEquals(puzzle.getImageLayouts().size() + 5, collageView.getChildCount());
    }

    @Test
    public void panAndPinchMoveAndZoomThePhotoWithinItsScales() {
        show(2, "templates/img_number_2/template3.json", solid(Color.RED, 400, 40));
        ImageLayout a = puzzle.getImageLayouts().get(0);
        RectF r = rect(a);
        // MTRANS_X is the photo's horizontal translation, and a 40-pixel drag should add 40 to it.
        float tx = values(a)[Matrix.MTRANS_X];
        drag(r.centerX(), r.centerY(), r.centerX() + 40, r.centerY());
        assertEquals(tx + 40, values(a)[Matrix.MTRANS_X], 1);

        // Two pointers with ids 0 and 1 go down 5 pixels either side of centre, then spread to 20
        // and to 400. The final spread is large enough that the result is held by the upper scale
        // limit of 4 set in show().
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        float cx = r.centerX(), cy = r.centerY();
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, cx - 5, cy);
        // The second pointer's down action carries pointer index 1 in its index bits.
        for (float[] step : new float[][]{{MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 5},
                {MotionEvent.ACTION_MOVE, 20}, {MotionEvent.ACTION_MOVE, 400}}) {
            MotionEvent.PointerCoords p0 = new MotionEvent.PointerCoords(), p1 = new MotionEvent.PointerCoords();
            p0.x = cx - step[1];
            p1.x = cx + step[1];
            p0.y = p1.y = cy;
            // These events are dispatched without idling, and all share the same time t.
            collageView.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) step[0], 2, props,
                    new MotionEvent.PointerCoords[]{p0, p1}, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        assertEquals(4f, a.getScale(), 0.01);
    }

    /**
     * Reads the nine values of the cell's image matrix.
     */
    private static float[] values(ImageLayout cell) {
        float[] v = new float[9];
        cell.getImageViewMatrix().getValues(v);
        return v;
    }

    @Test
    public void scalingToXAndYRescalesCellsAndBorders() {
        show(4, "templates/img_number_4/template1.json");
        RectF before = rect(puzzle.getImageLayouts().get(3));
        RectF control = new RectF();
        puzzle.getHorControls().get(0).getLocationRect(control);
        // Halving x and doubling y must map every cell rect exactly, and must move the horizontal
        // control's centre by the same y factor.
        collageView.scalingToX(0.5f);
        collageView.scalingToY(2f);
        RectF after = rect(puzzle.getImageLayouts().get(3));
        assertEquals(new RectF(before.left / 2, before.top * 2, before.right / 2, before.bottom * 2), after);
        RectF moved = new RectF();
        puzzle.getHorControls().get(0).getLocationRect(moved);
        assertEquals(control.centerY() * 2, moved.centerY(), 0.01);
    }

    @Test
    public void theCellsDrawIntoAResultBitmap() {
        show(4, "templates/img_number_4/template1.json");
        // A padding of 4 leaves a gap at each cell's corner, which is checked below as
        // transparent.
        collageView.setPaddingLayout(4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // The collage is drawn at twice the view size, so cell coordinates are doubled when
        // sampling.
        Bitmap out = Bitmap.createBitmap(size * 2, size * 2, Bitmap.Config.ARGB_8888);
        collageView.drawInBitmap(new Canvas(out), size * 2, size * 2);
        for (int i = 0; i < 4; i++) {
            RectF r = rect(puzzle.getImageLayouts().get(i));
            assertEquals(COLORS[i], out.getPixel((int) r.centerX() * 2, (int) r.centerY() * 2));
            // Two pixels inside the doubled top-left corner fall in the padding, which must stay
            // transparent.
            assertEquals(0, out.getPixel((int) r.left * 2 + 2, (int) r.top * 2 + 2));
        }
    }

    @Test
    public void aShapeCellShowsAndTakesTouchesOnlyInsideItsPath() {
        // The single cell in this template is shaped: its centre lies inside the path and the
        // point 3,3 does not. Drawing must leave that corner transparent.
        show(1, "templates/img_number_1/template2.json");
        ImageLayout cell = puzzle.getImageLayouts().get(0);
        assertTrue(cell.contains(size / 2f, size / 2f));
        assertFalse(cell.contains(3, 3));
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        collageView.drawInBitmap(new Canvas(out), size, size);
        assertEquals(COLORS[0], out.getPixel(size / 2, size / 2));
        assertEquals(0, out.getPixel(3, 3));
    }
}
