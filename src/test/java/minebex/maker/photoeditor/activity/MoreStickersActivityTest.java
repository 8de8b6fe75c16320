/*
 * Follows the sticker catalogue from the home screen to a category and on to the scrapbook. The
 * home button starts the catalogue with "remove" set to false. Clicking grid item 3 starts
 * StickerActivity with that index and its sticker type. A RESULT_OK reply, together with a filled
 * StickerSwap.stringList, makes the catalogue start ScrapBookActivity. The back button then
 * finishes the catalogue.
 */
package minebex.maker.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import photo.grid.newsticker.activity.StickerActivity;
import photo.grid.newsticker.util.StickerSwap;

import minebex.maker.photoeditor.R;
import minebex.maker.photoeditor.widget.adapters.SelectStickersAdapter;

@RunWith(RobolectricTestRunner.class)
public class MoreStickersActivityTest {

    @Test
    public void catalogueFromHomeOpensACategoryAndPicksOpenTheScrapbook() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btn_home_more).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(MoreStickersActivity.class.getName(), open.getComponent().getClassName());
        // The default of true means the assertion passes only if the extra is explicitly set to
        // false.
        assertFalse(open.getBooleanExtra("remove", true));

        MoreStickersActivity more = Robolectric.buildActivity(MoreStickersActivity.class, open).setup().get();
        // Idling the main looper lets the grid lay out its children, which getChildAt(3) below
        // needs.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = more.findViewById(R.id.grid_view);
        SelectStickersAdapter adapter = (SelectStickersAdapter) grid.getAdapter();
        // The adapter lists 16 categories. At least four children must be laid out so that item 3
        // can be clicked.
        assertEquals(16, adapter.getCount());
        assertTrue(grid.getChildCount() > 3);
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        Intent sticker = shadowOf(more).getNextStartedActivity();
        assertEquals(StickerActivity.class.getName(), sticker.getComponent().getClassName());
        assertEquals(3, sticker.getIntExtra("stickerIndex", -1));
        // The serialized extra equals the adapter's type for position 3, so the started screen
        // opens the category that was clicked.
        assertEquals(adapter.getStickerTypeEnum(3), sticker.getSerializableExtra("StickerTypeEnum"));
        // Building StickerActivity from this intent without it finishing at once shows the extras
        // are enough to open it.
        assertFalse(Robolectric.buildActivity(StickerActivity.class, sticker).setup().get().isFinishing());

        // StickerSwap.stringList is static state that the catalogue reads when a result arrives. A
        // non-empty list is what sends it on to the scrapbook.
        StickerSwap.stringList = new ArrayList<>(Arrays.asList("stickers/a.png"));
        shadowOf(more).receiveResult(sticker, Activity.RESULT_OK, new Intent());
        assertEquals(ScrapBookActivity.class.getName(),
                shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        // The back button finishes the catalogue directly.
        more.findViewById(R.id.stickers_back).performClick();
        assertTrue(more.isFinishing());
    }
}
