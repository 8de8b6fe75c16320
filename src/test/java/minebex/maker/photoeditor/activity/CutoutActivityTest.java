/*
 * Tests the cut-out screen, starting from a 400x300 red PNG in the cache directory that is passed
 * as a file Uri in the "uri" extra. The tests cover cutting through a shape from the list, a
 * freehand trace that survives a pause and resume, and the storage-permission path. A finished cut
 * is read back from BitmapIoCache under CUTOUT_IMAGE once the activity finishes with
 * CUTOUT_RESULT. Loading runs off the main thread, so waitFor polls a Check while draining the
 * main looper.
 */
package minebex.maker.photoeditor.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import photo.grid.lib.io.BitmapIoCache;

import minebex.maker.photoeditor.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutoutActivityTest {

    /**
     * open() sets these again before every test; the permission test reuses the intent to open a
     * second instance on the same photo.
     */
    private ActivityController<CutoutActivity> controller;
    private CutoutActivity activity;
    private Intent intent;

    /** Writes a red photo to pick and opens the cut-out screen on it, as ScrapBook does. */
    @Before
    public void open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With the grant in place, the screen loads the photo at once instead of asking for
        // storage access.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        File file = new File(app.getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(file);
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Clearing the key first stops a cut from an earlier test from answering this test's
        // reads.
        BitmapIoCache.remove(CutoutActivity.CUTOUT_IMAGE);
        intent = new Intent(app, CutoutActivity.class).putExtra("uri", Uri.fromFile(file).toString());
        controller = Robolectric.buildActivity(CutoutActivity.class, intent).setup();
        activity = controller.get();
        final ImageView img = (ImageView) activity.findViewById(R.id.img_edit);
        waitFor(new Check() { public boolean ok() { return img.getDrawable() != null; } });
        // Moves the looper clock 300 ms forward so that tasks delayed during loading also run
        // before the test begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    interface Check { boolean ok(); }

    /**
     * Makes up to 500 rounds of idle plus a 10 ms sleep, about five seconds in all; the sleep lets
     * background threads post their results. The final assert turns a timeout into a failure
     * rather than a silent pass.
     */
    static void waitFor(Check check) throws InterruptedException {
        for (int i = 0; i < 500 && !check.ok(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(check.ok());
    }

    /**
     * Clicking the cut-out button is expected to finish the activity; the bitmap is read only
     * after the result code matches.
     */
    private Bitmap cut() throws InterruptedException {
        activity.findViewById(R.id.btn_cutout).performClick();
        waitFor(new Check() { public boolean ok() { return activity.isFinishing(); } });
        assertEquals(CutoutActivity.CUTOUT_RESULT, shadowOf(activity).getResultCode());
        return BitmapIoCache.getBitmap(CutoutActivity.CUTOUT_IMAGE);
    }

    private void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // The event goes straight to the view, so x and y are in the view's own coordinates.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void cutsThroughAShapePickedFromTheList() throws Exception {
        activity.findViewById(R.id.btn_shape).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.shape_list);
        // findViewHolderForAdapterPosition returns null for an unbound row, so the list must
        // already be laid out by the idle above.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();   // the triangle
        // dragging the triangle right past the photo's edge cuts off its right part
        View cutoutView = activity.findViewById(R.id.cutout_view);
        int cx = cutoutView.getWidth() / 2, cy = cutoutView.getHeight() / 2;
        touch(cutoutView, MotionEvent.ACTION_DOWN, cx, cy);
        // From the centre, 0.45 of the width lands at 0.95 of the width, close to the right edge.
        touch(cutoutView, MotionEvent.ACTION_MOVE, cx + cutoutView.getWidth() * 0.45f, cy);
        touch(cutoutView, MotionEvent.ACTION_UP, cx + cutoutView.getWidth() * 0.45f, cy);
        Bitmap out = cut();
        int w = out.getWidth(), h = out.getHeight();
        // A cut clipped on its right must be narrow: a result 300 px high must be under 240 px
        // wide.
        assertTrue(w < h * 0.8);
        // Near the right edge at nine tenths of the height the pixel is still red photo, while the
        // top-left corner lies outside the triangle and is fully transparent.
        assertEquals(Color.RED, out.getPixel(w - 3, h * 9 / 10));
        assertEquals(0, Color.alpha(out.getPixel(3, 3)));
    }

    @Test
    public void aQuickDrawTapAndATripAwayKeepThePhotoAndTrace() throws Exception {
        ImageView img = (ImageView) activity.findViewById(R.id.img_edit);
        Bitmap photo = ((BitmapDrawable) img.getDrawable()).getBitmap();
        activity.findViewById(R.id.btn_shape).performClick();
        activity.findViewById(R.id.btn_draw).performClick();     // within the panel's 100 ms
        TemplateCollageActivityTest.redraw(activity.getWindow().getDecorView());
        View cutoutView = activity.findViewById(R.id.cutout_view);
        float w = cutoutView.getWidth(), h = cutoutView.getHeight();
        // The trace visits three corners of the central square, running from a quarter to three
        // quarters of each side, and lifts at the fourth corner.
        touch(cutoutView, MotionEvent.ACTION_DOWN, w / 4, h / 4);
        touch(cutoutView, MotionEvent.ACTION_MOVE, w * 3 / 4, h / 4);
        touch(cutoutView, MotionEvent.ACTION_MOVE, w * 3 / 4, h * 3 / 4);
        touch(cutoutView, MotionEvent.ACTION_UP, w / 4, h * 3 / 4);
        // After leaving and coming back, the assertSame below expects the very same Bitmap
        // instance, so the photo must not be decoded again.
        controller.pause().resume();
        TemplateCollageActivityTest.redraw(activity.getWindow().getDecorView());
        assertSame(photo, ((BitmapDrawable) img.getDrawable()).getBitmap());
        Bitmap out = cut();
        // A red pixel 5 px in from the result's top-right corner shows that the trace, not an
        // empty cut, was applied.
        assertEquals(Color.RED, out.getPixel(out.getWidth() - 5, 5));
    }

    /** A second visit, after a denial, asks again with a toast; the grant then shows the photo. */
    @Test
    public void storageIsAskedAgainAndAGrantOpensThePhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the permission denied and a rationale due, the screen is expected to show its toast
        // and request the permission again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // This is a new instance opened from the same intent; the one from open() stays alive.
        ActivityController<CutoutActivity> again = Robolectric.buildActivity(CutoutActivity.class, intent).setup();
        CutoutActivity second = again.get();
        assertEquals("please give me the permission", ShadowToast.getTextOfLatestToast());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(second).getLastRequestedPermission().requestedPermissions[0]);
        // The activity is paused while the request is pending, and the grant is in place before
        // the callback runs, so any check made inside the callback sees the permission.
        again.pause();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        second.onRequestPermissionsResult(CutoutActivity.EXTERNAL_STORAGE_REQ_CODE,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        again.resume();
        final ImageView img = (ImageView) second.findViewById(R.id.img_edit);
        waitFor(new Check() { public boolean ok() { return img.getDrawable() != null; } });
        // The back button is expected to finish the screen once the photo is shown.
        second.findViewById(R.id.btn_cutoutback).performClick();
        assertTrue(second.isFinishing());
    }
}
