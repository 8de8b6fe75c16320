/*
 * Tests the magazine collage screen in two runs. One opens it with an empty photo list. The other
 * walks the whole path: the template grid, the gallery intent it starts, the magazine loaded with
 * two photos, then selecting a photo, filtering it, backing out and sharing. Shared helpers come
 * from TemplateCollageActivityTest. The second test has to run its steps in order, because each
 * step relies on the view state the step before it left behind.
 */
package minebex.maker.photoeditor.activity;

import static minebex.maker.photoeditor.activity.TemplateCollageActivityTest.centre;
import static minebex.maker.photoeditor.activity.TemplateCollageActivityTest.loaded;
import static minebex.maker.photoeditor.activity.TemplateCollageActivityTest.near;
import static minebex.maker.photoeditor.activity.TemplateCollageActivityTest.photo;
import static minebex.maker.photoeditor.activity.TemplateCollageActivityTest.redraw;
import static minebex.maker.photoeditor.activity.TemplateCollageActivityTest.resultPixel;
import static minebex.maker.photoeditor.activity.TemplateCollageActivityTest.tap;
import static minebex.maker.photoeditor.activity.TemplateCollageActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import photo.grid.lib.collage.core.ImageLayout;
import photo.grid.lib.filter.gpu.GPUFilterType;
import photo.grid.lib.swap.SwapBitmap;

import minebex.maker.photoeditor.R;
import minebex.maker.photoeditor.resource.BgMagImageRes;
import minebex.maker.photoeditor.view.CollageOperationView;

/**
 * A magazine picked from the template grid, filled with the photos the gallery returns.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MagzineActivityTest {

    @Test
    public void anEmptyPhotoListOpensAndClosesEmpty() {
        // An empty "uris" list carries no photos, so the collage view never builds a puzzle and
        // getPuzzle() stays null.
        Intent intent = new Intent().putStringArrayListExtra("uris", new ArrayList<String>());
        ActivityController<MagzineActivity> empty = Robolectric.buildActivity(MagzineActivity.class, intent).setup();
        assertNull(((CollageOperationView) empty.get().findViewById(R.id.collage_operation)).getPuzzle());
        // Running pause, stop and destroy on the empty activity makes the test fail if teardown
        // throws when there is no puzzle.
        empty.pause().stop().destroy();
    }

    @Test
    public void pickedMagazineShowsItsBackgroundPhotosAndFilterBar() throws Exception {
        SelectMagzineActivity select = Robolectric.buildActivity(SelectMagzineActivity.class).setup().get();
        GridView grid = (GridView) select.findViewById(R.id.grid_view);
        // The template grid offers 24 magazines. Position 9 is used below, and its thumbnail must
        // already have a drawable.
        assertEquals(24, grid.getAdapter().getCount());
        assertNotNull(((ImageView) grid.getAdapter().getView(9, null, grid).findViewById(R.id.select_magzine_img)).getDrawable());
        // performItemClick is given a null view, so only position 9 and id 9 reach the click
        // handler.
        grid.performItemClick(null, 9, 9);
        Intent gallery = shadowOf(select).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery is told who opened it (2) and that at most 3 photos may be picked, which
        // matches the three slots checked below.
        assertEquals(2, gallery.getIntExtra("start_activity_key", 0));
        assertEquals(3, gallery.getIntExtra("max_select_pic_key", 0));

        // Only two photos are supplied for a three-slot magazine, so the third layout keeps a null
        // bitmap.
        ArrayList<String> uris = new ArrayList<>();
        uris.add(photo("red", Color.RED).toString());
        uris.add(photo("blue", Color.BLUE).toString());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MagzineActivity.class);
        intent.putStringArrayListExtra("uris", uris);
        // The id the grid put into the gallery intent is passed on as "magzine_id", the way the
        // gallery forwards the chosen template.
        intent.putExtra("magzine_id", gallery.getIntExtra("select_id_key", -1));
        MagzineActivity activity = Robolectric.buildActivity(MagzineActivity.class, intent).setup().get();
        CollageOperationView cov = (CollageOperationView) activity.findViewById(R.id.collage_operation);
        // The wait needs both the photos and the filter list, because the RecyclerView is looked
        // up and clicked later.
        waitFor(() -> loaded(cov, 2) && activity.findViewById(R.id.recycler_view) != null);
        assertEquals(3, cov.getPuzzle().getImageLayouts().size());
        assertNull(cov.getPuzzle().getImageLayouts().get(2).getmBitmap());
        assertTrue(cov.getBackgroundRes() instanceof BgMagImageRes);
        int bg = ((BgMagImageRes) cov.getBackgroundRes()).getLocalImageBitmap().getPixel(0, 0);
        // Pixel (1, 1) of the result lies outside every photo slot, so it should match the corner
        // pixel of the magazine's own background image.
        assertTrue(near(resultPixel(cov, 1, 1), bg));
        float[] c = centre(cov.getPuzzle().getImageLayouts().get(1));
        // The centre of layout 1 shows blue, so the second uri went to the second slot, in list
        // order.
        assertTrue(near(resultPixel(cov, c[0], c[1]), Color.BLUE));

        tap(cov, c[0], c[1]);
        // Tapping a photo opens its item bar. In this screen the bar has a mirror button but no
        // circular-crop button.
        assertNotNull(activity.findViewById(R.id.btn_mirror));
        assertNull(activity.findViewById(R.id.btn_circular));
        ImageLayout selected = cov.getPuzzle().getImageLayouts().get(1);
        RecyclerView filters = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // The filter list is measured and laid out by hand at 2000×90, so that child 2 exists
        // without a real layout pass.
        filters.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(90, View.MeasureSpec.EXACTLY));
        filters.layout(0, 0, 2000, 90);
        filters.getChildAt(2).performClick();
        waitFor(() -> selected.getGpuFilterType() != GPUFilterType.NOFILTER);
        // Only the selected layout takes the filter. Layout 0 keeps NOFILTER.
        assertEquals(GPUFilterType.NOFILTER, cov.getPuzzle().getImageLayouts().get(0).getGpuFilterType());
        // The first back press closes only the item bar. After a redraw the mirror button is gone
        // and the filter list is still there.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        redraw(activity.getWindow().getDecorView());
        assertNull(activity.findViewById(R.id.btn_mirror));
        assertNotNull(activity.findViewById(R.id.recycler_view));

        // Share leaves the rendered page in SwapBitmap.swapIn for the next screen.
        activity.findViewById(R.id.btn_share).performClick();
        assertNotNull(SwapBitmap.swapIn);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // With no bar open, the second back press finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
