/*
 * Runs the cutout activity end to end. A 300x300 blue PNG is shared to it with ACTION_SEND, the
 * test switches to freehand drawing, traces a path over the middle of the cutout view and cuts.
 * The test then checks that one "diy_<n>.png" sticker was registered in StickerSwap and decodes
 * that file to check its size and transparency. Loading and cutting finish in the background, so
 * the test waits by polling the main looper instead of idling once.
 */
package photo.grid.newsticker.activity;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import photo.grid.newsticker.R;
import photo.grid.newsticker.resources.res.StickerRes;
import photo.grid.newsticker.util.StickerSwap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutoutActivityTest {

    /**
     * Polls up to 500 times, idling the main looper and sleeping 10 ms each time so work on other
     * threads can post back, which allows about 5 s in all. The final assert fails if the
     * condition never became true.
     */
    private static void idleUntil(java.util.concurrent.Callable<Boolean> check) throws Exception {
        for (int i = 0; i < 500 && !check.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(check.call());
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Sends a single-pointer event whose down time and event time are both now;
        // dispatchTouchEvent routes it the way the framework would.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void aSharedPhotoIsCutIntoADiyStickerFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        File file = new File(app.getCacheDir(), "shared.png");
        FileOutputStream out = new FileOutputStream(file);
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        ActivityController<CutoutActivity> controller = Robolectric.buildActivity(CutoutActivity.class, share).setup();
        final CutoutActivity activity = controller.get();
        final ImageView img = (ImageView) activity.findViewById(R.id.img_edit);
        // The photo loads asynchronously, so the test waits until the image view has a drawable.
        idleUntil(() -> img.getDrawable() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        activity.findViewById(R.id.btn_shape).performClick();
        activity.findViewById(R.id.btn_draw).performClick();           // within the panel's 100 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        View cutoutView = activity.findViewById(R.id.cutout_view);
        // Sizes are read after layout; the trace uses fractions of them, so it works at any screen
        // size.
        float w = cutoutView.getWidth(), h = cutoutView.getHeight();
        activity.findViewById(R.id.btn_cutout).performClick();          // nothing traced yet: no cut
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        // The path goes from (1/4,1/4) to (3/4,1/4) to (3/4,3/4) and is released at (1/4,3/4), all
        // within the middle half of the view.
        touch(cutoutView, MotionEvent.ACTION_DOWN, w / 4, h / 4);
        touch(cutoutView, MotionEvent.ACTION_MOVE, w * 3 / 4, h / 4);
        touch(cutoutView, MotionEvent.ACTION_MOVE, w * 3 / 4, h * 3 / 4);
        touch(cutoutView, MotionEvent.ACTION_UP, w / 4, h * 3 / 4);
        // Keeps the bitmap on screen so the check after the pause and resume round trip can
        // confirm the very same object is still shown.
        Bitmap edited = ((BitmapDrawable) img.getDrawable()).getBitmap();
        controller.pause().resume();                                      // a trip away keeps the photo
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertSame(edited, ((BitmapDrawable) img.getDrawable()).getBitmap());
        activity.findViewById(R.id.btn_cutout).performClick();
        // Cutting runs off the main thread; the activity finishing marks the end of that work.
        idleUntil(() -> activity.isFinishing());

        assertEquals(StickerActivity.STICKER_RESULT, shadowOf(activity).getResultCode());
        // StickerSwap is static and holds exactly one entry after the single cut.
        assertEquals(1, StickerSwap.stringList.size());
        StickerRes res = StickerSwap.resMap.get(StickerSwap.stringList.get(0));
        assertTrue(res.getImageFileName().matches(".*/diy_\\d+\\.png"));
        Bitmap sticker = BitmapFactory.decodeFile(res.getImageFileName());
        // The asserted width is half of the 300-pixel photo, matching the half-view trace, within
        // 3 pixels of slack.
        assertEquals(150, sticker.getWidth(), 3);
        assertEquals(Color.BLUE, sticker.getPixel(sticker.getWidth() - 5, 5));
        // Near the top-right corner the cut is blue, while near the bottom-left corner, below the
        // diagonal from (1/4,1/4) to (3/4,3/4), it is transparent. So the shape follows the three
        // points drawn before the release.
        assertEquals(0, Color.alpha(sticker.getPixel(5, sticker.getHeight() - 5)));
    }
}
