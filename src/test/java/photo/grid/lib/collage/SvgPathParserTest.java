/*
 * Checks that SvgPathParser turns SVG path data into an android Path whose bounds match the
 * coordinates the data reaches, and that malformed data raises ParseException. The bounds helper
 * parses a string and reads the resulting Path's bounds, so each case is judged only by its
 * extreme points.
 */
package photo.grid.lib.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.graphics.Path;
import android.graphics.RectF;

import java.text.ParseException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SvgPathParserTest {

    private static RectF bounds(String d) throws ParseException {
        RectF r = new RectF();
        new SvgPathParser().parsePath(d).computeBounds(r, true);
        return r;
    }

    @Test
    public void absoluteRelativeAndImplicitCommands() throws ParseException {
        // Traced: M10,20 then L110,20, the relative l0,100 reaches 110,120, and H10 reaches
        // 10,120, so the box is 10,20 to 110,120.
        assertEquals(new RectF(10, 20, 110, 120), bounds("M10,20 L110,20 l0,100 H10 Z"));
        // implicit lineto after a relative moveto, separators and exponents
        assertEquals(new RectF(5, 5, 55, 25), bounds("m5 5 50,0 0 2e1 v-20"));
        // Commands are packed with no spaces, so the letters alone separate the numbers: V50 gives
        // 0,50, h100 gives 100,50, and v-50 returns to 100,0.
        assertEquals(new RectF(0, 0, 100, 50), bounds("M0,0V50h100v-50z"));
    }

    @Test
    public void curvesEndWhereTheirDataSays() throws ParseException {
        // The curves never go beyond 0 to 400 in x; the S command reflects the C command's second
        // control point 100,100 about 100,0 to 100,-100, and T reflects 250,50 about 300,0.
        Path path = new SvgPathParser().parsePath("M0,0 C0,100 100,100 100,0 S200,-100 200,0 Q250,50 300,0 T400,0");
        RectF r = new RectF();
        path.computeBounds(r, false);
        assertEquals(0, r.left, 0.01);
        assertEquals(400, r.right, 0.01);
        // The expected top and bottom match control points (100,100 from C and the reflected
        // 100,-100), not the curve itself, which peaks at 75 in both directions.
        assertEquals(-100, r.top, 0.01);
        assertEquals(100, r.bottom, 0.01);
    }

    @Test
    public void nullDataGivesNoPathAndBadDataThrows() throws ParseException {
        // Null data gives a null path rather than an exception.
        assertNull(new SvgPathParser().parsePath(null));
        // The bad inputs in order: data with no leading moveto, an unknown command letter, a
        // lineto with only one coordinate, and a bare number after closepath.
        for (String bad : new String[]{"10,10 L20,20", "M0,0 X5", "M0,0 L5", "M0,0 Z 5"}) {
            try {
                new SvgPathParser().parsePath(bad);
                fail(bad);
            } catch (ParseException expected) {
            }
        }
    }
}
