/*
 * Exercises the collage layout geometry. It checks where two LayoutLine objects cross, and the
 * vertex list a LinePathImageLayout derives from its ordered lines. It checks how dragging a
 * HorizontalControlLayout border resizes the cells and bound borders it holds until a
 * CollageConfig minimum stops it. It also checks how a ChangeLineHandler inserts or removes extra
 * lines when a moved line passes its threshold. All views use the Robolectric application context.
 */
package photo.grid.lib.collage.core;

import static org.junit.Assert.assertEquals;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import photo.grid.lib.collage.CollageConfig;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LayoutRulesTest {

    @Test
    public void linesMeetWhereTheirEquationsDo() {
        // The tilted line satisfies x = 40 + y/5, so it meets the horizontal y=50 at x=50 and the
        // top edge y=0 at x=40.
        LayoutLine tilted = new LayoutLine("p", 40, 0, 60, 100);
        assertPoint(50, 50, tilted.crossPoint(new LayoutLine("m", 0, 50, 100, 50)));
        assertPoint(40, 0, tilted.crossPoint(new LayoutLine("t", 0, 0, 100, 0)));
        // parallel lines have no crossing: the end of the first line stands in
        assertPoint(60, 100, tilted.crossPoint(new LayoutLine("q", 50, 0, 70, 100)));
        LinePathImageLayout cell = new LinePathImageLayout(RuntimeEnvironment.getApplication());
        // The expected vertices are the crossings of each line with the next in list order, with
        // the last line wrapping to the first. These are top with tilted at 40,0, tilted with
        // bottom at 60,100, bottom with left at 0,100, and left with top at 0,0.
        cell.setLineList(Arrays.asList(new LayoutLine("t", 0, 0, 100, 0), tilted,
                new LayoutLine("b", 100, 100, 0, 100), new LayoutLine("l", 0, 100, 0, 0)));
        List<PointF> v = cell.getOriVertexPointList();
        assertEquals(4, v.size());
        assertPoint(40, 0, v.get(0));
        assertPoint(60, 100, v.get(1));
        assertPoint(0, 100, v.get(2));
        assertPoint(0, 0, v.get(3));
    }

    /**
     * Compares both coordinates with a 0.001 tolerance, enough for float intersection arithmetic.
     */
    private static void assertPoint(float x, float y, PointF p) {
        assertEquals(x, p.x, 0.001);
        assertEquals(y, p.y, 0.001);
    }

    @Test
    public void aBorderDragStopsAtTheMinSizeOfCellsAndBoundBorders() {
        // The singleton supplies the two limits this test checks against: the cell minimum size
        // and the larger other-min distance.
        CollageConfig config = CollageConfig.getSingleton(RuntimeEnvironment.getApplication());
        ImageLayout top = new ImageLayout(RuntimeEnvironment.getApplication());
        top.setLocationRect(new RectF(0, 0, 200, 100));
        ImageLayout bottom = new ImageLayout(RuntimeEnvironment.getApplication());
        bottom.setLocationRect(new RectF(0, 100, 200, 300));
        VerticalControlLayout below = new VerticalControlLayout();
        // A vertical border spanning the lower cell's full height, attached to the horizontal
        // border's bottom side so it is resized along with the cell below.
        below.setLocationRect(new RectF(90, 100, 110, 300));
        HorizontalControlLayout border = new HorizontalControlLayout();
        // The 20-pixel-tall border is centred on y=100, the edge shared by the two cells.
        border.setLocationRect(new RectF(0, 90, 200, 110));
        border.addTopLayout(top);
        border.addBottomLayout(bottom);
        border.addBottomLayout(below);

        // mobile returns the distance actually moved. The top cell is 100 tall, so an upward drag
        // of 1000 is clamped to -(100 - minSize).
        assertEquals(-(100 - config.getLayoutMinSize()), border.mobile(-1000), 0.01);
        RectF r = new RectF();
        top.getLocationRect(r);
        assertEquals(config.getLayoutMinSize(), r.height(), 0.01);
        // the bound vertical border keeps the larger other-min distance, so it stops the cell below first
        border.mobile(1000);
        below.getLocationRect(r);
        assertEquals(config.getOtherMinDistance(), r.height(), 0.01);
        bottom.getLocationRect(r);
        assertEquals(config.getOtherMinDistance(), r.height(), 0.01);
        border.getLocationRect(r);
        // The lower cell still ends at 300, so once it is held at the other-min height, the
        // border's centre sits that far above 300.
        assertEquals(300 - config.getOtherMinDistance(), r.centerY(), 0.01);
    }

    @Test
    public void aMovedLinePassingItsThresholdAddsOrRemovesTheChangeLines() {
        LayoutLine top = new LayoutLine("t", 0, 0, 100, 0), moving = new LayoutLine("p", 40, 0, 40, 100);
        LayoutLine left = new LayoutLine("l", 0, 100, 0, 0);
        moving.setPublic(true);
        LayoutLine extra = new LayoutLine("e", 0, 80, 100, 100);
        // Linking extra to moving makes an added extra go straight after moving in the list, as
        // the expected order below shows.
        extra.setPreviousLine(moving);
        LinePathImageLayout cell = new LinePathImageLayout(RuntimeEnvironment.getApplication());
        cell.setLineList(new java.util.ArrayList<>(Arrays.asList(top, moving, left)));
        ChangeLineHandler handler = new ChangeLineHandler();
        handler.setLayout(cell);
        handler.setMoveLine(moving);
        // The line starts at x 40. Moving it by 20 takes it past 50, which selects ADD, and moving
        // it back below 50 selects DEL.
        handler.setThreshold(50);
        handler.setGreaterThan(ChangeLineHandler.ChangeMode.ADD);
        handler.setLessThan(ChangeLineHandler.ChangeMode.DEL);
        handler.setChangeLine(Arrays.asList(extra));
        cell.setHandlers(Arrays.asList(handler));

        moving.move(20);
        // After the move, changeLine runs the cell's handlers against the moved line; this is
        // where the list is changed.
        cell.changeLine(moving);
        assertEquals(Arrays.asList(top, moving, extra, left), cell.getLineList());
        moving.move(-20);
        cell.changeLine(moving);
        assertEquals(Arrays.asList(top, moving, left), cell.getLineList());
    }
}
