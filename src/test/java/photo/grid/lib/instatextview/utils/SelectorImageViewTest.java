/*
 * Checks that SelectorImageView swaps between its normal and pressed image resources as a touch
 * presses and releases it, and still delivers one click. The shown image is identified by
 * comparing the centre pixel of its BitmapDrawable with the same pixel decoded straight from each
 * mipmap resource. The main looper is idled after each touch so that any image swap the view posts
 * has run before the check.
 */
package photo.grid.lib.instatextview.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import minebex.maker.photoeditor.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectorImageViewTest {

    /**
     * Reads the centre pixel of the displayed image; this assumes the view holds a BitmapDrawable.
     */
    private static int shown(SelectorImageView view) {
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void showsThePressedImageWhilePressedAndStillClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty attribute set, so both image ids come only from the setters below.
        SelectorImageView view = new SelectorImageView(activity, Robolectric.buildAttributeSet().build());
        activity.setContentView(view);
        // Both ids are set before loadImage, which must show the normal image first.
        view.setImgID(R.mipmap.icon_collage);
        view.setImgPressedID(R.mipmap.icon_collage_pressed);
        // A one-element array lets the anonymous listener count clicks.
        final int[] clicks = {0};
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clicks[0]++;
            }
        });
        view.loadImage();
        Bitmap normal = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.icon_collage);
        Bitmap pressed = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.icon_collage_pressed);
        int normalColor = normal.getPixel(normal.getWidth() / 2, normal.getHeight() / 2);
        int pressedColor = pressed.getPixel(pressed.getWidth() / 2, pressed.getHeight() / 2);
        // The two icons must differ at the centre, or the later checks could not tell them apart.
        assertNotEquals(normalColor, pressedColor);
        assertEquals(normalColor, shown(view));

        // A press at 5,5 inside the view, then 200 ms of looper time for the swap to the pressed
        // image.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(pressedColor, shown(view));
        // Releasing at the same point 100 ms later completes a click and must restore the normal
        // image.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(normalColor, shown(view));
        // The press and release give exactly one click.
        assertEquals(1, clicks[0]);
    }
}
