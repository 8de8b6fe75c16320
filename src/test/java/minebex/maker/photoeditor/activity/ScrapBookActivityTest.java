/*
 * Drives the scrapbook page through real windows, touches and activity results under native
 * graphics. open() builds the activity the way the gallery does, with n solid-colour PNG photos,
 * and waits until the page holds n stickers. Helpers then turn view coordinates into window
 * touches, click buttons and let animations run by advancing the main looper clock. Child screens
 * such as the sticker menu, cutout and crop are built as separate activities, and their result
 * codes and intents are fed back by hand. Static swap state in StickerSwap and SwapBitmap carries
 * data between screens, so @Before clears the sticker lists before each test.
 */
package minebex.maker.photoeditor.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import photo.grid.lib.instatextview.text.sticker.core.TextSticker;
import photo.grid.lib.io.BitmapIoCache;
import photo.grid.lib.resource.WBRes;
import photo.grid.lib.sticker.core.Sticker;
import photo.grid.lib.swap.SwapBitmap;
import photo.grid.lib.sysutillib.ScreenInfoUtil;
import photo.grid.newsticker.activity.StickerMenuActivity;
import photo.grid.newsticker.resources.res.StickerRes;
import photo.grid.newsticker.util.StickerHistory;
import photo.grid.newsticker.util.StickerSwap;
import photo.grid.scrapbook.view.ScrapSticker;
import photo.grid.scrapbook.widget.ScrapView;

import minebex.maker.photoeditor.R;
import minebex.maker.photoeditor.resource.BgImageManager;
import minebex.maker.photoeditor.share.ShareActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScrapBookActivityTest {

    /**
     * open() cycles through these by index mod 3: photo 0 is red, 1 is green, 2 is blue, and a
     * fourth would be red again.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};
    private Application app;
    private ScrapBookActivity activity;
    private ScrapView scrap;

    /**
     * Runs before every test. It grants the storage permission the page needs, and clears the
     * static sticker lists so a list left by another test is not placed on the next page opened.
     */
    @Before
    public void grant() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StickerSwap.stringList = null;
        StickerSwap.resMap = null;
    }

    /**
     * Polls up to 500 times. Each round idles the main looper and then sleeps 10 ms so background
     * work can advance, which gives about five seconds at most. The final assert fails the test if
     * the check is still false.
     */
    static void idleUntil(Callable<Boolean> check) throws Exception {
        for (int i = 0; i < 500 && !check.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(check.call());
    }

    /**
     * Advances the looper's clock rather than waiting in real time, so delayed posts and
     * animations due within ms run at once.
     */
    static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Writes a w×h bitmap of one solid colour as a lossless PNG in the cache directory and returns
     * its file uri. Reusing a name overwrites the earlier file.
     */
    Uri photo(String name, int color, int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(app.getCacheDir(), name + ".png");
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(f);
    }

    /** The scrapbook as the gallery opens it with n photos (n = 0: no extras). */
    private void open(final int n) throws Exception {
        // With n = 0 the intent carries neither "uris" nor "image_number", so the page opens with
        // only what static state provides.
        Intent intent = new Intent(app, ScrapBookActivity.class);
        if (n > 0) {
            ArrayList<String> uris = new ArrayList<String>();
            for (int i = 0; i < n; i++) {
                uris.add(photo("p" + i, COLORS[i % 3], 300, 200).toString());
            }
            intent.putStringArrayListExtra("uris", uris).putExtra("image_number", n);
        }
        activity = Robolectric.buildActivity(ScrapBookActivity.class, intent).setup().get();
        scrap = (ScrapView) activity.findViewById(R.id.view_scrap);
        // At least n stickers are required rather than exactly n, because stickers from
        // StickerSwap may be added too. For n = 0 the check passes immediately. The extra 50 ms
        // lets pending layout posts finish.
        idleUntil(() -> scrap.getSurfaceView().getStickers().size() >= n);
        idle(50);
    }

    private List<Sticker> items() {
        return scrap.getSurfaceView().getStickers();
    }

    /**
     * Maps the sticker's local centre through its transform matrix, giving the point where it is
     * drawn in view_scrap coordinates.
     */
    private static float[] centre(Sticker s) {
        float[] c = {s.getWidth() / 2f, s.getHeight() / 2f};
        s.getTransform().mapPoints(c);
        return c;
    }

    /** A touch at view_scrap's (x, y), through the window as a finger gives it. */
    private void touch(int action, float x, float y) {
        // Adding the view's window offset to (x, y) means the event travels the normal dispatch
        // path from the activity down to the scrap view. Down time and event time are the same
        // instant.
        int[] at = new int[2];
        scrap.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x + at[0], y + at[1], 0));
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /**
     * Asserts the button exists first, so a missing bar fails here rather than with a null
     * pointer. Then it idles 400 ms so bar animations complete.
     */
    private void click(int id) {
        View v = activity.findViewById(id);
        assertNotNull(v);
        v.performClick();
        idle(400);
    }

    /**
     * Renders the page at view size and reads pixel (2, 2). That point is near the corner, where
     * the single centred photo used by these tests does not reach, so it shows the background.
     */
    private int bgPixel() {
        return scrap.getResultBitmap(scrap.getWidth(), scrap.getHeight()).getPixel(2, 2);
    }

    @Test
    public void j5_photosArePlacedByTheTemplateOnTheFirstTile() throws Exception {
        open(3);
        assertEquals(3, items().size());
        float w = scrap.getWidth(), h = scrap.getHeight();
        float[][] at = {{0.25f, 0.25f}, {0.75f, 0.25f}, {0.5f, 0.75f}};   // scrap/scrap_3.json
        for (int i = 0; i < 3; i++) {
            assertTrue(items().get(i) instanceof ScrapSticker);
            // A tolerance of one pixel allows for rounding when the template's fractions are
            // multiplied by the view size.
            assertEquals(at[i][0] * w, centre(items().get(i))[0], 1);
            assertEquals(at[i][1] * h, centre(items().get(i))[1], 1);
        }
        Bitmap out = scrap.getResultBitmap((int) w, (int) h);
        float[] c = centre(items().get(0));
        // The photo is drawn over the background, so its centre in the rendered page is pure red.
        assertEquals(Color.RED, out.getPixel((int) c[0], (int) c[1]));
        // the first tile's two colours show along the top
        Bitmap tile = BgImageManager.getInstance(app).getTileResFirst().getLocalImageBitmap();
        // Walks the tile's diagonal until a pixel differs from the corner, giving its second
        // colour. If the tile were uniform, both colours would be the same.
        int other = tile.getPixel(0, 0);
        for (int x = 0; x < tile.getWidth() && other == tile.getPixel(0, 0); x++) other = tile.getPixel(x, x);
        for (int color : new int[]{tile.getPixel(0, 0), other}) {
            boolean seen = false;
            // Scans row 2 of the render for each colour. Red plus blue distance under 60 counts as
            // a match, and green is ignored.
            for (int x = 0; x < w; x++) {
                int p = out.getPixel(x, 2);
                seen |= Math.abs(Color.red(p) - Color.red(color)) + Math.abs(Color.blue(p) - Color.blue(color)) < 60;
            }
            assertTrue(seen);
        }
    }

    @Test
    public void j6_stickersPickedBeforeAreScatteredAndCounted() throws Exception {
        StickerSwap.stringList = new ArrayList<String>();
        StickerSwap.resMap = new HashMap<String, StickerRes>();
        for (int i = 1; i <= 20; i++) {
            // Odd i gives s1.png and even i gives s2.png, so twenty stickers share two asset
            // images. For example, i = 3 gives 2 - 1 = 1 and so s1.
            String name = "s" + i, file = "stickers/emoji/s" + (2 - i % 2) + ".png";
            StickerRes res = new StickerRes();
            res.setContext(app);
            res.setName(name);
            res.setIconType(WBRes.LocationType.ASSERT);
            res.setIconFileName(file);
            res.setImageType(WBRes.LocationType.ASSERT);
            res.setImageFileName(file);
            StickerSwap.stringList.add(name);
            StickerSwap.resMap.put(name, res);
        }
        // Opened with no photo extras, so every item on the page comes from the static list.
        open(0);
        assertEquals(20, items().size());
        // These are plain stickers, not the ScrapSticker class used for photos.
        assertFalse(items().get(0) instanceof ScrapSticker);
        // The scatter reaches down to 142dp above the screen's bottom on this small screen.
        assertTrue(scrap.getHeight() >= ScreenInfoUtil.screenHeight(app) - ScreenInfoUtil.dip2px(app, 142));
        // Every scattered sticker's centre lies strictly inside the view.
        for (Sticker s : items()) {
            float[] c = centre(s);
            assertTrue(c[0] > 0 && c[0] < scrap.getWidth() && c[1] > 0 && c[1] < scrap.getHeight());
        }
        // Opening the page consumes the static list and sets it back to null, so the stickers are
        // not placed a second time.
        assertNull(StickerSwap.stringList);
        List<String> history = new ArrayList<String>();
        for (StickerRes res : StickerHistory.getInstance(app).getStickerResHistory()) history.add(res.getName());
        // Placing the stickers also records them in the sticker history, under names prefixed with
        // "history_".
        assertTrue(history.contains("history_s1") && history.contains("history_s2"));
    }

    @Test
    public void j38_j39_touchMovesAPhotoAndTheItemBarChangesIt() throws Exception {
        open(2);
        ScrapSticker photo = (ScrapSticker) items().get(0);
        float[] c = centre(photo);
        // Down, move by (10, 5) and up in view coordinates is a one-finger drag. The photo's
        // centre should shift by the same 10 px in x.
        touch(MotionEvent.ACTION_DOWN, c[0], c[1]);
        touch(MotionEvent.ACTION_MOVE, c[0] + 10, c[1] + 5);
        touch(MotionEvent.ACTION_UP, c[0] + 10, c[1] + 5);
        assertEquals(c[0] + 10, centre(photo)[0], 0.5);
        tap(c[0] + 10, c[1] + 5);                                         // the second tap of a double tap
        idle(50);
        // The second tap of the double tap selects the photo and opens its item bar.
        assertSame(photo, scrap.getSurfaceView().getSelectedSticker());

        // Up moves the photo from index 0 to index 1 of the sticker list, and down moves it back.
        // The list order is what the checks use to track it.
        click(R.id.btn_up_pic);
        assertSame(photo, items().get(1));
        click(R.id.btn_down_pic);
        assertSame(photo, items().get(0));
        int w = photo.getWidth(), h = photo.getHeight();
        // A quarter turn swaps the sticker's width and height.
        click(R.id.btn_rotate);
        assertEquals(h, photo.getWidth());
        assertEquals(w, photo.getHeight());
        // A frozen copy is taken so the later comparison is against the pixels as they were before
        // mirror and flip.
        Bitmap before = photo.getBitmap().copy(Bitmap.Config.ARGB_8888, false);
        click(R.id.btn_mirror);
        click(R.id.btn_flip);
        assertTrue(photo.getBitmap().sameAs(before));                     // both flips: turned half round, solid colour
        // Hide clears the selection and closes the item bar. The main bar, with its edit button,
        // comes back.
        click(R.id.btn_hide);
        assertNull(activity.findViewById(R.id.btn_up_pic));
        assertNotNull(activity.findViewById(R.id.btn_scrap_edit));
        assertNull(scrap.getSurfaceView().getSelectedSticker());
    }

    @Test
    public void j40_j41_anEmptyTapOpensTheAddBarAndPicAddsAPhoto() throws Exception {
        open(1);
        // Pixel (3, 3) is outside the single photo, so the tap hits empty page and opens the add
        // bar with its pointer triangle.
        tap(3, 3);
        idle(400);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scrap_triangle).getVisibility());
        ViewGroup frame = (ViewGroup) activity.findViewById(R.id.fl_scrap_view);
        frame.getChildAt(frame.getChildCount() - 1).performClick();      // the mask over the page
        idle(600);
        // Clicking the mask closes the add bar. The 600 ms idle covers its closing animation.
        assertNull(activity.findViewById(R.id.btn_scrap_pic));
        tap(3, 3);
        idle(400);
        click(R.id.btn_scrap_pic);
        // The pic button asks for a photo through ACTION_PICK for a result and closes the bar.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertNull(activity.findViewById(R.id.btn_scrap_pic));            // the bar closed

        // The picked 100×100 yellow photo comes back as the data uri, as a gallery would return
        // it.
        shadowOf(activity).receiveResult(pick.intent, ScrapBookActivity.RESULT_OK,
                new Intent().setData(photo("new", Color.YELLOW, 100, 100)));
        idleUntil(() -> items().size() == 2);
        // The new photo is placed as the second sticker, centred on the page's horizontal middle.
        assertEquals(scrap.getWidth() / 2f, centre(items().get(1))[0], 1);
    }

    @Test
    public void j30_stickersFromTheMenuAreAddedToThePage() throws Exception {
        open(1);
        // The group button opens the add bar. Its sticker button starts the sticker menu for a
        // result.
        click(R.id.btn_scrap_group);
        click(R.id.btn_scrap_sticker);
        ShadowActivity.IntentForResult menuIntent = shadowOf(activity).getNextStartedActivityForResult();
        // The menu is built from the exact intent the page started, so the result it sets can be
        // handed back to the page.
        StickerMenuActivity menu = Robolectric.buildActivity(StickerMenuActivity.class, menuIntent.intent).setup().get();
        StickerRes res = new StickerRes();
        res.setContext(app);
        res.setName("s3");
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setImageType(WBRes.LocationType.ASSERT);
        res.setImageFileName("stickers/emoji/s3.png");
        HashMap<String, StickerRes> picked = new HashMap<String, StickerRes>();
        picked.put("s3", res);
        menu.openActivity(Arrays.asList("s3"), picked);                  // what its done button calls
        // The menu's own result code and intent are forwarded to the page, which then adds the
        // picked sticker after the photo.
        shadowOf(activity).receiveResult(menuIntent.intent, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
        assertEquals(2, items().size());
        assertNull(StickerSwap.stringList);
        // the item bar of a plain sticker offers no mirror, flip or turn (J38)
        float[] c = centre(items().get(1));
        // Two taps on the sticker's centre select it and open its item bar.
        tap(c[0], c[1]);
        tap(c[0], c[1]);
        ImageView mirror = (ImageView) activity.findViewById(R.id.btn_mirror_img);
        assertEquals(R.mipmap.img_mirror2_pressed, shadowOf(mirror.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void j36_j37_textIsTypedOntoThePageAndEditedThere() throws Exception {
        open(1);
        click(R.id.btn_scrap_group);
        // The font button opens the text editor. Done commits the text and removes the editor from
        // the view tree.
        click(R.id.btn_scrap_font);
        ((EditText) activity.findViewById(R.id.insta_text_edit)).setText("Hi");
        activity.findViewById(R.id.insta_text_done).performClick();
        idle(100);
        assertNull(activity.findViewById(R.id.insta_text_edit));
        // The text becomes a TextSticker placed after the photo.
        TextSticker text = (TextSticker) items().get(1);
        assertEquals("Hi", text.getTextDrawer().getText());

        float[] c = centre(text);
        tap(c[0], c[1]);
        tap(c[0], c[1]);                                                  // double tap: edit it
        idle(100);
        ((EditText) activity.findViewById(R.id.insta_text_edit)).setText("Hello");
        activity.findViewById(R.id.insta_text_done).performClick();
        idle(100);
        assertSame(text, items().get(1));
        assertEquals("Hello", text.getTextDrawer().getText());
    }

    @Test
    public void j42_aCutOutBecomesASticker() throws Exception {
        open(1);
        click(R.id.btn_scrap_group);
        // The cut button starts a pick first. Returning a 300×300 magenta photo makes the page
        // start CutoutActivity for a result.
        click(R.id.btn_scrap_cut);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, ScrapBookActivity.RESULT_OK,
                new Intent().setData(photo("cut", Color.MAGENTA, 300, 300)));
        ShadowActivity.IntentForResult cutout = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CutoutActivity.class.getName(), cutout.intent.getComponent().getClassName());

        final CutoutActivity cut = Robolectric.buildActivity(CutoutActivity.class, cutout.intent).setup().get();
        // The cutout screen loads its image off the click path, so the test waits for the drawable
        // and lets layout settle before pressing shape and then cutout.
        idleUntil(() -> ((android.widget.ImageView) cut.findViewById(R.id.img_edit)).getDrawable() != null);
        idle(300);
        cut.findViewById(R.id.btn_shape).performClick();
        idle(300);
        cut.findViewById(R.id.btn_cutout).performClick();
        // Pressing cutout finishes the screen once the cut is ready. Only then are its result code
        // and intent available to forward.
        idleUntil(() -> cut.isFinishing());

        shadowOf(activity).receiveResult(cutout.intent, shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());
        assertEquals(2, items().size());
        Bitmap sticker = items().get(1).getBitmap();
        // Outside the cut shape the sticker is transparent, so its (1, 1) pixel has alpha 0, while
        // its centre keeps the photo's magenta.
        assertEquals(0, Color.alpha(sticker.getPixel(1, 1)));
        assertEquals(Color.MAGENTA, sticker.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2));
        // After the page takes the cut bitmap, the cache entry under CUTOUT_IMAGE is gone.
        assertNull(BitmapIoCache.getBitmap(CutoutActivity.CUTOUT_IMAGE));
    }

    @Test
    public void j43_aRatioReshapesTheFrameAndMovesThePhotos() throws Exception {
        open(1);
        click(R.id.btn_scrap_edit);
        int w = scrap.getWidth();
        // A 1:1 ratio keeps the view's width and sets its height to match it.
        click(R.id.btn_scale11_img);
        idle(100);
        assertEquals(w, scrap.getWidth());
        assertEquals(w, scrap.getHeight());
        assertEquals(w / 2f, centre(items().get(0))[1], 1);              // scrap_1: the middle
        // The decor view is redrawn so selected states and text colours are current before they
        // are read.
        TemplateCollageActivityTest.redraw(activity.getWindow().getDecorView());
        int[] ids = {R.id.btn_scale_fill_img, R.id.btn_scale11_img, R.id.btn_scale45_img};
        int[] labels = {R.id.tv_scale_fill, R.id.tv_scale11, R.id.tv_scale45};
        for (int i = 0; i < 3; i += 2) {                                  // Fill and 4:5 stay white, unselected
            assertFalse(activity.findViewById(ids[i]).isSelected());
            assertEquals(Color.WHITE, ((TextView) activity.findViewById(labels[i])).getCurrentTextColor());
        }
        // Only the 1:1 button is selected. Its background is expected to be a ColorDrawable so its
        // colour can be read.
        View btn = activity.findViewById(R.id.btn_scale11_img);
        assertTrue(btn.isSelected());
        // The contrast ratio is (lighter + 0.05) / (darker + 0.05) of the two luminances. For
        // example, white on black gives 21, and the test needs at least 3.
        double fill = Color.luminance(((ColorDrawable) btn.getBackground().getCurrent()).getColor());
        double label = Color.luminance(((TextView) activity.findViewById(R.id.tv_scale11)).getCurrentTextColor());
        assertTrue((Math.max(fill, label) + 0.05) / (Math.min(fill, label) + 0.05) >= 3);   // the 1:1 label reads
    }

    @Test
    public void j44_backgroundsFromAPresetABlurredPhotoOrACroppedPhoto() throws Exception {
        open(1);
        click(R.id.btn_scrap_edit);
        // The blur button opens the background bar. Its three child buttons are Photo, Blur and
        // Color, in index order.
        click(R.id.btn_scrap_blur);
        int first = bgPixel();
        ViewGroup btns = (ViewGroup) activity.findViewById(R.id.scrap_bg_btns_ll);
        btns.getChildAt(2).performClick();                               // Color
        idle(400);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.scrap_bg_list);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle(100);
        // Choosing colour item 1 must change the corner pixel from the starting background.
        int color = bgPixel();
        assertNotEquals(first, color);

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);                  // back to the buttons
        btns.getChildAt(1).performClick();                               // Blur: the book's own photo
        idle(400);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The blurred background needs time to appear, so the test polls until the corner pixel
        // moves away from the colour chosen before.
        idleUntil(() -> bgPixel() != color);
        assertEquals(Color.RED, bgPixel(), 0x020202);

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        // The page expects a picked photo and then sends it to the crop screen with the page's
        // current ratio, which is FILL because no ratio was chosen.
        btns.getChildAt(0).performClick();                               // Photo: picked, then cropped
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, ScrapBookActivity.RESULT_OK,
                new Intent().setData(photo("bg", Color.CYAN, 300, 300)));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("FILL", crop.intent.getStringExtra("ratio"));
        final ScrapCutActivity cutActivity = Robolectric.buildActivity(ScrapCutActivity.class, crop.intent).setup().get();
        idle(10);
        waitCrop(cutActivity);
        // The right-hand button confirms the crop. The cropped bitmap is left in
        // SwapBitmap.swapOut, and no intent data is used to return it.
        cutActivity.findViewById(R.id.btn_sticker_right).performClick();
        assertEquals(200, SwapBitmap.swapOut.getWidth());                // FILL crops 2:3
        assertEquals(300, SwapBitmap.swapOut.getHeight());
        // The crop result is forwarded with null data, because the bitmap travels through
        // SwapBitmap. The page clears swapOut once it uses it.
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cutActivity).getResultCode(), null);
        assertEquals(Color.CYAN, bgPixel());
        assertNull(SwapBitmap.swapOut);
    }

    /**
     * Waits until the crop view holds its image, since cropping before then would have nothing to
     * cut.
     */
    private static void waitCrop(final ScrapCutActivity a) throws Exception {
        final com.isseiaoki.simplecropview.CropImageView v =
                (com.isseiaoki.simplecropview.CropImageView) a.findViewById(R.id.cropImageView);
        idleUntil(() -> v.getDrawable() != null);
    }

    @Test
    public void j44_theCropViewCropsToEachRatioOfTheBook() throws Exception {
        Uri uri = photo("crop", Color.GRAY, 400, 400);
        String[] ratios = {"ONETOONE", "FOURTOFIVE"};
        // Each width follows from the 400×400 source and the ratio. 1:1 keeps 400, and 4:5 gives
        // 400 × 4 / 5 = 320, with the height kept at 400.
        int[] widths = {400, 320};
        for (int i = 0; i < 2; i++) {
            Intent intent = new Intent(app, ScrapCutActivity.class).putExtra("uri", uri.toString()).putExtra("ratio", ratios[i]);
            ScrapCutActivity a = Robolectric.buildActivity(ScrapCutActivity.class, intent).setup().get();
            waitCrop(a);
            a.findViewById(R.id.btn_sticker_right).performClick();
            // The crop screen reports result code 2 on confirm, not RESULT_OK.
            assertEquals(2, shadowOf(a).getResultCode());
            assertEquals(widths[i], SwapBitmap.swapOut.getWidth());
            assertEquals(400, SwapBitmap.swapOut.getHeight());
        }
    }

    @Test
    public void j45_j46_j47_cornersShadowAndBorder() throws Exception {
        open(1);
        ScrapSticker photo = (ScrapSticker) items().get(0);
        click(R.id.btn_scrap_edit);
        click(R.id.btn_scrap_adjust);
        SeekBar seek = (SeekBar) activity.findViewById(R.id.adjust_seek_bar_round);
        // setProgress alone does not end a drag, so onStopTrackingTouch is called by hand. That is
        // where the page applies the value.
        seek.setProgress(50);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        assertEquals(50, scrap.getProgress());
        // At progress 50 the corner radius is a quarter of the photo's shorter side. For example,
        // a 300×200 sticker gets a radius of 50.
        assertEquals(Math.min(photo.getWidth(), photo.getHeight()) / 4f, photo.getRadius(), 0.5);

        click(R.id.btn_scrap_shadow);
        // One click of the shadow button leaves the photo with no shadow.
        assertFalse(photo.isShowShadow());

        click(R.id.btn_scrap_border);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list_border);
        // In the border list, item 2 sets a black border and item 0 removes the border.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();   // black
        assertEquals(Color.BLACK, photo.getBorderColor());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();   // none
        assertFalse(photo.isAddBorder());
    }

    @Test
    public void j48_j49_backClosesStepByStepThenAsksAndSaveSharesThePage() throws Exception {
        open(1);
        // Save renders the page into SwapBitmap.swapIn at the view's width and starts the share
        // screen.
        click(R.id.btn_scrap_save);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(scrap.getWidth(), SwapBitmap.swapIn.getWidth());

        click(R.id.btn_scrap_edit);
        // Back closes the open edit bar first, which removes the scale button. The idle covers the
        // closing animation.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        idle(400);
        assertNull(activity.findViewById(R.id.btn_scrap_scale));
        click(R.id.btn_scrap_group);
        // Back then closes the add bar, and needs a longer 600 ms idle for its animation.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        idle(600);
        assertNull(activity.findViewById(R.id.btn_scrap_pic));
        float[] c = centre(items().get(0));
        tap(c[0], c[1]);
        tap(c[0], c[1]);
        assertNotNull(activity.findViewById(R.id.btn_up_pic));
        // Back closes the item bar of a selected photo without leaving the page.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertNull(activity.findViewById(R.id.btn_up_pic));
        // With nothing left open, back shows the exit dialog instead of finishing. Confirming it
        // with exit_ok finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_ok).performClick();
        assertTrue(activity.isFinishing());
    }
}
