/*
 * Drives the sticker picker activities through intents that carry a category, a start index and a
 * remove flag. The tests pick stickers in a grid, unlock a covered category, switch categories
 * from a drawer menu and list recently used stickers. Picks are read back from the static
 * StickerSwap list and map, and unlock and first-run state from preferences. Time passes only when
 * the paused main looper is idled explicitly.
 */
package photo.grid.newsticker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import photo.grid.lib.sysutillib.PreferencesUtil;
import photo.grid.newsticker.R;
import photo.grid.newsticker.resources.res.BannerRes;
import photo.grid.newsticker.resources.res.StickerRes;
import photo.grid.newsticker.type.StickerTypeEnum;
import photo.grid.newsticker.util.StickerHistory;
import photo.grid.newsticker.util.StickerSwap;

@RunWith(RobolectricTestRunner.class)
public class StickerActivityTest {

    private static <T extends Activity> T start(Class<T> cls, StickerTypeEnum type, int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls)
                .putExtra("StickerTypeEnum", type).putExtra("stickerIndex", index).putExtra("remove", false);
        // Both activities get the same three extras; setup() takes them through create, start and
        // resume.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets time pass in steps; the drawer moves only when asked to compute its scroll, as a frame would. */
    private static void frames(Activity activity, long ms) {
        View drawer = activity.findViewById(R.id.contentDrawer);
        // 20 ms steps, so 1000 ms means 50 idles, each followed by a computeScroll call.
        for (long t = 0; t < ms; t += 20) {
            idle(20);
            drawer.computeScroll();
        }
    }

    private static void tap(Activity activity, int position) {
        GridView grid = (GridView) activity.findViewById(R.id.sticker_grid);
        // Clicks the visible child at that index and passes the index as both position and id. The
        // child index matches the adapter position only while the grid shows its first row.
        grid.performItemClick(grid.getChildAt(position), position, position);
        idle(10);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void picksStickersOfACategoryAndHandsThemBack() {
        StickerActivity activity = start(StickerActivity.class, StickerTypeEnum.CUTE, 2);
        // Opening a category records it under "STICKER", keyed by its asset folder.
        assertTrue(PreferencesUtil.getBoolean(activity, "STICKER", "stickers/cute"));
        // An unlocked category shows no video cover.
        assertEquals(View.GONE, activity.findViewById(R.id.ad_video_layout).getVisibility());
        GridView grid = (GridView) activity.findViewById(R.id.sticker_grid);
        assertEquals(3, grid.getAdapter().getCount());

        // Taps 0, 2 and 0: item 0 is selected and then deselected, leaving only item 2, hence the
        // count "1".
        tap(activity, 0);
        tap(activity, 2);
        tap(activity, 0);
        assertEquals("1", text(activity, R.id.txt_selected_number));
        assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.item_selected).getVisibility());
        activity.findViewById(R.id.btn_selected).performClick();
        assertEquals(StickerActivity.STICKER_RESULT, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // Item 2 is the third asset. Its name "stickers/cute_s3.png" joins folder and file with
        // "_", while its image path keeps "stickers/cute/s3.png".
        assertEquals(Arrays.asList("stickers/cute_s3.png"), StickerSwap.stringList);
        assertEquals("stickers/cute/s3.png", StickerSwap.resMap.get("stickers/cute_s3.png").getImageFileName());
    }

    @Test
    public void aLockedCategoryIsCoveredUntilTheVideoButtonIsTapped() {
        // WEDDING starts under the video cover.
        StickerActivity activity = start(StickerActivity.class, StickerTypeEnum.WEDDING, 0);
        View cover = activity.findViewById(R.id.ad_video_layout);
        assertEquals(View.VISIBLE, cover.getVisibility());
        // Tapping the video button removes the cover and stores the unlock flag for the category.
        activity.findViewById(R.id.video_ad).performClick();
        assertEquals(View.GONE, cover.getVisibility());
        assertTrue(PreferencesUtil.getBoolean(activity, "STICKER", "stickers/wedding"));
        activity.findViewById(R.id.btn_back_menu).performClick();
        assertTrue(activity.isFinishing());
    }

    private static void tapBanner(StickerMenuActivity activity, StickerTypeEnum type) {
        RecyclerView menu = (RecyclerView) activity.findViewById(R.id.menu_list);
        for (int i = 0; i < menu.getChildCount(); i++) {
            // Each menu row is tagged with its BannerRes. Only rows laid out as children are
            // searched, so a banner scrolled out of view is not found.
            if (((BannerRes) menu.getChildAt(i).getTag()).getTypeEnum() == type) {
                menu.getChildAt(i).performClick();
                frames(activity, 1000);
                return;
            }
        }
        throw new AssertionError("no banner " + type);
    }

    @Test
    public void theMenuDrawerSwitchesCategoryAndPicksGoBackToTheEditor() {
        StickerMenuActivity activity = start(StickerMenuActivity.class, StickerTypeEnum.EMOJI, 0);
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.contentDrawer);
        View menu = activity.findViewById(R.id.menu_list);
        // On first open the drawer slides out by itself, is visible after 1 s and has closed again
        // by 2.5 s, and "menu"/"first" is then "1".
        frames(activity, 1000);
        assertTrue(drawer.isDrawerVisible(menu));
        frames(activity, 1500);
        assertFalse(drawer.isDrawerVisible(menu));
        assertEquals("1", PreferencesUtil.get(activity, "menu", "first"));

        activity.findViewById(R.id.btn_open_menu).performClick();
        frames(activity, 1000);
        assertTrue(drawer.isDrawerOpen(menu));
        // Choosing a banner closes the drawer and refills the grid with that category.
        tapBanner(activity, StickerTypeEnum.CUTE);
        assertFalse(drawer.isDrawerVisible(menu));
        GridView grid = (GridView) activity.findViewById(R.id.sticker_grid);
        assertEquals("stickers/cute_s1.png", ((StickerRes) grid.getAdapter().getItem(0)).getName());

        tap(activity, 1);
        activity.findViewById(R.id.btn_selected).performClick();
        assertEquals(StickerMenuActivity.STICKER_RESULT, shadowOf(activity).getResultCode());
        // The result carries the category picked in the drawer, not the EMOJI it was started with.
        assertEquals(StickerTypeEnum.CUTE, shadowOf(activity).getResultIntent().getSerializableExtra("StickerTypeEnum"));
        assertEquals(Arrays.asList("stickers/cute_s2.png"), StickerSwap.stringList);
    }

    @Test
    public void theRecentBannerListsTheStickersUsedBefore() {
        StickerRes used = new StickerRes();
        used.setName("stickers/golden_s2.png");
        used.setIconFileName("stickers/golden/s2.png");
        used.setImageFileName("stickers/golden/s2.png");
        used.setIconType(StickerRes.LocationType.ASSERT);
        used.setImageType(StickerRes.LocationType.ASSERT);
        // The history is seeded before the activity starts, so the menu lists HISTORY as its first
        // banner.
        StickerHistory.getInstance(RuntimeEnvironment.getApplication()).addSticker(used);

        StickerMenuActivity activity = start(StickerMenuActivity.class, StickerTypeEnum.EMOJI, 1);
        // Waits out the drawer's own first-run open and close, as in the previous test.
        frames(activity, 2500);
        RecyclerView menu = (RecyclerView) activity.findViewById(R.id.menu_list);
        assertEquals(StickerTypeEnum.HISTORY, ((BannerRes) menu.getChildAt(0).getTag()).getTypeEnum());
        activity.findViewById(R.id.btn_open_menu).performClick();
        frames(activity, 1000);
        tapBanner(activity, StickerTypeEnum.HISTORY);
        GridView grid = (GridView) activity.findViewById(R.id.sticker_grid);
        StickerRes first = (StickerRes) grid.getAdapter().getItem(0);
        // A history entry's name gets the "history_" prefix, while its image path is unchanged.
        assertEquals("history_stickers/golden_s2.png", first.getName());
        assertEquals("stickers/golden/s2.png", first.getImageFileName());
    }
}
