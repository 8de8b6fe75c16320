/*
 * Checks Curve lookup tables built from knots, curves read from .acv assets by ACVFileReader, and
 * how CurvesFilter applies those curves or leaves pixels unchanged when no curve is set.
 */
package photo.grid.lib.filter.cpu.util;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import photo.grid.lib.filter.cpu.normal.CurvesFilter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CurveTest {

    @Test
    public void curveAddsItsEndsAndJoinsTheKnots() {
        Curve curve = new Curve();
        curve.addKnot(0.75f, 0.25f);
        curve.addKnot(0.25f, 0.75f);
        // The knots are added out of x order, yet the table comes out ordered, so knots are sorted
        // by x. The end points (0,0) and (1,1) are added automatically.
        int[] t = curve.makeTable();
        assertEquals(0, t[0]);
        assertEquals(255, t[255]);
        // Index 64 is about x 0.25, which maps to 0.75 × 255 = 191; index 191 mirrors this and
        // gives 64, and 128 falls midway at 127.
        assertEquals(191, t[64]);
        assertEquals(127, t[128]);
        assertEquals(64, t[191]);
        assertEquals(96, t[32]);

        // A knot on an end replaces that end.
        Curve lifted = new Curve();
        lifted.addKnot(0, 0.2f);
        // A knot at x=0 with y 0.2 replaces the start, giving 0.2 × 255 = 51, while the top end
        // stays 255.
        assertEquals(51, lifted.makeTable()[0]);
        assertEquals(255, lifted.makeTable()[255]);
    }

    @Test
    public void acvAssetsReadAsOneOrThreeCurves() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        Curve[] pure = ACVFileReader.getFromInputStream(res, "filters/tone_pure.acv");
        assertEquals(1, pure.length);
        // The single curve in this asset lifts the middle value 128 to 185.
        assertEquals(185, pure[0].makeTable()[128]);

        Curve[] warm = ACVFileReader.getFromInputStream(res, "filters/tone_warm.acv");
        assertEquals(3, warm.length);
        CurvesFilter filter = new CurvesFilter();
        filter.setCurves(warm);
        int[] out = filter.filter(new int[]{0x80808080}, 1, 1);
        // The alpha byte 0x80 is kept, while the three channels each pass through their own curve
        // and come out as a5, 8a and 5f.
        assertEquals(0x80a58a5f, out[0]);

        // A missing asset gives null rather than an empty array.
        assertNull(ACVFileReader.getFromInputStream(res, "filters/none.acv"));
    }

    @Test
    public void missingCurvesLeaveColoursAlone() {
        int[] pix = {0xff102030, 0x80ffffff};
        CurvesFilter filter = new CurvesFilter();
        // A null curve array and an array holding one null curve must both return the pixels
        // unchanged, alpha included.
        filter.setCurves(null);
        assertArrayEquals(pix, filter.filter(pix, 2, 1));
        filter.setCurves(new Curve[1]);
        assertArrayEquals(pix, filter.filter(pix, 2, 1));
    }
}
