/*
 * Tests the home screen. start() builds HomeActivity and drains the main looper. The tests cover
 * what CollageQuickApplication sets up at launch and how its memory flags change the header's
 * decode size. They also cover the tiles' pressed images, the five-item sticker strip, the red
 * point shown once, and the storage-permission gate in front of the tiles. The last test follows a
 * banner's round trip through StickerActivity back to the scrapbook. tap clicks a view and returns
 * the next started intent, which shows either the screen opened or a permission request.
 */
package minebex.maker.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import photo.grid.lib.sysutillib.PreferencesUtil;
import photo.grid.newsticker.activity.StickerActivity;
import photo.grid.newsticker.type.StickerTypeEnum;
import photo.grid.newsticker.util.StickerSwap;

import minebex.maker.photoeditor.R;
import minebex.maker.photoeditor.application.CollageQuickApplication;
import minebex.maker.photoeditor.widget.adapters.HomeBottomListAdapter;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private HomeActivity start() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void startShowsHeaderTilesStickerStripMoreAndSettings() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CollageQuickApplication);
        assertNotNull(CollageQuickApplication.context);
        // The default emulated device is expected to count as low-memory; the large-memory test
        // shows that the flag follows the memory class.
        assertTrue(CollageQuickApplication.isLowMemoryDevice);
        assertNotNull(CollageQuickApplication.TextFont);
        HomeActivity home = start();

        ImageView header = home.findViewById(R.id.home_image);
        // The expected height is three quarters of 320: 320 / 4 = 80, times 3 = 240.
        assertEquals(320 / 4 * 3, header.getHeight());
        // home/img_home.jpg (480 px wide) decoded at sample 2 on a low-memory device.
        assertEquals(240, ((BitmapDrawable) header.getDrawable()).getBitmap().getWidth());
        for (int id : new int[]{R.id.home_collage_img, R.id.home_magzine_img, R.id.home_scrapbook_img}) {
            ImageView tile = home.findViewById(id);
            assertTrue(tile.isShown());
            Bitmap normal = ((BitmapDrawable) tile.getDrawable()).getBitmap();
            // Pressing swaps in another bitmap, and releasing must bring back the same normal
            // instance.
            tile.setPressed(true);
            assertNotSame(normal, ((BitmapDrawable) tile.getDrawable()).getBitmap());
            tile.setPressed(false);
            assertSame(normal, ((BitmapDrawable) tile.getDrawable()).getBitmap());
        }
        RecyclerView strip = home.findViewById(R.id.home_recycler_view);
        assertEquals(5, strip.getAdapter().getItemCount());
        assertTrue(strip.getChildCount() > 0);
        ImageView banner = strip.getChildAt(0).findViewById(R.id.sticker_icon_image);
        assertNotNull(((BitmapDrawable) banner.getDrawable()).getBitmap());
        assertTrue(home.findViewById(R.id.btn_home_more).isShown());
        assertEquals(SetingActivity.class.getName(),
                tap(home, R.id.btn_setting).getComponent().getClassName());
        // Home is expected to store a boolean under each sticker type's name, true for every type
        // except HALLOWEEN and WEDDING.
        for (StickerTypeEnum type : StickerTypeEnum.values()) {
            boolean unlocked = type != StickerTypeEnum.HALLOWEEN && type != StickerTypeEnum.WEDDING;
            assertEquals(type.getName(), unlocked,
                    PreferencesUtil.getBoolean(home, StickerActivity.STICKER_PREFERENCES, type.getName()));
        }
    }

    @Test
    public void largeMemoryDeviceDecodesTheHeaderAtFullSize() {
        Application app = RuntimeEnvironment.getApplication();
        // The memory class only takes effect when the application's onCreate runs again, which
        // recomputes the static flags.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryClass(64);
        app.onCreate();
        assertTrue(CollageQuickApplication.islargeMemoryDevice);
        assertFalse(CollageQuickApplication.isLowMemoryDevice);
        ImageView header = start().findViewById(R.id.home_image);
        // 480 is the full width, against 240 at sample 2 on a low-memory device.
        assertEquals(480, ((BitmapDrawable) header.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void redPointShowsOnTheFirstResumeOnly() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        View redPoint = controller.get().findViewById(R.id.red_point);
        assertEquals(View.VISIBLE, redPoint.getVisibility());
        // Only the first resume shows the point; a later resume, and a new Home instance, are
        // expected to hide it.
        controller.pause().resume();
        assertEquals(View.GONE, redPoint.getVisibility());
        assertEquals(View.GONE, start().findViewById(R.id.red_point).getVisibility());
    }

    private Intent tap(Activity home, int id) {
        home.findViewById(id).performClick();
        // getNextStartedActivity removes the intent from the queue, so each tap reads only its
        // own.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void tilesOpenTheirScreensOnceStorageIsGranted() throws Exception {
        HomeActivity home = start();
        // Without the grant a tap only asks for it.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, tap(home, R.id.home_collage_img).getAction());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent collage = tap(home, R.id.home_collage_img);
        assertEquals(GalleryActivity.class.getName(), collage.getComponent().getClassName());
        // Collage uses start_activity_key 1; the scrapbook uses 4 with a cap of 9 photos.
        assertEquals(1, collage.getIntExtra("start_activity_key", 0));
        Intent magzine = tap(home, R.id.home_magzine_img);
        assertEquals(SelectMagzineActivity.class.getName(), magzine.getComponent().getClassName());
        Intent scrap = tap(home, R.id.home_scrapbook_img);
        assertEquals(GalleryActivity.class.getName(), scrap.getComponent().getClassName());
        assertEquals(4, scrap.getIntExtra("start_activity_key", 0));
        assertEquals(9, scrap.getIntExtra("max_select_pic_key", 0));
        // Each target screen must build with its intent and not finish at once.
        for (Intent next : new Intent[]{collage, magzine, scrap}) {
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            assertFalse(Robolectric.buildActivity(screen, next).setup().get().isFinishing());
        }
        // A denied request closes Home.
        home.onRequestPermissionsResult(HomeActivity.EXTERNAL_STORAGE_REQ_CODE,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(home.isFinishing());
        // Reopened after a denial, a rationale is due: each tile shows a toast and asks again.
        shadowOf(home.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        for (int id : new int[]{R.id.home_collage_img, R.id.home_magzine_img, R.id.home_scrapbook_img}) {
            // Resetting the toasts makes each tile's check depend on its own toast.
            ShadowToast.reset();
            // A fresh Home is needed for each tile because the denial above finished the earlier
            // one.
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, tap(start(), id).getAction());
            assertEquals("please give me the permission", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void bannerOpensItsStickerGroupAndPicksOpenTheScrapbook() {
        HomeActivity home = start();
        RecyclerView strip = home.findViewById(R.id.home_recycler_view);
        HomeBottomListAdapter adapter = (HomeBottomListAdapter) strip.getAdapter();
        strip.getChildAt(1).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(StickerActivity.class.getName(), intent.getComponent().getClassName());
        // The index is expected to come from the adapter's random positions at the same row, 1.
        assertEquals(adapter.getRandomPositions()[1], intent.getIntExtra("stickerIndex", -1));
        assertEquals(adapter.getStickerTypeEnum(1), intent.getSerializableExtra("StickerTypeEnum"));
        assertFalse(Robolectric.buildActivity(StickerActivity.class, intent).setup().get().isFinishing());

        // StickerSwap.stringList is static: with one sticker, a result opens the scrapbook; with
        // an empty list, nothing is started. The empty list is also what later tests see.
        StickerSwap.stringList = new ArrayList<>(Arrays.asList("stickers/a.png"));
        shadowOf(home).receiveResult(intent, Activity.RESULT_OK, new Intent());
        assertEquals(ScrapBookActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        StickerSwap.stringList = new ArrayList<>();
        shadowOf(home).receiveResult(intent, Activity.RESULT_OK, new Intent());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
