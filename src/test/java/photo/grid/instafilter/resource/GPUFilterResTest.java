package photo.grid.instafilter.resource;

import android.app.Application;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import minebex.maker.photoeditor.resource.FilterArtManager;
import photo.grid.instafilter.GPUFilterTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GPUFilterResTest {

    @Test
    public void thumbnailsShowTheBarPictureThroughEachFilter() {
        FilterArtManager manager = FilterArtManager.getSingletManager(RuntimeEnvironment.getApplication());
        Bitmap src = GPUFilterTest.gradient();
        for (int i = 0; i < manager.getCount(); i++) {
            ((GPUFilterRes) manager.getRes(i)).setSRC(src);
        }
        Bitmap plain = manager.getRes(0).getIconBitmap();
        assertNotSame(src, plain);
        assertEquals(0.0, GPUFilterTest.difference(src, plain), 0);
        GPUFilterRes warm = (GPUFilterRes) manager.getRes(2);
        Bitmap icon = warm.getIconBitmap();
        assertEquals(32, icon.getWidth());
        assertTrue(GPUFilterTest.difference(src, icon) > 8);
        assertSame(icon, warm.getIconBitmap());

        // A new bar brings a new picture: the cached icon goes, a recycled picture gives none.
        Bitmap next = GPUFilterTest.gradient();
        warm.setSRC(next);
        assertNotSame(icon, warm.getIconBitmap());
        next.recycle();
        assertNull(warm.getIconBitmap());

        warm.setSRC(src);
        Bitmap own = warm.getIconBitmap();
        warm.dispose();
        assertTrue(own.isRecycled());
        assertTrue(!src.isRecycled());
    }
}
