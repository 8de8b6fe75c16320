/*
 * Tests the filter resources both through the filter bar and directly. The first test builds the
 * bar from a resource icon and recycles that icon at once. It then lays the bar out at 320 by 80
 * and compares the icons of the first five items. The second test drives one resource's setSRC,
 * getIconBitmap and dispose to check icon caching, how a recycled source is handled, and which
 * bitmaps dispose recycles.
 */
package photo.grid.instafilter.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import minebex.maker.photoeditor.R;
import minebex.maker.photoeditor.resource.FilterArtManager;
import minebex.maker.photoeditor.widget.FilterBarView;
import photo.grid.instafilter.GPUFilterTest;
import photo.grid.lib.bitmap.BitmapUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GPUFilterResTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Returns the bitmap in the item_icon view of the item at position i. That item exists only
     * after the bar has been measured and laid out.
     */
    private static Bitmap icon(RecyclerView list, int i) {
        View item = list.getLayoutManager().findViewByPosition(i);
        return ((BitmapDrawable) ((ImageView) item.findViewById(R.id.item_icon)).getDrawable()).getBitmap();
    }

    @Test
    public void filterBarShowsItsPictureThroughEachFilter() {
        // As onClickAllFliter builds the bar: the icon bitmap is recycled right after.
        Bitmap src = BitmapUtil.getImageFromResourceFile(ctx.getResources(), R.mipmap.img_filter_icon);
        FilterBarView bar = new FilterBarView(ctx, src);
        src.recycle();
        bar.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        // Layout creates the visible items, so findViewByPosition can return them.
        bar.layout(0, 0, 320, 80);
        RecyclerView list = (RecyclerView) bar.findViewById(R.id.recycler_view);

        Bitmap plain = icon(list, 0);
        // Item 0 is the unfiltered icon and is expected to be 125 pixels wide.
        assertEquals(125, plain.getWidth());
        View item = list.getLayoutManager().findViewByPosition(2);
        assertEquals("A2", ((TextView) item.findViewById(R.id.item_name)).getText().toString());
        // Items 1 to 4 must each differ from the plain icon by more than 8 on average, as measured
        // by GPUFilterTest.difference.
        for (int i = 1; i < 5; i++) {
            assertTrue(GPUFilterTest.difference(plain, icon(list, i)) > 8);
        }
        bar.dispose();
    }

    @Test
    public void iconsFollowTheCurrentPicture() {
        GPUFilterRes warm = (GPUFilterRes) FilterArtManager.getSingletManager(ctx).getRes(2);
        Bitmap src = GPUFilterTest.gradient();
        warm.setSRC(src);
        Bitmap icon = warm.getIconBitmap();
        // A second call returns the cached icon instead of filtering again.
        assertSame(icon, warm.getIconBitmap());

        // A new bar brings a new picture: the cached icon goes, a recycled picture gives none.
        Bitmap next = GPUFilterTest.gradient();
        warm.setSRC(next);
        assertNotSame(icon, warm.getIconBitmap());
        next.recycle();
        assertNull(warm.getIconBitmap());

        warm.setSRC(src);
        Bitmap own = warm.getIconBitmap();
        // dispose recycles the icon the resource made itself but leaves the source bitmap passed
        // to it unrecycled.
        warm.dispose();
        assertTrue(own.isRecycled());
        assertTrue(!src.isRecycled());
    }
}
