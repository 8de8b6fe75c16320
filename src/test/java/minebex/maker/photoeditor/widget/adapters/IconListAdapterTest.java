/*
 * Builds one-cell templates from inline JSON and binds them through the adapter into a bare
 * holder. It then reads the bitmap set on the background image view. The blur template comes after
 * an image-background template in the list. Binding it must still show the blurred user photo, not
 * the texture named by the earlier entry.
 */
package minebex.maker.photoeditor.widget.adapters;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import photo.grid.lib.collage.create.LayoutFactory;
import photo.grid.lib.collage.create.LayoutPuzzle;
import photo.grid.lib.collage.create.SampleLayoutBuilder;

import minebex.maker.photoeditor.R;

/**
 * The collage editor's template strip, given templates with an image and a blurred background.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconListAdapterTest {

    /**
     * Wraps the given extras in a template with a single rect spanning 100 to 900 on each axis. It
     * passes 90 to the builder as given and returns the built puzzle.
     */
    private static LayoutPuzzle template(String extras) throws Exception {
        JSONObject json = new JSONObject("{\"data\":{\"rect\":[{\"name\":\"a\",\"position\":[100,100,900,900]}],"
                + "\"puzzle_extras\":" + extras + "}}");
        SampleLayoutBuilder builder = new SampleLayoutBuilder(RuntimeEnvironment.getApplication(), 90);
        new LayoutFactory().buildLayouts(json, builder);
        return builder.getResult();
    }

    /**
     * Binds one position into a fresh holder and returns the bitmap from bg_image in the holder's
     * first child. It relies on binding having added that child with a bitmap drawable.
     */
    private static Bitmap background(IconListAdapter adapter, int position, Application app) {
        android.widget.FrameLayout holder = new android.widget.FrameLayout(app);
        IconListAdapter.CollageHolder h = new IconListAdapter.CollageHolder(holder);
        adapter.onBindViewHolder(h, position);
        ImageView bg = (ImageView) holder.getChildAt(0).findViewById(R.id.bg_image);
        return ((BitmapDrawable) bg.getDrawable()).getBitmap();
    }

    @Test
    public void aBlurBackgroundAfterAnImageBackgroundIsStillTheBlurredPhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<LayoutPuzzle> puzzles = new ArrayList<>(Arrays.asList(
                template("{\"isImageBackground\":true,\"imageName\":\"texture_1\"}"),
                template("{\"blur_background\":true,\"blur_image_number\":1}")));
        IconListAdapter adapter = new IconListAdapter(app, puzzles);
        Bitmap photo = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        // A solid red photo stays red after blurring, so the centre pixel is an exact check that
        // the background came from the photo and not from the texture.
        photo.eraseColor(Color.RED);
        adapter.setImages(Arrays.asList(photo));

        Bitmap blur = background(adapter, 1, app);
        assertEquals(Color.RED, blur.getPixel(blur.getWidth() / 2, blur.getHeight() / 2));
    }
}
