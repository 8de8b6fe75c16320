/*
 * Checks that the image view can draw after its bitmap has been recycled; the test passes as long
 * as draw does not throw.
 */
package photo.grid.lib.view.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IgnoreRecycleImageViewTest {

    /** The gallery's icon pool recycles bitmaps that are still shown. */
    @Test
    public void drawingARecycledBitmapIsSkipped() {
        // A resumed activity supplies a themed context for building the view.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IgnoreRecycleImageView view = new IgnoreRecycleImageView(activity, Robolectric.buildAttributeSet().build());
        Bitmap icon = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        view.setImageBitmap(icon);
        view.layout(0, 0, 20, 20);
        // Recycling happens after the bitmap is set and laid out but before drawing; Android's
        // Canvas normally throws when asked to draw a recycled bitmap.
        icon.recycle();
        view.draw(new Canvas(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
    }
}
